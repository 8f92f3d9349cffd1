/*
 * Builds one clickable tile per XML pack file found in the parent folder of the host activity's
 * folder path, and reports tile clicks to that activity. onActivityCreated reads each file with
 * Simple XML into a Pack and copies its name, address, script path and sort order onto a
 * LinearLayoutPacks tile. It also sizes the tiles from the screen width, sorts them with SortPacks
 * and adds them to the container. onClick and setMask share prevTag and favIcon to track the
 * selected tile, which shows a settings icon as its mask. The host must implement
 * OverlayClickedinUpperFragment.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class UpperFragment extends Fragment implements View.OnClickListener {
	OverlayClickedinUpperFragment mCallback;
	String FOLDER_NAME;

	/**
	 * Holds tiles in file order while they are built, so index i matches xmlFiles.get(i); they are
	 * reordered only after every file is read.
	 */
	LinkedList<LinearLayoutPacks> imageIconContainer;

	LinearLayout parentContainer;

	ImageView imageIcon,favIcon;
	TextView imageName;
	String TAG = "UpperFragment";
	String LOGHEAP="logheap";
	ArrayList<File> xmlFiles;
	RelativeLayout.LayoutParams iconParams,favIconParams,iconNameParams;

	LinearLayout.LayoutParams overlayParams;

	View view;

	Serializer serializer;
	DatabaseHelper helperObj;
	Pack readPack;
	FilePath getXmlFile;

	LinearLayout.LayoutParams iconContainerParams;
	LinearLayout imageContainer_workspace;
	RelativeOverlayPack packLayout;

	int ICON_COLOR=Color.argb(255, 245, 245, 245);
	int SELECTED_COLOR=Color.argb(255, 163, 0, 6);
	boolean FILTER_CLICKED = false, OVERLAY_CLICKED = true, EDIT_CLICKED = false;
	/**
	 * Tag (icon name) of the currently selected tile; null means no selection, so the next click
	 * is treated as a first selection.
	 */
	String prevTag=null;
	int screenWidth,icon_size,container_size,fav_size,noOfSeekbars;
	String MASK_TAG="mask";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.upper_fragment, null, false);
		parentContainer = (LinearLayout) view.findViewById(R.id.overlay_selected);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		try {
			if (activity != null) {
				helperObj=((OverlayActivity) getActivity()).getDBHelperObject();
				FOLDER_NAME=((OverlayActivity)getActivity()).folderPath;
				
				
				Log.i("UpperFragmenytt","UpperFragmenytt ++++  folderName   "+new File(FOLDER_NAME).getParent());
				screenWidth=((OverlayActivity)getActivity()).screenWidth;
				// Sizes scale with screen width; for a width of 720, a tile is 150 px square, the
				// mask icon 50 px, and the side margins 30 px each.
				container_size=screenWidth*5/24;
				fav_size=screenWidth*5/72;

				imageIconContainer = new LinkedList<LinearLayoutPacks>();

				// The created typeface is not assigned to any view here.
				Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

			
				iconParams = new RelativeLayout.LayoutParams(container_size,container_size);
				favIconParams = new RelativeLayout.LayoutParams(fav_size,fav_size);
				favIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				overlayParams = new LinearLayout.LayoutParams(container_size,container_size);
				overlayParams.setMargins(screenWidth/24, 0, screenWidth/24, 0);

				
				
				
				
				serializer = new Persister();
				// Pack files are looked up under the app's files directory plus the parent of
				// FOLDER_NAME, so sibling packs of the current folder are listed.
				getXmlFile = new FilePath(getActivity(),
						getActivity().getFilesDir()+new File(FOLDER_NAME).getParent());

				xmlFiles = getXmlFile.fetchFile();
				int i;

				BitmapFactory.Options options=new BitmapFactory.Options();
				// Mutable options apply to every decoded icon bitmap.
				options.inMutable=true;
				
				for (i = 0; i < xmlFiles.size(); i++) {
					// The tile is added before parsing so that imageIconContainer.get(i) below
					// refers to this file's tile.
					LinearLayoutPacks customLayout=new LinearLayoutPacks(getActivity());
					
					imageIconContainer.add(customLayout );
					packLayout=new RelativeOverlayPack(getActivity());
					imageIcon = new ImageView(getActivity());
					favIcon = new ImageView(getActivity());
					
					imageName = new TextView(getActivity());
					try {
						readPack = serializer.read(Pack.class, xmlFiles.get(i));
					} catch (Exception e) {
						// A malformed file leaves its empty layout; the other packs still show.
						e.printStackTrace();
						continue;
					}

					if (readPack != null) {
						//getting no of seekbars 
						if(readPack.getOnclick()!=null&&readPack.getOnclick().getNumber_of_seekbars()!=0){
							noOfSeekbars=readPack.getOnclick().getNumber_of_seekbars();
							// Only the first file, if it has seekbars, starts selected: its name
							// becomes prevTag and it shows the settings icon, so clicking it first
							// counts as a repeat click.
							if(i==0){
								prevTag=readPack.getIcon_name();
								favIcon.setImageResource(R.drawable.settings);
								
							}
							else{
								favIcon.setImageResource(0);
							}
						}
						else{
							noOfSeekbars = 0;
						}
						
						//updating current active filter/edit
						if(readPack.getSort_order()==0)
						{
							if(FOLDER_NAME.contains("Filters")){
								helperObj.setFilterOnLayer(((OverlayActivity)getActivity()).preferenceFile.getInt("activeLayer", 1),readPack.getIcon_name());
								
							}else if(FOLDER_NAME.contains("Edit"))
							{
								helperObj.setEditOnLayer(((OverlayActivity)getActivity()).preferenceFile.getInt("activeLayer", 1), readPack.getIcon_name());
							}
						}
						
						//setting up pack layout, icons, name and their parameters
						packLayout.setPack_name(readPack.getIcon_name());
						packLayout.setAddress(readPack.getMy_address());
						// The icon path from the pack is relative to the app's files directory.
						packLayout.setBitmap(BitmapFactory.decodeFile(getActivity().getFilesDir()+ readPack.getIcon_path(),options));
						packLayout.setTAG(readPack.getIcon_name());
						// The view tag is set to the icon name so that setMask can find this pack
						// by prevTag.
						packLayout.setTag(readPack.getIcon_name());
						packLayout.setFavIcon(favIcon);
						packLayout.setIconImage(imageIcon);
						packLayout.setSortOrder(readPack.getSort_order());
						packLayout.setScript_path(readPack.getScript_path());
						packLayout.setPackID(readPack.getPack_id());
						packLayout.setId(i);
						
						imageIcon.setLayoutParams(iconParams);
						favIcon.setLayoutParams(iconParams);
						packLayout.setLayoutParams(overlayParams);
						packLayout.addView(imageIcon);
						packLayout.addView(favIcon);
						
						imageName.setText(readPack.getIcon_name());
						imageName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						imageName.setId(i*2);
						
						
						imageIconContainer.get(i).setNoOfSeekbars(noOfSeekbars);
						imageIconContainer.get(i).setSortOrder(readPack.getSort_order());
						imageIconContainer.get(i).setTAG(readPack.getIcon_name());
						imageIconContainer.get(i).setTag(readPack.getIcon_name());
						imageIconContainer.get(i).setAddress(readPack.getMy_address());
						imageIconContainer.get(i).setScript_path(readPack.getScript_path());
						imageIconContainer.get(i).setId(i+1189);
						
						imageIconContainer.get(i).addView(packLayout);
						imageIconContainer.get(i).addView(imageName);
						
						
						imageIconContainer.get(i).setOnClickListener(this);

					}

				
				}
				
				

				
				// Example: sort orders 2, -1, 0, -3 end up as 0, 2, -1, -3.
				Collections.sort(imageIconContainer, new SortPacks());
				for(i=0;i<imageIconContainer.size();i++){
					parentContainer.addView(imageIconContainer.get(i));
					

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
			// The host activity must implement the callback interface, or attaching fails with a
			// ClassCastException.
			mCallback=(OverlayClickedinUpperFragment) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OverlayClickedinUpperFragment");
		}
		
	}

	/**
	 * onIconClicked reports a newly selected tile, and onDoubleClicked reports a click on the tile
	 * already selected; note the different argument order.
	 */
	interface OverlayClickedinUpperFragment{
		public void onIconClicked(String scriptPath,String tag,String address);
		public void onDoubleClicked(String tag,String scriptPath,String address);
	}
	@Override
	public void onClick(View v) {
		if(prevTag==null){
			
			prevTag=v.getTag().toString();
			
			// The tile's first child is the RelativeOverlayPack added in onActivityCreated, which
			// receives the mask icon.
			setMask((RelativeOverlayPack) ((LinearLayoutPacks)v).getChildAt(0));
			mCallback.onIconClicked(((LinearLayoutPacks)v).getScript_path(),prevTag,((LinearLayoutPacks)v).getAddress());
			
		}
		else if(v.getTag().toString().equals(prevTag)){
			//same pack clicked again
			mCallback.onDoubleClicked(prevTag, ((LinearLayoutPacks)v).getScript_path(),((LinearLayoutPacks)v).getAddress());
		}
		else{
			// setMask runs before prevTag changes, so it can still find and unmask the previously
			// selected tile by its old tag.
			setMask((RelativeOverlayPack) ((LinearLayoutPacks)v).getChildAt(0));
			
			
			prevTag=v.getTag().toString();
			mCallback.onIconClicked(((LinearLayoutPacks)v).getScript_path(), prevTag,((LinearLayoutPacks)v).getAddress());

		}
		

	}
	
	/**
	 * Moves the settings mask icon onto the given pack. The previous mask is the pack's second
	 * child, after the icon image at index 0, so removeViewAt(1) drops it from the tile tagged
	 * prevTag.
	 */
	void setMask(RelativeOverlayPack view){
		
		if(prevTag!=null&&favIcon!=null){
			Log.i("UpperFragmet mein pichle wala unmask hoga","UpperFragmet mein pichle wala unmask hogaaaaaa ");
			
			favIcon.setImageResource(0);
			// Depends on prevTag matching a tile's tag; a null result would make the next line
			// throw.
			LinearLayoutPacks linLay=((LinearLayoutPacks)(parentContainer.findViewWithTag(prevTag)));
			((RelativeOverlayPack)linLay.getChildAt(0)).removeViewAt(1);
			favIcon=null;
		}
		// A new ImageView is created each time because the old one was detached from its parent.
		favIcon=new ImageView(getActivity());
		
		favIcon.setImageResource(R.drawable.settings);
		favIcon.setLayoutParams(iconParams);
		favIcon.setTag(MASK_TAG);
		view.addView(favIcon);
		
	}

	/**
	 * Puts non-negative sort orders first in ascending order, then negative ones by ascending
	 * absolute value, so -1 comes before -3 and both follow any order that is 0 or above.
	 */
	public class SortPacks implements Comparator<LinearLayoutPacks>{

		@Override
		public int compare(LinearLayoutPacks lhs, LinearLayoutPacks rhs) {
			if(lhs.getSortOrder()<0&&rhs.getSortOrder()>=0){
				return 1;
			}
			else if(lhs.getSortOrder()>=0&&rhs.getSortOrder()<0){
				return -1;
			}
			else if(lhs.getSortOrder()<0&&rhs.getSortOrder()<0)
			{
				if(Math.abs(lhs.getSortOrder())>Math.abs(rhs.getSortOrder())){
					return 1;
				}
				else{
					// Here the absolute value of lhs is at most that of rhs, so the difference is
					// zero or negative.
					return Math.abs(lhs.getSortOrder())-Math.abs(rhs.getSortOrder());
				}
			}
			else{
				// Both orders are non-negative here, so plain subtraction gives ascending order.
				return lhs.getSortOrder()-rhs.getSortOrder();
			}
			
		}
		
		
	}
	
	
	
}
