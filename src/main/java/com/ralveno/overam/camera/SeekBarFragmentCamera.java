/*
 * Builds the slide-in control panel that the camera screen shows for its selected tool: an
 * optional row of icons or colour swatches above one or two labelled seekbars. onActivityCreated
 * reads the tool tag, seekbar names and saved values from the hosting CameraActivity and builds
 * the views in code. onAttach binds that activity as the onSeekBarChangedListenerCamera callback,
 * and seekbar moves, icon clicks and swatch touches are reported through it. For the blur tool,
 * onClick, onTouch, addMissingSeekbar and removeSpaces add or drop the second seekbar row, and
 * they depend on the child order that onActivityCreated creates in mainContainer.
 */
package com.ralveno.overam.camera;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.finalworkspace.CustomLinearLayout;
import com.ralveno.finalworkspace.CustomSeekbar;
import com.ralveno.finalworkspace.LinearLayoutCamera;
import com.ralveno.finalworkspace.LinearLayoutEditSeekbar;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is its own listener for icon clicks, for progress changes on every seekbar it
 * creates, and for touches.
 */
public class SeekBarFragmentCamera extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener{

	View v;
    TextView seekbarText;
    
    CustomSeekbar seekbar;
    
    /**
     * This starts as the host activity's seekbar count. It is lowered to 1 for single-row blur
     * types and raised to 2 by addMissingSeekbar, so it always matches the number of rows on
     * screen and sets the spacing sizes.
     */
    int num_of_seeks;
    
	onSeekBarChangedListenerCamera mCallback;
	
	ArrayList<File> xmlFiles;
	List<String> dropDownList;
	
	Typeface tf;	

	TextView effectName;
	ImageView effectIcon;
	ImageView lockIcon;
	RelativeLayout.LayoutParams lockParams;

	ImageView upperViewIcon;
	LinearLayout iconContainer;

	int screenWidth;
	int effectLRMargin;
	int effectIconSize;
	int effectTBMargin;
	
	/**
	 * Holds one row per seekbar in screen order. A seekbar's id minus 8745 is its index here, and
	 * the listeners use that to find the row.
	 */
	LinkedList<LinearLayoutEditSeekbar> seekbarView;
	LinkedList<CustomLinearLayout> freeEffectsContainer;
	LinkedList<LinearLayoutCamera> paidEffectsContainer;
	boolean paidEffectPurchased;
	int[] seekbarValues;
	int effects_free = 11;
	int effects_paid = 13;
	
	LinearLayout mainContainer;
	BitmapFactory.Options options;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is kept in v because onActivityCreated looks up its containers by id.
		v = inflater.inflate(R.layout.seekbar_layout, null);
		
