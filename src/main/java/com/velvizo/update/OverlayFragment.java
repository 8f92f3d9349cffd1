/*
 * Builds the list of overlay pack tiles. Once the host activity exists, each XML file under the
 * files directory plus FOLDER_NAME is parsed into a Pack and turned into a RelativeLayoutOverlay
 * tile holding the pack's name, icon, address and sort order. The tiles are sorted with SortPacks
 * and only then added to packContainer. onAttach binds mCallback before any tile exists, and a tap
 * on a filled tile hands its address to the host.
 */
package com.velvizo.update;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.finalworkspace.FilePath;
import com.ralveno.xmlParser.Pack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class OverlayFragment extends Fragment implements View.OnClickListener {

	View v;
	Pack readPack;
	int screenWidth;
	/**
	 * Holds the tiles in file order while they are built, then SortPacks reorders them in place.
	 * During the build loop, index i is the tile made for xmlFiles.get(i).
	 */
	LinkedList<RelativeLayoutOverlay> imageIconContainer;
	TextView imageName;
	ImageView imageIcon;
	LinearLayout imageNameContainer;
	ListView listview;
	LinearLayout packContainer;
	RelativeLayout.LayoutParams iconParams;
	Serializer serializer;
	/**
	 * This is appended directly to the files directory path, so it has to start with a separator.
	 */
	String FOLDER_NAME = "/Overlay/Overlays";

	ArrayList<File> xmlFiles;
	FilePath getXmlFile;
	OverlayCategoriesClickedInterface mCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.overlay_fragment, null, false);

		packContainer = (LinearLayout) v.findViewById(R.id.overlay_packs);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		RelativeLayout customLayout;

		try {
			if (activity != null) {
				// The host must be an OverlayActivity. Any other host throws ClassCastException
				// here, the outer catch swallows it, and the list stays empty.
				screenWidth = ((OverlayActivity) getActivity()).screenWidth;
				imageIconContainer = new LinkedList<>();

				Typeface font = Typeface.createFromAsset(getActivity()
						.getAssets(), "fonts/Roboto-Regular.ttf");

				// One params object of full screen width is shared by every icon view below.
				iconParams = new RelativeLayout.LayoutParams(screenWidth,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				serializer = new Persister();
				File f = new File(getActivity().getFilesDir() + FOLDER_NAME);
				Log.i("OverlayFragment file path",
						"OverlayFragment file path   " + f.getAbsolutePath());
				getXmlFile = new FilePath(getActivity(), getActivity()
						.getFilesDir() + FOLDER_NAME);
				xmlFiles = getXmlFile.fetchFile();

				// reading from xml files
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decoded icons are mutable bitmaps, and the same options object is reused for
				// each file.
				options.inMutable = true;
				Bitmap bitmap;
				for (int i = 0; i < xmlFiles.size(); i++) {
					// The tile is queued before parsing, so a file that fails to parse still
					// leaves one tile at index i and later indexes stay aligned with xmlFiles.
					customLayout = new RelativeLayoutOverlay(getActivity());
					imageIconContainer
							.add((RelativeLayoutOverlay) customLayout);
					imageNameContainer = new LinearLayout(getActivity());
					imageNameContainer.setGravity(Gravity.CENTER);
					RelativeLayout.LayoutParams imageNameContainerParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					imageNameContainerParams
							.addRule(RelativeLayout.CENTER_IN_PARENT);
					imageNameContainer.setLayoutParams(imageNameContainerParams);

					imageIcon = new ImageView(getActivity());

					imageName = new TextView(getActivity());

					imageName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					imageName.setTypeface(font);
					imageName.setTextColor(Color.WHITE);

					// A parse error leaves this tile with the defaults; the other packs still show.
					try {
						readPack = serializer.read(Pack.class, xmlFiles.get(i));
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}

					// A failed read continues the loop above, so readPack here is always the pack
					// just read from xmlFiles.get(i).
					if (readPack != null) {

						imageName.setText(readPack.getIcon_name());
						(imageIconContainer
								.get(i)).setPack_name(readPack.getIcon_name());
						(imageIconContainer
								.get(i)).setAddress(readPack.getMy_address());
					
						// The icon path is joined to the files directory with no separator. If the
						// file is missing or can't be decoded, decodeFile returns null and the
						// tile shows a grey background instead. setBitmap must run before
						// setIconImage, which reads the bitmap when the view is attached.
						bitmap = BitmapFactory.decodeFile(
								getActivity().getFilesDir()
										+ readPack.getIcon_path(), options);
						(imageIconContainer
								.get(i)).setBitmap(bitmap);
						(imageIconContainer
								.get(i)).setTAG(readPack.getIcon_name());
					
						(imageIconContainer
								.get(i)).setTag(readPack.getIcon_name());
					
						(imageIconContainer
								.get(i)).setPack_text(readPack.getPack_text());
						(imageIconContainer.get(i))
								.setIconImage(imageIcon);
						(imageIconContainer.get(i))
								.setSortOrder(readPack.getSort_order());
						(imageIconContainer.get(i))
								.setScript_path(readPack.getScript_path());
						(imageIconContainer.get(i))
								.setPackID(readPack.getPack_id());
						(imageIconContainer.get(i))
								.setIconName(imageName);

						// The name text is added after the icon with no layout rules, so it draws
						// over the icon's top-left corner.
						imageIcon.setLayoutParams(iconParams);

						imageIconContainer.get(i).addView(imageIcon);
						imageIconContainer.get(i).addView(imageName);
						// Only tiles whose pack parsed get this listener, so onClick never
						// receives an empty tile.
						imageIconContainer.get(i)
								.setOnClickListener(this);
					}
				}
				// An exception outside the per-file try ends the method before this point, so no
				// tile is shown at all.
				Collections.sort(imageIconContainer, new SortPacks());
				for (int i = 0; i < imageIconContainer.size(); i++) {

					packContainer.addView(imageIconContainer.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onAttach(Activity activity) {
		// This runs before onCreateView, so mCallback is bound before any tile can be clicked. A
		// host without the interface fails here with a message naming it.
		super.onAttach(activity);
		// Make sure that container activity implement the callback interface
		try {
			mCallback = (OverlayCategoriesClickedInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OverlayCategoriesClickedInterface");
		}
	}
	/**
	 * Zero and positive sort orders come first in ascending order. Negative ones follow by
	 * ascending magnitude, e.g. 2, 7, -1, -5, so the default -100 lands after both -1 and -5.
	 */
	public class SortPacks implements Comparator<RelativeLayoutOverlay> {

		/**
		 * Trace: with 2 and -1 the first branch returns 1, so 2 sorts first. With -1 and -5 the
		 * magnitudes give 1 - 5 = -4, so -1 sorts first.
		 */
		@Override
		public int compare(RelativeLayoutOverlay pack1, RelativeLayoutOverlay pack2) {
			if (pack1.getSortOrder() < 0 && pack2.getSortOrder() >= 0) {

				return 1;
			} else if (pack1.getSortOrder() >= 0 && pack2.getSortOrder() < 0) {

				return -1;
			} else if (pack1.getSortOrder() < 0 && pack2.getSortOrder() < 0) {
				if (Math.abs(pack1.getSortOrder()) > Math.abs(pack2.getSortOrder()))

					return 1;
				else
					return Math.abs(pack1.getSortOrder()) - Math.abs(pack2.getSortOrder());
			} else
				return (pack1.getSortOrder() - pack2.getSortOrder());

		}

	}
	/* Container Activity must implement this interface */
	interface OverlayCategoriesClickedInterface {
		public void onOverlayCategoryClicked(String folder);
	}
	@Override
	public void onClick(View v) {
		// Only RelativeLayoutOverlay tiles register this listener, so the cast holds. The callback
		// gets the pack's address, e.g. "/a/b/pack.xml"; UpperFragment lists its folder "/a/b".
		// pass the address of the clicked pack to the host activity
		mCallback.onOverlayCategoryClicked(((RelativeLayoutOverlay) v).getAddress());
		
	}
}
