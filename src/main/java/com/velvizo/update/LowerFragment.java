/*
 * Builds the horizontal row of pack icons shown in the workspace and turns taps on them into menu
 * flags and a callback to the host activity. onActivityCreated reads every XML file returned for
 * the "/Overlay" folder under the app's files directory, parses each into a Pack, and copies its
 * fields into a RelativeLayoutOverlay holding an icon and a label. The layouts are sorted with
 * SortPacks and only then added to the container inflated in onCreateView. The host must be an
 * OverlayActivity implementing LowerFragmentClickedInterface: onAttach casts it, and onClick
 * writes its four CLICKED flags before calling back.
 */
package com.velvizo.update;

import android.app.Activity;
import android.app.Fragment;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.finalworkspace.FilePathIcons;
import com.ralveno.xmlParser.Pack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Handles the packs displayed in the workspace folder
 */
public class LowerFragment extends Fragment implements View.OnClickListener {

	String TAG = "LowerFragment";
	LowerFragmentClickedInterface mCallback;
	View view;
	int screenWidth;
	int container_size, icon_size;
	/**
	 * Holds one layout per XML file, in file order until the sort. Index i of the build loop
	 * always names the layout added in that same pass, because the list grows by exactly one per
	 * iteration.
	 */
	LinkedList<RelativeLayoutOverlay> imageIconContainer;
	LinearLayout imageContainer_workspace, imageNameContainer;
	RelativeLayout.LayoutParams iconNameParams, iconParams;
	LinearLayout.LayoutParams iconContainerParams;
	TextView imageName;
	ImageView imageIcon;
	Pack readPack;
	String LOGHEAP = "logheap";
	Serializer serializer;
	ArrayList<File> xmlFiles;
	FilePathIcons getXmlFile;
	String FOLDER_NAME = "/Overlay";
	int ICON_COLOR = Color.argb(255, 245, 245, 245);
	int SELECTED_COLOR = Color.argb(255, 163, 0, 6);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent. The row container looked up here must exist before
		// onActivityCreated fills it.
		view = inflater.inflate(R.layout.fragment_layout, null);
		imageContainer_workspace = (LinearLayout) view.findViewById(R.id.imageContainer_fragment);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstance) {
		super.onActivityCreated(savedInstance);
		// One catch guards the whole setup. If the host is not an OverlayActivity or the font
		// asset cannot be loaded, no icons are shown and only a stack trace is printed.
		try {
			if (getActivity() != null) {

				screenWidth = ((OverlayActivity) getActivity()).screenWidth;

				Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

				imageIconContainer = new LinkedList<RelativeLayoutOverlay>();
				// TO MAKE THE EACH IMAGE CONTAINER'S SIZE EVEN AND CENTERED
				container_size = (screenWidth * 5) / 24;
				// For a 1080 px wide screen the container is 225 px and the icon is 135 px. The
				// two 45 px side margins (screenWidth/24) plus the icon fill the container
				// exactly, since 1/24 + 1/8 + 1/24 = 5/24.
				icon_size = (1 * screenWidth) / 8;
				iconParams = new RelativeLayout.LayoutParams(icon_size, icon_size);
				iconParams.setMargins(screenWidth/24, 0, screenWidth/24 , 0);
				iconNameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Every icon built below shares these three params objects, so changing one of
				// them resizes all icons at once.
				iconContainerParams = new LinearLayout.LayoutParams(container_size, LinearLayout.LayoutParams.WRAP_CONTENT);

				serializer = new Persister();
				// create FilePathIcons object to fetch XML files here..
				getXmlFile = new FilePathIcons(getActivity(), getActivity().getFilesDir() + FOLDER_NAME);

				// Get list of all the xml files of the overlay folder
				xmlFiles = getXmlFile.fetchFileforWorkspaceIcons();

				// MEMORY MODIFIED BITMAP ALLOCATION
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inMutable makes BitmapFactory return bitmaps whose pixels can be modified.
				// decodeFile returns null when the file cannot be decoded.
				options.inMutable = true;

				for (int i = 0; i < xmlFiles.size(); i++) {
					// Each file has its own try, so a file that fails to parse is skipped with a
					// printed trace and the remaining files still load.
					try {

						RelativeLayoutOverlay customLayout = new RelativeLayoutOverlay(getActivity());
						// Added before parsing. If reading throws or yields null, this empty
						// layout stays in the list with no click listener and is still added to
						// the row later.
						imageIconContainer.add(customLayout);

						imageIcon = new ImageView(getActivity());
						imageNameContainer = new LinearLayout(getActivity());
						imageName = new TextView(getActivity());
						imageName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						imageName.setTypeface(tf);
						imageName.setGravity(Gravity.CENTER);
						imageName.setTextColor(ICON_COLOR);

						readPack = serializer.read(Pack.class, xmlFiles.get(i));

						if (readPack != null) {

							// The label's view id is the pack's sort order.
							imageName.setId(readPack.getSort_order());
							// set attributes of Pack
							imageName.setText((readPack.getIcon_name()));
							imageIconContainer.get(i).setPack_name(readPack.getIcon_name());
							imageIconContainer.get(i).setAddress(readPack.getMy_address());
							imageIconContainer.get(i).setBitmap(
									BitmapFactory.decodeFile(getActivity().getFilesDir() + readPack.getIcon_path(), options));
							imageIconContainer.get(i).setTAG(readPack.getIcon_name());
							// setTAG supplies the name that onClick matches against. setTag stores
							// the same name as the standard View tag.
							imageIconContainer.get(i).setTag(readPack.getIcon_name());
							imageIconContainer.get(i).setPack_text(readPack.getPack_text());
							imageIconContainer.get(i).setIconImage(imageIcon);
							imageIconContainer.get(i).setIconName(imageName);
							imageIconContainer.get(i).setSortOrder(readPack.getSort_order());
							imageIconContainer.get(i).setScript_path(readPack.getScript_path());
							imageIconContainer.get(i).setPackID(readPack.getPack_id());

							imageIcon.setLayoutParams(iconParams);
							imageName.setLayoutParams(iconNameParams);
							imageIconContainer.get(i).setLayoutParams(iconContainerParams);
							imageIconContainer.get(i).addView(imageIcon);
							imageIconContainer.get(i).addView(imageName);
							imageIconContainer.get(i).setOnClickListener(this);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Sorting before any addView makes the on-screen order follow SortPacks rather
				// than file order.
				Collections.sort(imageIconContainer, new SortPacks());
				
				// Add all the views to containers once all the customlayouts
				// are prepared and added to the list.
				for (int i = 0; i < imageIconContainer.size(); i++) {
					imageContainer_workspace.addView(imageIconContainer.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here with a ClassCastException
			// naming the activity.
			mCallback = (LowerFragmentClickedInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement LowerFragmentClickedInterface");
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
		((OverlayActivity) getActivity()).EDIT_CLICKED = false ;
		((OverlayActivity) getActivity()).OVERLAY_CLICKED = false ;
		((OverlayActivity) getActivity()).FILTER_CLICKED = false ;
		((OverlayActivity) getActivity()).LAYERS_CLICKED = false ;

		// Only the pack layouts register this listener, so the cast holds for every click that
		// reaches here.
		RelativeLayoutOverlay view = (RelativeLayoutOverlay) v;

		Log.i("View ka tag in lowerFragment", "View ka tag in lowerFragment ++++ " + view.getTAG()); 
		// Matching is case-sensitive and the first hit wins, in the order "edit", "overlay",
		// "filters", "Layers". A tag containing both "edit" and "overlay" sets only EDIT_CLICKED,
		// and a tag matching none leaves all four flags false.
		if (view.getTAG().contains("edit")) {
			((OverlayActivity) getActivity()).EDIT_CLICKED = true;
		}
		else if (view.getTAG().contains("overlay")) {
			((OverlayActivity) getActivity()).OVERLAY_CLICKED = true;
		}else if (view.getTAG().contains("filters")) {
			((OverlayActivity) getActivity()).FILTER_CLICKED = true;
		}
		else if (view.getTAG().contains("Layers")) {
			((OverlayActivity) getActivity()).LAYERS_CLICKED = true;
			Log.i("View ka tag in lowerFragment", "View ka tag in lowerFragment ++++ 222222" + view.getTAG());
		}
		// Pass the address of the clicked pack to the activity
		mCallback.onLowerFragmentClicked(view.getAddress());
	}

	/**
	 * Implemented by OverlayActivity, whose onLowerFragmentClicked picks a folder and a fragment
	 * from the flags onClick sets just before calling it.
	 */
	interface LowerFragmentClickedInterface {
		public void onLowerFragmentClicked(String address);
	}
	
	/**
	 * Orders packs by their sort order. Packs with a zero or positive sort order
	 * come before packs with a negative one; negative sort orders are ordered by
	 * their absolute value.
	 */
	public class SortPacks implements Comparator<RelativeLayoutOverlay>{

		@Override
		public int compare(RelativeLayoutOverlay first, RelativeLayoutOverlay next) {
			int difference = 1 ;
			// A negative first against a non-negative next returns 1. For example, -1 vs 3 places
			// the pack with 3 first.
			if((first.getSortOrder() < 0 ) &&( next.getSortOrder() >= 0)){
				difference = 1 ; 
			}
			else if(( first.getSortOrder() >= 0 ) &&( next.getSortOrder() < 0)){
				difference = -1 ; 
			}
			else if( ( first.getSortOrder() < 0 ) && ( next.getSortOrder() < 0 )){
				// Two negatives: smaller magnitude first, e.g. -2 vs -5 gives -3.
				difference = Math.abs( first.getSortOrder() ) - Math.abs( next.getSortOrder() ) ;
			}
			else {
				// Both non-negative: plain ascending difference, e.g. 2 vs 5 gives -3, so a zero
				// sorts before every positive.
				difference = ( first.getSortOrder() - next.getSortOrder() ) ;
			}
			
			return difference;
		} 
	}
	

}
