/*
 * Builds list rows for pack XML files: each getView call parses the file at its position into a
 * Pack and wraps the pack's icon and name in a new RelativeLayoutOverlay placed inside a freshly
 * inflated row. Icon width comes from setScreenDimens, so that setter has to run before rows are
 * built; left unset, the width is 0. Every layout made is also kept in imageIconContainer, which
 * is re-sorted with SortPacks each time a pack is added.
 */
package com.velvizo.update;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.xmlParser.Pack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * This class binds the data of the packs to be fetched into the lowerFragment of the
   Overlay's Packs
 */
public class OverlayAdapter extends BaseAdapter{
	
	Context context;
	LinkedList <RelativeLayoutOverlay> imageIconContainer;
	ArrayList<File> xmlFiles;
	ImageView imageIcon;
	TextView imageName;
	LinearLayout imageNameContainer;
	/**
	 * getView overwrites this for every row, so a Pack passed to setPackObject lasts only until
	 * the next row is built.
	 */
	Pack readPack;
	RelativeLayout.LayoutParams iconParams; 
	Serializer serializer;
	int screenWidth ;
	int screenHeight ;
	int count ;
	
	public OverlayAdapter(Context c,ArrayList<File> xml_files) {
		context = c;
		xmlFiles = xml_files ;
		imageIconContainer = new LinkedList<RelativeLayoutOverlay>() ;
		// One Persister is created here and reused by every getView call.
		serializer = new Persister();
	}
	public void setScreenDimens(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	public void setPackObject(Pack readPack) {
		this.readPack = readPack ;
		
	}
	public void setItemCount(int len) {
		this.count = len ;
	}
	@Override
	public int getCount() {
		return 0;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
			LinearLayout packContainer;
			// The icon is as wide as the stored screen width and as tall as its content.
			iconParams = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call. The view passed in for reuse is ignored and
            // replaced.
            view = mInflater.inflate(R.layout.overlay_list_child, null);
            RelativeLayoutOverlay customLayout = new RelativeLayoutOverlay(context);
    		// The list grows by one per call; each call fills and shows its own new layout.
    		imageIconContainer.add(customLayout);
    		imageNameContainer = new LinearLayout(context);
    		imageIcon = new ImageView(context);
    		imageName = new TextView(context);
    		imageName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.6f);
    		
    		imageName.setTextColor(Color.WHITE);
    		imageName.setGravity(Gravity.CENTER);
            
            try {

            	
    			// position indexes straight into xmlFiles. An out-of-range position or a parse
    			// failure is caught below, and the inflated row is returned with nothing added to
    			// it.
    			readPack = serializer.read(Pack.class, xmlFiles.get(position));
    			packContainer = (LinearLayout) view.findViewById(R.id.overlay_list_child);

    			BitmapFactory.Options options = new BitmapFactory.Options();
    	        options.inMutable = true;
    			
    			if(readPack!=null)
    			{   
    				// The label goes into its own LinearLayout, and that wrapper, not the
    				// TextView, is added to the pack layout.
    				imageNameContainer.addView(imageName);
    				customLayout.setPack_name(readPack.getIcon_name());
    				customLayout.setAddress(readPack.getMy_address());
    				// The icon file path is the files directory and icon_path joined by plain
    				// concatenation. A missing file leaves a null bitmap.
    				customLayout.setBitmap(BitmapFactory.decodeFile(context.getFilesDir() + readPack.getIcon_path() ,options));
    				customLayout.setTAG(readPack.getIcon_name());
    				customLayout.setTag(readPack.getIcon_name());
    				customLayout.setPack_text(readPack.getPack_text());
    				customLayout.setIconName(imageName);
    				customLayout.setIconImage(imageIcon);
    				customLayout.setSortOrder(readPack.getSort_order());
    				customLayout.setScript_path(readPack.getScript_path());
                    customLayout.setPackID(readPack.getPack_id());
    				
    				imageIcon.setLayoutParams(iconParams);
    				
    				customLayout.addView(imageIcon);
    				customLayout.addView(imageNameContainer);
    				
    				// Sorting reorders the kept list only; the row shows the layout just filled.
    				Collections.sort(imageIconContainer,new SortPacks() ) ; 
    				// The pack layout is added to the overlay_list_child container inside the
    				// inflated row.
    				packContainer.addView( customLayout) ;
    				
    			}
    			
                
            } catch (Exception e) {
                e.printStackTrace();
            }

	       // The row is returned even when parsing failed or the pack was null, in which case it
	       // holds only the inflated layout.
	       return view;
	}
	
	
	
	void addViewsToContainer(){
		
	}
	
	/**
	 * Orders packs by their sort order. Packs with a zero or positive sort order
	 * come before packs with a negative one; negative sort orders are ordered by
	 * their absolute value.
	 */
	public class SortPacks implements Comparator<RelativeLayoutOverlay>{

		/**
		 * Same ordering as LowerFragment.SortPacks: 3 vs -1 gives -1, -2 vs -5 gives -3, 2 vs 5
		 * gives -3, and 0 vs -3 gives -1, so zero sorts with the positives, before them.
		 */
		@Override
		public int compare(RelativeLayoutOverlay first, RelativeLayoutOverlay next) {
			int difference = 1 ;
			if((first.getSortOrder() < 0 ) &&( next.getSortOrder() >= 0)){
				difference = 1 ; 
			}
			else if(( first.getSortOrder() >= 0 ) &&( next.getSortOrder() < 0)){
				difference = -1 ; 
			}
			else if( ( first.getSortOrder() < 0 ) && ( next.getSortOrder() < 0 )){
				difference = Math.abs( first.getSortOrder() ) - Math.abs( next.getSortOrder() ) ;
			}
			else {
				difference = ( first.getSortOrder() - next.getSortOrder() ) ;
			}
			
			return difference;
		} 
	}
	

}