		return v;
	}
	
	/**
	 * SEEKBAR_WALA_COLOR tints the selected blur icon and ICON_COLOR tints idle icons and labels.
	 */
	int ICON_COLOR  = Color.argb(255, 110, 110, 110);
	int SEEKBAR_WALA_COLOR = Color.argb(255, 0, 182, 153);
	int TEXT_COLOR = Color.argb(255, 36, 41, 45);
	 double doubleDeckKaSize ;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		try{
			if(getActivity()!=null){
		
		// Every size below is a fraction of this width, so the panel scales with the screen
		// instead of using fixed pixels.
		screenWidth = ((CameraActivity)getActivity()).screenWidth;
		iconContainer = (LinearLayout) v.findViewById(R.id.upperContainerOveramSeekbar);
		paidEffectsContainerbottom = (LinearLayout) v.findViewById(R.id.lowerContainerOveramPaid);
		mainContainer = (LinearLayout) v.findViewById(R.id.overamSeekbarContainer);
		mainContainer .setBackgroundResource(R.drawable.linear_bg);
		tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		// At a width of 1080 these come to 22, 135 and 10 px, because integer division drops the
		// remainder.
		effectLRMargin = screenWidth / 48;
		effectIconSize = screenWidth / 8;
		effectTBMargin = screenWidth / 99;
				
		// Each seekbar row shares these weights: 5 for the leading space, 23 for the label, 63 for
		// the seekbar, 5 for the trailing space and 14 for the end filler. The total is 110, so at
		// zero width the seekbar gets 63/110 of the row width.
		seekParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 63);
		seekTextParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 23);
		emptyParams2 = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 5);
		emptyViewParams = new LinearLayout.LayoutParams(0,
				0, 14);
		 seekbarView = new LinkedList<LinearLayoutEditSeekbar>();
		 options  = new BitmapFactory.Options();
		 options.inMutable=true;
		 num_of_seeks = ((CameraActivity)getActivity()).num_of_seekbar;
		 // doubleDeckKaSize is the panel height budget: two elevenths of the width, plus
		 // width*3/98 in integer math, plus 45dp. At 1080 px and density 3 that is 196.36 + 33 +
		 // 135 = 364.36.
		 doubleDeckKaSize = ((double)screenWidth/11.0)*2.0 + screenWidth*3/98 + 45* getResources().getDisplayMetrics().density;
		 // thumbSize is the larger of the thumb drawable's width and 13dp. At density 3 with a
		 // smaller thumb it is 39 px.
		 if (getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth() > 13* getResources().getDisplayMetrics().density)
         {
			 thumbSize = getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth();
         }else{
        	 thumbSize = (int)(13* getResources().getDisplayMetrics().density);
        	 
         }
		 
		 // The tool tag picks the top row: four blur icons, a palette of colour swatches, three
		 // shape icons, or no row. Each case sets iconOffset from the height that row takes up.
		 if(((CameraActivity)getActivity()).selectedTag.equals("blur")){
		 
		
		  
		  // iconOffset is the height left after one icon row (screenWidth/10) and the seekbar thumbs. For
		  // example, 364 - 108 - 2*39 = 178. The icon row gets iconOffset/4 = 44 px above and below.
		  iconOffset = (int)(doubleDeckKaSize - ((double)screenWidth/10.0) - (double)(num_of_seeks * thumbSize));
			for (int i = 0; i < 4; i++) {
					upperViewIcon = new ImageView(getActivity());
					upperViewImageParams = new LinearLayout.LayoutParams(
							screenWidth / 10,
							screenWidth / 10);
				// The side margins share out the width left by the four icons. At 1080 px each
				// icon is 108 px wide, (1080-432)/8 = 81 px goes on each side, and 4 × (108+162)
				// fills exactly 1080.
				upperViewImageParams.setMargins((screenWidth - screenWidth*4/10)/8, iconOffset / 4, (screenWidth - screenWidth*4/10)/8,
							iconOffset / 4);
					upperViewIcon.setLayoutParams(upperViewImageParams);
					upperViewIcon.setId(i);
					// If no blur was chosen yet, only GaussianBlur is tinted as selected and the
					// others get ICON_COLOR. Once blurClicked is set, only the matching icon gets
					// a tint and the rest keep their drawable colours.
					if(i == 0){
						upperViewIcon.setTag("GaussianBlur");
						upperViewIcon.setImageResource(R.drawable.gaussian);
						if(((CameraActivity)getActivity()).blurClicked != null){
						if(((CameraActivity)getActivity()).blurClicked.equals("GaussianBlur"))
						upperViewIcon.setColorFilter(SEEKBAR_WALA_COLOR);
						}else{
							upperViewIcon.setColorFilter(SEEKBAR_WALA_COLOR);
						}
					}else if(i == 1){
						upperViewIcon.setTag("ZoomBlur");
						upperViewIcon.setImageResource(R.drawable.zoom);
						if(((CameraActivity)getActivity()).blurClicked != null){
							if(((CameraActivity)getActivity()).blurClicked.equals("ZoomBlur"))
							upperViewIcon.setColorFilter(SEEKBAR_WALA_COLOR);
							}else{
								upperViewIcon.setColorFilter(ICON_COLOR);
							}	
					}else if(i == 2){
						upperViewIcon.setTag("RadialBlur");
						upperViewIcon.setImageResource(R.drawable.radial);
						if(((CameraActivity)getActivity()).blurClicked != null){
							if(((CameraActivity)getActivity()).blurClicked.equals("RadialBlur"))
							upperViewIcon.setColorFilter(SEEKBAR_WALA_COLOR);
							}else{
								upperViewIcon.setColorFilter(ICON_COLOR);
							}
					}
					else if(i == 3){
						upperViewIcon.setTag("LinearBlur");
						upperViewIcon.setImageResource(R.drawable.linear);
						if(((CameraActivity)getActivity()).blurClicked != null){
							if(((CameraActivity)getActivity()).blurClicked.equals("LinearBlur"))
							upperViewIcon.setColorFilter(SEEKBAR_WALA_COLOR);
							}else{
								upperViewIcon.setColorFilter(ICON_COLOR);
							}
					}
					upperViewIcon.setOnClickListener(this);
					iconContainer.addView(upperViewIcon);
				}
		 }else if(((CameraActivity)getActivity()).selectedTag.equals("strokeWidth") || ((CameraActivity)getActivity()).selectedTag.equals("glow") || ((CameraActivity)getActivity()).selectedTag.equals("colorOverlay")){
			  // Swatches are a ninth of the width tall, so that height is taken from the budget in
			  // place of the icon height.
			  iconOffset = (int)(doubleDeckKaSize - ((double)screenWidth/9.0) - (double)(num_of_seeks * thumbSize));
				for (int i = 0; i < colorCodes.length; i++) {
						upperViewIcon = new ImageView(getActivity());
						upperViewImageParams = new LinearLayout.LayoutParams(
								screenWidth / 9,
								screenWidth / 9);
						// Each code is "alpha,red,green,blue" in the order Color.argb expects. A
						// malformed entry would throw NumberFormatException, which ends setup
						// through the outer catch.
						color = colorCodes[i].split(",");
						// The 136 offset lets the touch handler turn the view id back into a
						// colorCodes index.
						upperViewIcon.setId(i+136);
						upperViewIcon.setBackgroundColor(Color.argb(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]), Integer.parseInt(color[3])));
					upperViewImageParams.setMargins(screenWidth / 108, iconOffset / 4, screenWidth / 108, iconOffset / 4);       
					upperViewIcon.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent ma) {
							
							// Returning true for every action is what lets the view receive
							// ACTION_UP. The colour is sent only on that release.
							if(ma.getAction() == MotionEvent.ACTION_UP){
							mCallback.onColorPaletteClicked(colorCodes[v.getId()-136]);
							}
							return true;
						}
					});
						upperViewIcon.setLayoutParams(upperViewImageParams);
						iconContainer.addView(upperViewIcon);
					
					}
		 }else{
			 if(((CameraActivity)getActivity()).selectedTag.equals("shapes")){
			 iconOffset = (int)(doubleDeckKaSize - ((double)screenWidth/10.0) -(double)( thumbSize*2));
				for (int i = 0; i < 3; i++) {
					upperViewIcon = new ImageView(getActivity());
					upperViewIcon.setColorFilter(ICON_COLOR);
					upperViewImageParams = new LinearLayout.LayoutParams(
							screenWidth / 10,
							screenWidth / 10);
					// Three icons share the leftover width with six margins. At 1080 px that is
					// (1080-324)/6 = 126 px per side, and 3 × (108+252) = 1080.
					upperViewImageParams.setMargins((screenWidth - screenWidth*3/10)/6, iconOffset / 4, (screenWidth -screenWidth*3/10)/6,
							iconOffset / 4);
					upperViewIcon.setLayoutParams(upperViewImageParams);
					upperViewIcon.setId(i);
				   if(i == 0){
						upperViewIcon.setTag("shapeFragment");
						upperViewIcon.setImageResource(R.drawable.shape);
						
					}else if(i == 1){
						upperViewIcon.setTag(ROTATION_PLUS);
						
						upperViewIcon.setImageResource(R.drawable.rotate_plus);
					}else if (i == 2) {
						upperViewIcon.setTag(ROTATION_MINUS);
						
						upperViewIcon.setImageResource(R.drawable.rotate_minus);
					}
					upperViewIcon.setOnClickListener(this);
					iconContainer.addView(upperViewIcon);
				}
			 }else{
				 
				 // With no icon row, half the height budget is split as space around the seekbars.
				 iconOffset = (int)(doubleDeckKaSize/2.0 - (double)(num_of_seeks * thumbSize));
			 }
		 }
			
			if (num_of_seeks != 0) {
			if(((CameraActivity)getActivity()).selectedTag.equals("blur")){
				// Blur shows a single seekbar row on the first opening, when no blur type is
				// chosen, or when GaussianBlur or MedianBlur is chosen. The other blur types keep
				// the activity's count.
				if(((CameraActivity)getActivity()).firstTimeBlur || ((CameraActivity)getActivity()).blurClicked == null || (((CameraActivity)getActivity()).blurClicked.equalsIgnoreCase("GaussianBlur") || ((CameraActivity)getActivity()).blurClicked.equalsIgnoreCase("MedianBlur"))){
			Log.i("CameraSeekbarFragment","CameraSeekbarFragment aa gaya anda gaandu");
				num_of_seeks=1;
				}
			}
			
				
				// Each pass adds three children to mainContainer: a space, the row, and a trailing
				// space. removeSpaces and addMissingSeekbar use fixed child indices that depend on
				// this order.
				for (int i = 0; i < num_of_seeks; i++) {
					
					
					
					Log.i("SeekbarFragmentCamera","num of seeks "+num_of_seeks);
					space1 = new Space(getActivity());
					
					// This mirrors the check above. With two rows the top space is iconOffset/4 either
					// way. With a single row it is also iconOffset/4, and the space after the row is iconOffset/2.
					if(!((CameraActivity)getActivity()).firstTimeBlur && ((CameraActivity)getActivity()).blurClicked != null && !((CameraActivity)getActivity()).blurClicked.equalsIgnoreCase("GaussianBlur") && !((CameraActivity)getActivity()).blurClicked.equalsIgnoreCase("MedianBlur")){
					emptyParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconOffset / (num_of_seeks*2));
					
					}
					else {
						
						emptyParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconOffset / 4);
					}
					space1.setLayoutParams(emptyParams1);
					mainContainer.addView(space1);
					// Progress runs from 0 to 100, and that range is what is reported through
					// onSeekChanged.
					seekbar = new CustomSeekbar(getActivity());
					seekbar.setMax(100);
					seekbar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
					seekbar.setThumbOffset(1);
					seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
					seekbar.setVisibility(View.VISIBLE);
			
					seekbarText = new TextView(getActivity());
					seekbarText.setTypeface(tf);
					seekbarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					seekbarText.setTextColor(ICON_COLOR);
					seekbarText.setLayoutParams(seekTextParams);
					LinearLayoutEditSeekbar customLayout = new LinearLayoutEditSeekbar(getActivity());
					seekbarView.add(customLayout);	
					
					seekbar.setSeekbarName(((CameraActivity)getActivity()).seekName[i]);
					seekbarText.setText(((CameraActivity)getActivity()).seekName[i]);
					
					// Saved values are read only for the first two seekbars. -1000 in
					// updatedSeekValues means nothing is saved, so the default from seekValue is
					// used.
					if(i<2){
						if(((CameraActivity)getActivity()).updatedSeekValues[i] != -1000){
							seekbar.setProgress(((CameraActivity)getActivity()).updatedSeekValues[i]);	
							seekbar.setSeekbarValue(((CameraActivity)getActivity()).updatedSeekValues[i]);
							if(((CameraActivity)getActivity()).selectedTag.equals("blur"))
							seekbarView.get(i).setIconClickedDefault(((CameraActivity)getActivity()).blurClicked);
							
						}else{
							seekbar.setProgress(((CameraActivity)getActivity()).seekValue[i]);
							seekbar.setSeekbarValue(((CameraActivity)getActivity()).seekValue[i]);
							// With no saved value the row's default icon is GaussianBlur, which
							// matches the blur highlighted by default above.
							seekbarView.get(i).setIconClickedDefault("GaussianBlur");
						}
						
					}
					
					// The id encodes the row index, 8745 for the first row and 8746 for the
					// second, and the progress listeners decode it.
					seekbar.setId(8745+i);
					seekbarView.get(i).setSeekbar(seekbar);
					seekbarView.get(i).setIconName(seekbarText);
					seekbar.setOnSeekBarChangeListener(this);
					seekbar.setLayoutParams(seekParams);
					space2 = new Space(getActivity());
					space2.setLayoutParams(emptyParams2);
					
					
					seekbarView.get(i).addView(space2);
					seekbarView.get(i).addView(seekbarText);
					seekbarView.get(i).addView(seekbar);
					space2 = new Space(getActivity());
					space2.setLayoutParams(emptyParams2);
					
					seekbarView.get(i).addView(space2);
					Log.i("SeekbarFragment", "upar");
					space3 = new Space(getActivity());
					space3.setLayoutParams(emptyViewParams);
					seekbarView.get(i).addView(space3);
					// The row is inserted only after its seekbar and label are set on it, because
					// the later click handlers read them back through getSeekbar and getIconName.
					mainContainer.addView(seekbarView.get(i));
					
					Log.i("SeekbarFragment", "neechey");
					space1 = new Space(getActivity());
					// Below the row the space is iconOffset/(2*rows). That is iconOffset/2 for one
					// row and iconOffset/4 for two, so the spaces add up to about iconOffset.
					emptyParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconOffset / (num_of_seeks*2));
					space1.setLayoutParams(emptyParams1);
					mainContainer.addView(space1);
				}

			}
			
			// The slide-in is cut to 100 ms whatever duration the resource sets.
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
			anim.setDuration(100);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					try{
						// Clearing firstTimeBlur after the first blur slide-in means that later
						// builds follow blurClicked to choose one or two rows.
						if(((CameraActivity)getActivity()).selectedTag.equals("blur"))
							((CameraActivity)getActivity()).firstTimeBlur = false;
						}catch(Exception e){}
				}
			});
			if (mainContainer != null) {

				mainContainer.startAnimation(anim);
			}
			
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		try {
			// The host activity must implement the callback, and attaching fails at once with a
			// ClassCastException if it does not.
			mCallback = (onSeekBarChangedListenerCamera) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onSeekBarChangedListenerCamera");
        }
	}
	
	 /**
	  * seekAction is "onProgressChanged" while dragging and "onStopTrack" on release. Colour codes
	  * arrive as raw "a,r,g,b" strings. onUpperViewIconClicked receives the blur type's two stored
	  * values, and shape icons send "shapeFragment", "rotationPlus" or "rotationMinus".
	  */
	 public interface onSeekBarChangedListenerCamera{
	    	public void onSeekChanged(String seekAction, String seekName, int seekValue);
	    	
	    	public void onFreeEffectClicked(String effectType);
	    	public void onColorPaletteClicked(String colorCode);
	    	public void onUpperViewIconClicked(String tag, int amount, int repetitions);
	    	public void onShapeOptionsClicked(String iconTag);
	    
		   } 
	    String effectType0 = "no effect";
	    String effectType1 = "1";
	    String effectType2 = "2";
	    String effectType3 = "3";
	    String effectType4 = "4";
	    String effectType5 = "5";
	    String effectType6 = "6";
	    String effectType7 = "7";
	    String effectType8 = "8";
	    String effectType9 = "9";
	    String effectType10 = "10";
	    String effectType19 = "19";
	    String effectType20 = "20";
	    String effectType21 = "21";
	    String effectType22 = "22";
	    String effectType23 = "23";
	    String effectType24 = "24";
	    String effectType25 = "25";
	    String effectType26 = "26";
	    String effectType27 = "27";
	    String effectType28 = "28";
	    String effectType29 = "29";
	    String effectType30 = "30";
	    String effectType31 = "31";
	    
	    
	    /**
	     * iconOffset is the vertical space left for gaps after the icon row and seekbar thumbs.
	     * The space heights are fractions of it.
	     */
	    int iconOffset;
	   
	    
	    String ROTATION_PLUS = "rotationPlus";
	    String ROTATION_MINUS = "rotationMinus";
	    
	    
	   int thumbSize ;	
	   LinearLayout paidEffectsContainerbottom;
	   RelativeLayout.LayoutParams paidEffectParams;
	   RelativeLayout.LayoutParams paidEffectNameParams;
	 
	   
	   /**
	    * There are 35 entries, all fully opaque. Their index order is the on-screen swatch order.
	    */
	   public String[] colorCodes = {"255,255,255,255","255,159,159,159","255,109,109,109","255,51,51,51","255,0,0,0",
			   "255,247,169,176","255,233,76,86","255,239,0,24","255,174,9,31","255,94,0,10",
			   "255,236,212,182","255,241,171,91","255,246,131,30","255,180,70,27","255,105,45,12",
			   "255,249,244,182","255,248,233,127","255,255,255,44","255,187,181,31","255,96,97,17",
			   "255,196,226,171","255,118,191,137","255,28,152,58","255,18,98,38","255,12,64,34",
			   "255,166,199,248","255,113,170,208","255,49,136,200","255,13,68,132","255,6,31,75",
			   "255,252,153,252","255,204,102,204","255,204,51,204","255,152,51,152","255,102,0,102"
	   };
	    @Override
	    public void onClick(View v) {
	    	// Blur icon clicks are ignored while the activity's canBlurBeClicked is false.
	    	if (((CameraActivity) getActivity()).selectedTag.equals("blur")) {
	    		if(((CameraActivity) getActivity()).canBlurBeClicked){
	    			// The filter is cleared on every icon, not set to ICON_COLOR, so unselected
	    			// icons show their drawable's own colours until the panel is rebuilt.
	    			for(int i = 0 ; i < iconContainer.getChildCount(); i++){
	    				((ImageView)iconContainer.getChildAt(i)).setColorFilter(null);
	    			}
	    			((ImageView)v).setColorFilter(SEEKBAR_WALA_COLOR);
	    			// Radial, linear and zoom blur need two seekbars. The second row is created if
	    			// absent and then given the stored value.
	    			if(v.getTag().toString().equalsIgnoreCase("RadialBlur")){
	    			// Setting progress in code calls onProgressChanged with fromUser false, so
	    			// these restored values are not sent back through onSeekChanged.
	    			seekbarView.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).radial[0]);
	    			addMissingSeekbar();
	    			if(seekbarView.get(1).getSeekbar()!=null)
	    			seekbarView.get(1).getSeekbar().setProgress(((CameraActivity) getActivity()).radial[1]);

	    			mCallback.onUpperViewIconClicked(v.getTag().toString(),((CameraActivity) getActivity()).radial[0],((CameraActivity) getActivity()).radial[1]);
	    			}else if(v.getTag().toString().equalsIgnoreCase("LinearBlur")){
	    				seekbarView.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).linear[0]);
	    				addMissingSeekbar();

	    				if(seekbarView.get(1).getSeekbar()!=null)
	    				seekbarView.get(1).getSeekbar().setProgress(((CameraActivity) getActivity()).linear[1]);
	    				
	    				mCallback.onUpperViewIconClicked(v.getTag().toString(),((CameraActivity) getActivity()).linear[0],((CameraActivity) getActivity()).linear[1]);
		    			
	    				
	    			}else if(v.getTag().toString().equalsIgnoreCase("ZoomBlur")){
	    				seekbarView.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).zoom[0]);
	    				addMissingSeekbar();
	    				if(seekbarView.get(1).getSeekbar()!=null)
	    				seekbarView.get(1).getSeekbar().setProgress(((CameraActivity) getActivity()).zoom[1]);
	    				
	    				mCallback.onUpperViewIconClicked(v.getTag().toString(),((CameraActivity) getActivity()).zoom[0],((CameraActivity) getActivity()).zoom[1]);
		    			
	    				
	    			}else if(v.getTag().toString().equalsIgnoreCase("MedianBlur")){
	    				seekbarView.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).median[0]);
	    				
	    				// Median and Gaussian blur use one seekbar, so a second row left from a
	    				// two-seekbar blur is taken down.
	    				if(seekbarView.size()==2){
	    					removeSpaces();
	    					}
	    				
	    				mCallback.onUpperViewIconClicked(v.getTag().toString(),((CameraActivity) getActivity()).median[0],((CameraActivity) getActivity()).median[1]);
		    			
	    				
	    			}else if(v.getTag().toString().equalsIgnoreCase("GaussianBlur")){
	    				seekbarView.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).gaussian[0]);
	    				
	    				if(seekbarView.size()==2){
	    					removeSpaces();
	    					}
	    				
	    				mCallback.onUpperViewIconClicked(v.getTag().toString(),((CameraActivity) getActivity()).gaussian[0],((CameraActivity) getActivity()).gaussian[1]);
		    			
	    				
	    			}
	    			
	    		}
	    	}else if(((CameraActivity) getActivity()).selectedTag.equals("shapes")){
				// Shape icons have no local state, and their tag is passed on as is.
				mCallback.onShapeOptionsClicked(v.getTag().toString());

	    	}
	    }
	    /**
	     * Takes out the second seekbar row and the spaces around it by child index. Each removal
	     * shifts the indices of later children, so the order of these calls matters. A closing
	     * space of iconOffset/2 is then added so the single row keeps its gap below.
	     */
	    void removeSpaces(){
	    	if(seekbarView.size()==2){
				seekbarView.get(1).removeView(seekbarView.get(1).getSeekbar());
				seekbarView.get(1).removeView(seekbarView.get(1).getIconName());
				mainContainer.removeView(mainContainer.getChildAt(7));
				mainContainer.removeView(seekbarView.get(1));
				if(mainContainer.getChildAt(7)!=null){
					Log.i("Seekbar", "abi tk hai space");
					mainContainer.removeView(mainContainer.getChildAt(7));
				}
				if(mainContainer.getChildAt(6)!=null){
					Log.i("Seekbar", "6th child abi b hai start mein");
					mainContainer.removeViewAt(6);
				}
				// The row leaves the list only after the view removals, since the calls above
				// still reach it through seekbarView.get(1).
				seekbarView.remove(1);
				mainContainer.removeView(mainContainer.getChildAt(5));
				mainContainer.removeView(mainContainer.getChildAt(4));
				
				// The new closing space is iconOffset/2, the same gap a single row gets in
				// onActivityCreated.
				space1 = new Space(getActivity());
				emptyParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconOffset / (2));
				space1.setLayoutParams(emptyParams1);
				mainContainer.addView(space1);
				
				
				Log.i("Seekbar", "gaussian  "+mainContainer.getChildCount());
			}
	    }
	  
	    
	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    	
	    	// Only user drags are reported, so progress set in code by the click handlers or
	    	// updateSizeValue is not sent to the callback.
	    	if (fromUser) {
	    		
	    		try{
	    		
	    		((CustomSeekbar)seekbarView.get(seekBar.getId()-8745).getSeekbar()).setSeekbarValue(progress);
		    	mCallback.onSeekChanged("onProgressChanged", ((CustomSeekbar)seekbarView.get(seekBar.getId()-8745).getSeekbar()).getSeekbarName(), progress);

	    		}catch(Exception e){
	    			
	    		}
			}
	    }

	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar) {
	    	
	    }

	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar) {
	    	// On release the value sent is the one stored by the last user drag or set in code,
	    	// not read from the SeekBar.
	    	try{
	    	mCallback.onSeekChanged("onStopTrack", ((CustomSeekbar)seekbarView.get(seekBar.getId()-8745).getSeekbar()).getSeekbarName(), ((CustomSeekbar)seekbarView.get(seekBar.getId()-8745).getSeekbar()).getSeekbarValue());
	    	
	    	}catch(Exception e){
	    		
	    	}
			
	    } 
	    
		
		public void release(){
			
			
		}
	    @Override
	    public void onDestroy() {
	    	release();
	
	    	super.onDestroy();
	    }
		public void updateDirection(String direction) {
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Press tints the icon as selected and release turns it back to ICON_COLOR, then
			// applies the same per-blur row handling as onClick.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				((ImageView)v).setColorFilter(SEEKBAR_WALA_COLOR);
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				((ImageView)v).setColorFilter(ICON_COLOR);
				if (v.getTag().toString().equalsIgnoreCase("RadialBlur")) {
					seekbarView.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).radial[0]);
					addMissingSeekbar();
					if(seekbarView.get(1).getSeekbar()!=null)
						seekbarView.get(1).getSeekbar().setProgress(((CameraActivity) getActivity()).radial[1]);

					mCallback.onUpperViewIconClicked(v.getTag().toString(),((CameraActivity) getActivity()).radial[0],((CameraActivity) getActivity()).radial[1]);
	    			}else if(v.getTag().toString().equalsIgnoreCase("LinearBlur")){
	    				seekbarView.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).linear[0]);
	    				addMissingSeekbar();
	    				if(seekbarView.get(1).getSeekbar()!=null)
	    				seekbarView.get(1).getSeekbar().setProgress(((CameraActivity) getActivity()).linear[1]);
	    				
	    				mCallback.onUpperViewIconClicked(v.getTag().toString(),((CameraActivity) getActivity()).linear[0],((CameraActivity) getActivity()).linear[1]);
		    			
	    				
	    			}else if(v.getTag().toString().equalsIgnoreCase("ZoomBlur")){
	    				seekbarView.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).zoom[0]);
	    				addMissingSeekbar();
	    				if(seekbarView.get(1).getSeekbar()!=null)
	    				seekbarView.get(1).getSeekbar().setProgress(((CameraActivity) getActivity()).zoom[1]);
	    				
	    				mCallback.onUpperViewIconClicked(v.getTag().toString(),((CameraActivity) getActivity()).zoom[0],((CameraActivity) getActivity()).zoom[1]);
		    			
	    				
	    			}else if(v.getTag().toString().equalsIgnoreCase("MedianBlur")){
	    				seekbarView.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).median[0]);
	    				
	    				// This branch removes the second row, then removes children 5 and 6 if
	    				// child 5 exists, and adds no closing space.
	    				if(seekbarView.size()==2){
		    				Log.i("Seekbar", "medianblur  "+mainContainer.getChildCount());	    					
		    				seekbarView.get(1).removeView(seekbarView.get(1).getSeekbar());
		    				seekbarView.get(1).removeView(seekbarView.get(1).getIconName());
		    				mainContainer.removeView(seekbarView.get(1));
		    				seekbarView.remove(1);
		    				if(mainContainer.getChildAt(5)!=null){
		    				mainContainer.removeView(mainContainer.getChildAt(5));
		    				mainContainer.removeView(mainContainer.getChildAt(6));
		    				
		    				Log.i("Seekbar", "medianblur  inside  "+mainContainer.getChildCount());
		    				}
		    					}
	    				
	    				mCallback.onUpperViewIconClicked(v.getTag().toString(),((CameraActivity) getActivity()).median[0],((CameraActivity) getActivity()).median[1]);
		    			
	    				
	    			}else if(v.getTag().toString().equalsIgnoreCase("GaussianBlur")){
	    				seekbarView.get(0).getSeekbar().setProgress(((CameraActivity) getActivity()).gaussian[0]);
	    				
	    				// These are the same removal steps as removeSpaces, including the
	    				// iconOffset/2 closing space.
	    				if(seekbarView.size()==2){	    					
	    					
		    				seekbarView.get(1).removeView(seekbarView.get(1).getSeekbar());
		    				seekbarView.get(1).removeView(seekbarView.get(1).getIconName());
		    				mainContainer.removeView(mainContainer.getChildAt(7));
		    				mainContainer.removeView(seekbarView.get(1));
		    				if(mainContainer.getChildAt(7)!=null){
		    					Log.i("Seekbar", "abi tk hai space");
		    					mainContainer.removeView(mainContainer.getChildAt(7));
		    				}
		    				if(mainContainer.getChildAt(6)!=null){
		    					Log.i("Seekbar", "6th child abi b hai start mein");
		    					mainContainer.removeViewAt(6);
		    				}
		    				seekbarView.remove(1);
		    				mainContainer.removeView(mainContainer.getChildAt(5));
		    				mainContainer.removeView(mainContainer.getChildAt(4));
		    				
		    				space1 = new Space(getActivity());
		    				emptyParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconOffset / (2));
		    				space1.setLayoutParams(emptyParams1);
		    				mainContainer.addView(space1);
		    				Log.i("Seekbar", "gaussian  "+mainContainer.getChildCount());
		    					}
	    				
	    				mCallback.onUpperViewIconClicked(v.getTag().toString(),((CameraActivity) getActivity()).gaussian[0],((CameraActivity) getActivity()).gaussian[1]);
		    			
	    				
	    			}
				
			}
			
			
			// The touch is always consumed, so no click is also fired for the same touch.
			return true;
		}
		
		 LinearLayout.LayoutParams seekParams;
		    LinearLayout.LayoutParams seekTextParams;
		    LinearLayout.LayoutParams emptyParams1;
		    LinearLayout.LayoutParams emptyParams2;
		    LinearLayout.LayoutParams emptyViewParams;
		    
		    Space space1;
			Space space2;
			Space space3;
			LinearLayout.LayoutParams upperViewImageParams;
	    
		 
		 int effectCounter = 0;
		String[] color;
		LinearLayout containerForRotation;
		
		
		/**
		 * This does nothing when two rows already exist, so the blur handlers can call it on every
		 * click. The new row goes at index 1 and is added to the end of mainContainer.
		 */
		void addMissingSeekbar(){
			
			if(seekbarView.size()!=2){
				LinearLayoutEditSeekbar customLayout = new LinearLayoutEditSeekbar(getActivity());
				seekbarView.add(customLayout);	
				Log.i("Seekbar", "start add missing seekbar   "+mainContainer.getChildCount()+"   x0   value start  "+ iconOffset);
				
				// Setting num_of_seeks to 2 makes the trailing space below iconOffset/4.
				num_of_seeks = 2;
				
				seekbar = new CustomSeekbar(getActivity());
				seekbar.setMax(100);
				seekbar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
				seekbar.setThumbOffset(1);
				seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
				seekbar.setVisibility(View.VISIBLE);
		
				seekbarText = new TextView(getActivity());
				seekbarText.setTypeface(tf);
				seekbarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				seekbarText.setTextColor(ICON_COLOR);
				seekbarText.setLayoutParams(seekTextParams);
				seekbar.setSeekbarName(((CameraActivity)getActivity()).seekName[1]);
				seekbarText.setText(((CameraActivity)getActivity()).seekName[1]);
				
				// With the -1000 marker no saved progress is applied, and the new seekbar keeps
				// its initial progress.
				if(((CameraActivity)getActivity()).updatedSeekValues[1] != -1000){
					seekbar.setProgress(((CameraActivity)getActivity()).updatedSeekValues[1]);	
					seekbar.setSeekbarValue(((CameraActivity)getActivity()).updatedSeekValues[1]);
					
					
				}
				
				// This id maps the new seekbar to index 1 in the progress listeners.
				seekbar.setId(8745+1);
				seekbarView.get(1).setSeekbar(seekbar);
				seekbarView.get(1).setIconName(seekbarText);
				seekbar.setOnSeekBarChangeListener(this);
				seekbar.setLayoutParams(seekParams);
				space2 = new Space(getActivity());
				space2.setLayoutParams(emptyParams2);
				
				
				seekbarView.get(1).addView(space2);
				seekbarView.get(1).addView(seekbarText);
				seekbarView.get(1).addView(seekbar);
				space2 = new Space(getActivity());
				space2.setLayoutParams(emptyParams2);
			
				seekbarView.get(1).addView(space2);
				mainContainer.addView(seekbarView.get(1));

				// The trailing space is added only when mainContainer has no seventh child. This
				// stops spaces from stacking up when a row is restored.
				if(mainContainer.getChildAt(6)==null){
					Log.i("Seekbar", "in getChildAt(6)");
					space1 = new Space(getActivity());
					emptyParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconOffset / (num_of_seeks*2));
					space1.setLayoutParams(emptyParams1);
					mainContainer.addView(space1);
				}
			}
		}
	/**************************************************************************************************
	 ******************************** seekbar control from outside ************************************
	 **************************************************************************************************/
		
	
	 public void updateSizeValue(int sizeValue) {
		    // This lets the activity move the first seekbar. The null check covers calls made
		    // before onActivityCreated has built the rows, and because setProgress from code has
		    // fromUser false, the change is not echoed back.
		    if(seekbarView!=null){
		    	Log.i("SeekbarCamera","SeekbarCamera"+ ((CustomSeekbar)seekbarView.get(0).getSeekbar()).getSeekbarName());
		        ((CustomSeekbar)seekbarView.get(0).getSeekbar()).setSeekbarValue(sizeValue);
		    	seekbarView.get(0).getSeekbar().setProgress(sizeValue);	
		    }
	    }
	    
}
