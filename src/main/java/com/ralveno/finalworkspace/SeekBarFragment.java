/*
 * Builds the adjustment panel for a photo-editing screen. The panel has a row of option icons
 * chosen by the host activity's selectedTag (blur types, a color palette, free and paid effects,
 * or shape tools) and, below it, up to num_of_seeks labelled seekbars. onActivityCreated reads
 * screen width, seekbar count, names, starting values and purchase state from the host
 * MainActivity, and sizes every icon and spacer from the screen width and a computed height
 * budget. User actions go back to the host through the onSeekBarChangedListener captured in
 * onAttach: effect and shape taps through onClick, palette releases through an inline touch
 * listener, and seekbar drags through onProgressChanged and onStopTrackingTouch. In blur mode,
 * addMissingSeekbar and removeSpaces keep the seekbarView list and the children of mainContainer
 * in step, growing the panel to two rows or shrinking it to one, so both depend on the child order
 * laid down in onActivityCreated.
 */
package com.ralveno.finalworkspace;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is its own click, seekbar and touch listener, so each handler tells sources apart
 * by the view's tag or id rather than by which listener object was called.
 */
public class SeekBarFragment extends Fragment implements
		View.OnClickListener,SeekBar.OnSeekBarChangeListener,View.OnTouchListener{
	/** Fragment Activity call back interface. */
	onSeekBarChangedListener mCallback;
	/** Container of the seekbars. */
	LinearLayout mainContainer;
	/** Number of seekbar in the fragment. */
	int num_of_seeks;
	/** Bitmap options */
	BitmapFactory.Options options;
	/** Icons horizontal container. */
	LinearLayout iconContainer;
	/** Variable which will be used as root view. */
	View rootView;
	/** Seekbar instance to be set in a custom view. */
	CustomSeekbar seekbar;
	/** Layout params for seekbar. */
	LayoutParams seekParams,seekTextParams,emptyParams1,emptyParams2,emptyViewParams;
	/** Space view instances. */
	Space space1,space2,space3;
	/** Seekbar title neme instance. */
	TextView seekbarText;
	/** Screen width */
	int screenWidth;
	/** Paid effects bottom container. */
	LinearLayout paidEffectsContainerbottom;
	ArrayList<File> xmlFiles;
	/** Effect Icon TextView instance. */
	TextView effectName;
	/** Whether the paid effects are purchased. */
	boolean paidEffectPurchased;
	/** Effect icon image instance. */
	ImageView lockIcon,effectIcon;
	/**
	 * Params for the paid icon image, its label and its lock overlay inside each paid container,
	 * which positions children by margins.
	 */
	RelativeLayout.LayoutParams paidEffectParams,paidEffectNameParams,lockParams;
	/**
	 * Rebuilt for each upper-row icon, so no two icons share one params object.
	 */
	LayoutParams upperViewImageParams;
	/** Effect typeface instance. */
	Typeface tf;
	/** Icon offset variables. */
	int iconOffset,thumbSize,effectLRMargin,effectIconSize,effectTBMargin;
	/**
	 * Pixel height budget for the icon row plus the seekbars: twice screenWidth/11, plus
	 * (screenWidth*3)/98 in integer math, plus 45dp. With screenWidth 1080 and density 3 that is
	 * 196.36 + 33 + 135 = 364.36, and each mode's iconOffset is cut from it.
	 */
	double doubleDeckKaSize;
	int[] seekbarValues;
	/**
	 * One row per seekbar; row i's seekbar has id 8745+i, which is how the seekbar callbacks find
	 * the row again. In blur mode the list holds one or two rows.
	 */
	LinkedList<LinearLayoutEditSeekbar> seekbarView;
	List<String> dropDownList;
	/**
	 * Paid and free containers are kept in the order their icons were built; onClick walks both
	 * lists to move the label highlight.
	 */
	LinkedList<LinearLayoutCamera> paidEffectsContainer;
	LinkedList<CustomLinearLayout> freeEffectsContainer;
	/**
	 * Scratch result of splitting one colorCodes entry into its alpha, red, green and blue
	 * strings.
	 */
	String[] color;
	/**
	 * effectCounter is the shared index for both effect-building loops and is reset to 0 after
	 * each. effects_free and effects_paid fix how many icons each loop builds (11 and 13).
	 * SEEKBAR_WALA_COLOR marks the selected icon or label; ICON_COLOR and TEXT_COLOR are the same
	 * grey used for unselected ones.
	 */
	int effectCounter=0,effects_free=11,effects_paid=13,ICON_COLOR=Color.argb(255,110,110,110),SEEKBAR_WALA_COLOR=Color.argb(255,0,182,153),TEXT_COLOR=Color.argb(255,110,110,110);
	ImageView upperViewIcon;
	/** Array of color codes which will be used to show in the color palette icons. */
	public String colorCodes[]={"255,255,255,255","255,159,159,159","255,109,109,109","255,51,51,51","255,0,0,0","255,247,169,176",
			"255,233,76,86","255,239,0,24","255,174,9,31","255,94,0,10","255,236,212,182","255,241,171,91","255,246,131,30","255,180,70,27",
			"255,105,45,12","255,249,244,182","255,248,233,127","255,255,255,44","255,187,181,31","255,96,97,17","255,196,226,171","255,118,191,137"
			,"255,28,152,58","255,18,98,38","255,12,64,34","255,166,199,248","255,113,170,208","255,49,136,200","255,13,68,132","255,6,31,75",
			"255,252,153,252","255,204,102,204","255,204,51,204","255,152,51,152","255,102,0,102"};
	/** Effect type tags. */
	String effectType0="no effect",effectType1="1",effectType2="2",effectType3="3",effectType4="4",
			effectType5="5",effectType6="6",effectType7="7",effectType8="8",effectType9="9",
			effectType10="10",effectType19="19",effectType20="20",effectType21="21",effectType22="22",
			effectType23="23",effectType24="24",effectType25="25",effectType26="26",effectType27="27",
			effectType28="28",effectType29="29",effectType30="30",effectType31="31";
	/**
	 * Tags for the rotate icons in shapes mode, passed unchanged to onShapeOptionsClicked.
	 */
	String ROTATION_PLUS="rotationPlus",ROTATION_MINUS="rotationMinus";

	/**
	 * Inflates with a null parent, so nothing is attached here; the fragment system adds the
	 * returned view to the container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		/** Inflate a new layout from our XML. */
		rootView = inflater.inflate(R.layout.seekbar_layout, null);
        // Kept in rootView because onActivityCreated looks up its three containers through it.
        return rootView;
    }

	/**
	 * Builds all dynamic content once the host exists. Each step reads host fields through a cast
	 * to MainActivity, so a host of another type throws ClassCastException, which the outer catch
	 * swallows, leaving the panel unfilled.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Any exception thrown while building is caught and discarded at the end of the method, so
		// a failure partway leaves whatever views were already added and skips the entry
		// animation.
		try{
		if(this.getActivity()!=null){
			// obtain the Screen Width
			screenWidth=((MainActivity)this.getActivity()).screenWidth;
			// obtain icons container.
			iconContainer=(LinearLayout)rootView.findViewById(R.id.upperContainerOveramSeekbar);
			// obtain paid effects container.
			paidEffectsContainerbottom=(LinearLayout)rootView.findViewById(R.id.lowerContainerOveramPaid);
			// obtain seekbars container.
			mainContainer=(LinearLayout)rootView.findViewById(R.id.overamSeekbarContainer);
			mainContainer.setBackgroundResource(R.drawable.linear_bg);
			// Decides below whether each paid icon gets a lock overlay and lock bitmap.
			paidEffectPurchased=((MainActivity)this.getActivity()).paidEffectPurchased;
			// obtain typeface.
			tf = Typeface.createFromAsset(this.getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
			// obtain effect left right margin.
			effectLRMargin=screenWidth/48;
			// obtain effect icon size.
			effectIconSize=screenWidth/8;
			// obtain effect top bottom margin.
			effectTBMargin=screenWidth/99;
			// set seekparams.
			seekParams=new LinearLayout.LayoutParams(0,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 63);
			// Row weights are 5 (leading space) + 23 (label) + 63 (seekbar) + 5 (space) + 14
			// (trailing space) = 110 units. Each view has zero width and takes its share of the
			// row by weight.
			seekTextParams=new LinearLayout.LayoutParams(0,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 23);
			emptyParams2=new LinearLayout.LayoutParams(0,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 5);
			emptyViewParams=new LinearLayout.LayoutParams(0,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 14);
			// Starts empty; rows are appended in build order, so list index equals seekbar id
			// minus 8745.
			seekbarView=new LinkedList<LinearLayoutEditSeekbar>();
			// set bitmap options.
			options=new BitmapFactory.Options();
			options.inMutable = true;
			// obtain number of seekbars.
			num_of_seeks=((MainActivity)this.getActivity()).num_of_seekbar;
			// calculate the double deck size.
			doubleDeckKaSize=(((screenWidth/(11.0))*2.0)+((screenWidth*3)/(98))+(45.0f*getResources().getDisplayMetrics().density));
			// calculate thumb size.
			if(this.getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth()>(13.0f*getResources().getDisplayMetrics().density)){
				// thumbSize is the larger of the thumb drawable's intrinsic width and 13dp. At
				// density 3, a 30px drawable gives 39 and a 48px drawable gives 48. It only feeds
				// the iconOffset formulas.
				thumbSize=this.getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth();
			}else{
				thumbSize=(int)(13.0f*getResources().getDisplayMetrics().density);
			}
			// Blur mode builds five square icons of screenWidth/10, one per blur type, all handled
			// by onClick.
			if(((MainActivity)this.getActivity()).selectedTag.equals("blur")){
				// iconOffset is the budget minus one icon height minus one thumb per seekbar. With
				// 1080px, density 3, two seekbars and a 39px thumb: (int)(364.36 - 108 - 78) =
				// 178.
				iconOffset=(int) (doubleDeckKaSize-(screenWidth/10.0)-(num_of_seeks*thumbSize));
				for(int i=0;i<5;i++){
					upperViewIcon=new ImageView(getActivity());
					upperViewImageParams=new LayoutParams(screenWidth/10,screenWidth/10);
					// Horizontal margins spread the five icons: the leftover 1080 - 540 = 540px is
					// split into ten margins of 54px. Vertical margins are iconOffset/4, 44px in
					// the example.
					upperViewImageParams.setMargins((screenWidth-((screenWidth*5)/10))/10,iconOffset/4, (screenWidth-((screenWidth*5)/10))/10,iconOffset/4);
					upperViewIcon.setLayoutParams(upperViewImageParams);
					// Ids 0 to 4 follow build order; handlers identify the blur type by tag, not
					// by id.
					upperViewIcon.setId(i);
					// Gaussian is tinted as selected when it is the recorded choice and also when
					// no choice is recorded, which makes it the default. For the other four types,
					// no recorded choice gives the grey filter, while a recorded choice that does
					// not match leaves them with no filter.
					if(i==0){
						upperViewIcon.setTag("GaussianBlur");
						upperViewIcon.setImageResource(R.drawable.gaussian);
						if(((MainActivity)this.getActivity()).blurClicked!=null){
							if(((MainActivity)this.getActivity()).blurClicked.equals("GaussianBlur")){
								upperViewIcon.setColorFilter(SEEKBAR_WALA_COLOR);
							}
						}else{
							upperViewIcon.setColorFilter(SEEKBAR_WALA_COLOR);
						}
					}
					else if(i==1){
						upperViewIcon.setTag("ZoomBlur");
						upperViewIcon.setImageResource(R.drawable.zoom);
						if(((MainActivity)this.getActivity()).blurClicked!=null){
							if(((MainActivity)this.getActivity()).blurClicked.equals("ZoomBlur")){
								upperViewIcon.setColorFilter(SEEKBAR_WALA_COLOR);
							}
						}else{
							upperViewIcon.setColorFilter(ICON_COLOR);
						}
					}
					else if(i==2){
						upperViewIcon.setTag("RadialBlur");
						upperViewIcon.setImageResource(R.drawable.radial);
						if(((MainActivity)this.getActivity()).blurClicked!=null){
							if(((MainActivity)this.getActivity()).blurClicked.equals("RadialBlur")){
								upperViewIcon.setColorFilter(SEEKBAR_WALA_COLOR);
							}
						}else{
							upperViewIcon.setColorFilter(ICON_COLOR);
						}
					}
					else if(i==3){
						upperViewIcon.setTag("LinearBlur");
						upperViewIcon.setImageResource(R.drawable.linear);
						if(((MainActivity)this.getActivity()).blurClicked!=null){
							if(((MainActivity)this.getActivity()).blurClicked.equals("LinearBlur")){
								upperViewIcon.setColorFilter(SEEKBAR_WALA_COLOR);
							}
						}else{
							upperViewIcon.setColorFilter(ICON_COLOR);
						}
					}					
					else if(i==4){
						upperViewIcon.setTag("MedianBlur");
						upperViewIcon.setImageResource(R.drawable.median);
						if(((MainActivity)this.getActivity()).blurClicked!=null){
							if(((MainActivity)this.getActivity()).blurClicked.equals("MedianBlur")){
								upperViewIcon.setColorFilter(SEEKBAR_WALA_COLOR);
							}
						}else{
							upperViewIcon.setColorFilter(ICON_COLOR);
						}
					}
					
					// Taps go to the fragment's onClick, which moves the tint and resizes the
					// seekbar panel.
					upperViewIcon.setOnClickListener(this);
					iconContainer.addView(upperViewIcon);
				}
			
			}else if(((MainActivity)this.getActivity()).selectedTag.equals("strokeWidth")
					||((MainActivity)this.getActivity()).selectedTag.equals("glow")
					||((MainActivity)this.getActivity()).selectedTag.equals("colorOverlay")){
				// The three palette modes share one layout: icons of screenWidth/9, with
				// iconOffset = budget - screenWidth/9 - thumbs, e.g. (int)(364.36 - 120 - 78) =
				// 166 at 1080px with two 39px thumbs.
				iconOffset=(int) (doubleDeckKaSize-(screenWidth/9.0)-(num_of_seeks*thumbSize));
				// color palette icons; ids are offset by 136 from the colorCodes index.
				for(int i=0;i<colorCodes.length;i++){
					// One square swatch per code, screenWidth/9 wide with screenWidth/108 side
					// margins (120px and 10px at 1080px), scrolled or packed by the container.
					upperViewIcon=new ImageView(getActivity());
					upperViewImageParams=new LayoutParams(screenWidth/9,screenWidth/9);
					color=colorCodes[i].split(",");
					upperViewIcon.setId(i+136);
					// Each code is parsed as four decimal ints passed to Color.argb in alpha, red,
					// green, blue order; the 35 entries give ids 136 to 170. A malformed entry
					// throws NumberFormatException and ends the build through the outer catch.
					upperViewIcon.setBackgroundColor(Color.argb(Integer.parseInt(color[0]), Integer.parseInt(color[1]),Integer.parseInt(color[2]),Integer.parseInt(color[3])));
					upperViewImageParams.setMargins(screenWidth/108,iconOffset/4, screenWidth/108,iconOffset/4);
					upperViewIcon.setOnTouchListener(new View.OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// The color is reported once, on release. Returning true consumes the
							// whole gesture, so no click listener on the icon would fire.
							if(event.getAction()==MotionEvent.ACTION_UP){
								// For example, id 140 maps back to colorCodes[4]. The string is
								// passed as is, unparsed, so the host does its own parsing.
								mCallback.onColorPaletteClicked(colorCodes[v.getId()-136]);
							}
							
							return true;
						}

						});
					
					upperViewIcon.setLayoutParams(upperViewImageParams);
					iconContainer.addView(upperViewIcon);
				}
			}
			else if(((MainActivity)this.getActivity()).selectedTag.equals("effects")){
				// Effects mode subtracts screenWidth/7, e.g. (int)(364.36 - 154.29 - 78) = 132.
				// The effect icons themselves are sized by effectIconSize and effectLRMargin;
				// iconOffset only sets the spacers around the seekbars.
				iconOffset=(int) (doubleDeckKaSize-(screenWidth/7.0)-(num_of_seeks*thumbSize));
				// free effects list.
				freeEffectsContainer=new LinkedList<CustomLinearLayout>();
				// paid effects list.
				paidEffectsContainer=new LinkedList<LinearLayoutCamera>();
		// build the free effect icons.
				while(effectCounter<effects_free){
				// Each pass appends one container, so freeEffectsContainer.get(effectCounter) in
				// the branches below is always the layout just created.
				CustomLinearLayout customLayout=new CustomLinearLayout(this.getActivity());
				freeEffectsContainer.add(customLayout);
				effectIcon=new ImageView(this.getActivity());
				// setTAG and setTag get the same value in each branch, so onClick can match the
				// tapped view's tag against every container's getTAG.
				freeEffectsContainer.get(effectCounter).setCategory("free");
				effectName=new TextView(this.getActivity());
				// Labels use 8.6dip text in the Roboto face loaded above, centred; onClick later
				// swaps only their color.
				effectName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8.6f);
				effectName.setTypeface(tf);
				effectName.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
				effectName.setTextColor(ICON_COLOR);
				// Icons are effectIconSize square with effectLRMargin on each side: 135px and 22px
				// at 1080px wide.
				upperViewImageParams=new LayoutParams(effectIconSize,effectIconSize);
				upperViewImageParams.setMargins(effectLRMargin,0,effectLRMargin,0);
				// The index-to-tag mapping is not in numeric order: index 0 gets "no effect",
				// indices 1 to 9 get "2" to "10", and index 10 gets "1".
				if(effectCounter==0){
					freeEffectsContainer.get(0).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.original));
					freeEffectsContainer.get(0).setTAG(effectType0);
					freeEffectsContainer.get(0).setTag(effectType0);
					freeEffectsContainer.get(0).setText(getString(R.string.originalEffect));
					freeEffectsContainer.get(0).setIconName(effectName);
					freeEffectsContainer.get(0).setIconImage(effectIcon);
					effectIcon.setLayoutParams(upperViewImageParams);
					freeEffectsContainer.get(0).addView(effectIcon);
					freeEffectsContainer.get(0).addView(effectName);
				}else if(effectCounter==1){
					freeEffectsContainer.get(1).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.effect2));
					freeEffectsContainer.get(1).setTAG(effectType2);
					freeEffectsContainer.get(1).setTag(effectType2);
					freeEffectsContainer.get(1).setText("MonoColor");
					freeEffectsContainer.get(1).setIconName(effectName);
					freeEffectsContainer.get(1).setIconImage(effectIcon);
					effectIcon.setLayoutParams(upperViewImageParams);
					freeEffectsContainer.get(1).addView(effectIcon);
					freeEffectsContainer.get(1).addView(effectName);
				}else if(effectCounter==2){
					freeEffectsContainer.get(2).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.effect3));
					freeEffectsContainer.get(2).setTAG(effectType3);
					freeEffectsContainer.get(2).setTag(effectType3);
					freeEffectsContainer.get(2).setText("Mighty");
					freeEffectsContainer.get(2).setIconName(effectName);
					freeEffectsContainer.get(2).setIconImage(effectIcon);
					effectIcon.setLayoutParams(upperViewImageParams);
					freeEffectsContainer.get(2).addView(effectIcon);
					freeEffectsContainer.get(2).addView(effectName);
					}else if(effectCounter==3){
					freeEffectsContainer.get(3).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.effect4));
					freeEffectsContainer.get(3).setTAG(effectType4);
					freeEffectsContainer.get(3).setTag(effectType4);
					freeEffectsContainer.get(3).setText("Gray");
					freeEffectsContainer.get(3).setIconName(effectName);
					freeEffectsContainer.get(3).setIconImage(effectIcon);
					effectIcon.setLayoutParams(upperViewImageParams);
					freeEffectsContainer.get(3).addView(effectIcon);
					freeEffectsContainer.get(3).addView(effectName);
					}else if(effectCounter==4){
					freeEffectsContainer.get(4).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.effect5));
					freeEffectsContainer.get(4).setTAG(effectType5);
					freeEffectsContainer.get(4).setTag(effectType5);
					freeEffectsContainer.get(4).setText("Sweet");
					freeEffectsContainer.get(4).setIconName(effectName);
					freeEffectsContainer.get(4).setIconImage(effectIcon);
					effectIcon.setLayoutParams(upperViewImageParams);
					freeEffectsContainer.get(4).addView(effectIcon);
					freeEffectsContainer.get(4).addView(effectName);
					}else if(effectCounter==5){
					freeEffectsContainer.get(5).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.effect6));
					freeEffectsContainer.get(5).setTAG(effectType6);
					freeEffectsContainer.get(5).setTag(effectType6);
					freeEffectsContainer.get(5).setText("Blued");
					freeEffectsContainer.get(5).setIconName(effectName);
					freeEffectsContainer.get(5).setIconImage(effectIcon);
					effectIcon.setLayoutParams(upperViewImageParams);
					freeEffectsContainer.get(5).addView(effectIcon);
					freeEffectsContainer.get(5).addView(effectName);
					}else if(effectCounter==6){
					freeEffectsContainer.get(6).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.effect7));
					freeEffectsContainer.get(6).setTAG(effectType7);
					freeEffectsContainer.get(6).setTag(effectType7);
					freeEffectsContainer.get(6).setText("Blaze");
					freeEffectsContainer.get(6).setIconName(effectName);
					freeEffectsContainer.get(6).setIconImage(effectIcon);
					effectIcon.setLayoutParams(upperViewImageParams);
					freeEffectsContainer.get(6).addView(effectIcon);
					freeEffectsContainer.get(6).addView(effectName);
					}else if(effectCounter==7){
					freeEffectsContainer.get(7).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.effect8));
					freeEffectsContainer.get(7).setTAG(effectType8);
					freeEffectsContainer.get(7).setTag(effectType8);
					freeEffectsContainer.get(7).setText("Mellow");
					freeEffectsContainer.get(7).setIconName(effectName);
					freeEffectsContainer.get(7).setIconImage(effectIcon);
					effectIcon.setLayoutParams(upperViewImageParams);
					freeEffectsContainer.get(7).addView(effectIcon);
					freeEffectsContainer.get(7).addView(effectName);
					}else if(effectCounter==8){
					freeEffectsContainer.get(8).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.effect9));
					freeEffectsContainer.get(8).setTAG(effectType9);
					freeEffectsContainer.get(8).setTag(effectType9);
					freeEffectsContainer.get(8).setText("SunDance");
					freeEffectsContainer.get(8).setIconName(effectName);
					freeEffectsContainer.get(8).setIconImage(effectIcon);
					effectIcon.setLayoutParams(upperViewImageParams);
					freeEffectsContainer.get(8).addView(effectIcon);
					freeEffectsContainer.get(8).addView(effectName);
					}else if(effectCounter==9){
					freeEffectsContainer.get(9).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.effect10));
					freeEffectsContainer.get(9).setTAG(effectType10);
					freeEffectsContainer.get(9).setTag(effectType10);
					freeEffectsContainer.get(9).setText("Hooked");
					freeEffectsContainer.get(9).setIconName(effectName);
					freeEffectsContainer.get(9).setIconImage(effectIcon);
					effectIcon.setLayoutParams(upperViewImageParams);
					freeEffectsContainer.get(9).addView(effectIcon);
					freeEffectsContainer.get(9).addView(effectName);
					}else if(effectCounter==10){
					freeEffectsContainer.get(10).setBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.effect1));
					freeEffectsContainer.get(10).setTAG(effectType1);
					freeEffectsContainer.get(10).setTag(effectType1);
					freeEffectsContainer.get(10).setText("Subtle");
					freeEffectsContainer.get(10).setIconName(effectName);
					freeEffectsContainer.get(10).setIconImage(effectIcon);
					effectIcon.setLayoutParams(upperViewImageParams);
					freeEffectsContainer.get(10).addView(effectIcon);
					freeEffectsContainer.get(10).addView(effectName);
					}
				// The listener goes on the container, so v in onClick is the container whose tag
				// is the effect code.
				freeEffectsContainer.get(effectCounter).setOnClickListener(this);
				iconContainer.addView(freeEffectsContainer.get(effectCounter));
				effectCounter++;
				}
				// Reset so the paid loop starts from index 0.
				effectCounter=0;
		// build the paid effect icons.
				while(effectCounter<effects_paid){
					// Paid containers take RelativeLayout params, so icon, label and lock are
					// placed by margins and overlap rather than stacking in a line.
					LinearLayoutCamera customLayout=new LinearLayoutCamera(this.getActivity());
					paidEffectsContainer.add(customLayout);
					paidEffectsContainer.get(effectCounter).setCategory("paid");
					effectIcon=new ImageView(this.getActivity());
					// When paid effects are purchased, lockIcon and lockParams are not created and
					// every lock step below is skipped. Otherwise the lock is half the icon size,
					// offset effectLRMargin + effectIconSize/4 from the left and effectIconSize/4
					// from the top: with 135px icons and 22px margins it is 67px square at (55,
					// 33), centred near the icon's centre (88.5 versus 89.5px).
					if(!paidEffectPurchased){
						lockIcon=new ImageView(this.getActivity());
					lockParams=new RelativeLayout.LayoutParams((int)(effectIconSize/2),(int)(effectIconSize/2));
					lockParams.setMargins((int)(effectLRMargin+effectIconSize/(4.0)), effectIconSize/4,effectLRMargin, 0);
					}
					effectName=new TextView(this.getActivity());
					effectName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8.6f);
					effectName.setTypeface(tf);
					effectName.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
					effectName.setTextColor(ICON_COLOR);
					paidEffectParams=new RelativeLayout.LayoutParams((int)(effectIconSize),(int)(effectIconSize));
					paidEffectParams.setMargins(effectLRMargin,0,effectLRMargin, 0);
					// The label spans the icon plus both margins (135 + 44 = 179px), and its top
					// margin of effectIconSize puts it right under the icon.
					paidEffectNameParams=new RelativeLayout.LayoutParams((int)(effectIconSize+(2.0*effectLRMargin)),LayoutParams.WRAP_CONTENT);
					paidEffectNameParams.topMargin=effectIconSize;
					// Paid indices 0 to 12 map in order to tags "19" to "31".
					if(effectCounter==0){
						if(!paidEffectPurchased)
						paidEffectsContainer.get(0).setFavBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.lock));
						paidEffectsContainer.get(0).setIconBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.b_w));
						paidEffectsContainer.get(0).setTAG(effectType19);
						paidEffectsContainer.get(0).setTag(effectType19);
						paidEffectsContainer.get(0).setIconNameText("B/W");
						paidEffectsContainer.get(0).setIconName(effectName);
						paidEffectsContainer.get(0).setIconImage(effectIcon);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(0).setFavIcon(lockIcon);
						effectName.setLayoutParams(paidEffectNameParams);
						effectIcon.setLayoutParams(paidEffectParams);
						if(!paidEffectPurchased)
						lockIcon.setLayoutParams(lockParams);
						paidEffectsContainer.get(0).addView(effectIcon);
						paidEffectsContainer.get(0).addView(effectName);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(0).addView(lockIcon);
					}else if(effectCounter==1){
						if(!paidEffectPurchased)
						paidEffectsContainer.get(1).setFavBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.lock));
						paidEffectsContainer.get(1).setIconBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.washed));
						paidEffectsContainer.get(1).setTAG(effectType20);
						paidEffectsContainer.get(1).setTag(effectType20);
						paidEffectsContainer.get(1).setIconNameText("Washed");
						paidEffectsContainer.get(1).setIconName(effectName);
						paidEffectsContainer.get(1).setIconImage(effectIcon);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(1).setFavIcon(lockIcon);
						effectIcon.setLayoutParams(paidEffectParams);
						effectName.setLayoutParams(paidEffectNameParams);
						if(!paidEffectPurchased)
						lockIcon.setLayoutParams(lockParams);
						paidEffectsContainer.get(1).addView(effectIcon);
						paidEffectsContainer.get(1).addView(effectName);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(1).addView(lockIcon);
					}else if(effectCounter==2){
						if(!paidEffectPurchased)
						paidEffectsContainer.get(2).setFavBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.lock));
						paidEffectsContainer.get(2).setIconBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.dreamers));
						paidEffectsContainer.get(2).setTAG(effectType21);
						paidEffectsContainer.get(2).setTag(effectType21);
						paidEffectsContainer.get(2).setIconNameText("Dreamers");
						paidEffectsContainer.get(2).setIconName(effectName);
						paidEffectsContainer.get(2).setIconImage(effectIcon);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(2).setFavIcon(lockIcon);
						effectIcon.setLayoutParams(paidEffectParams);
						effectName.setLayoutParams(paidEffectNameParams);
						if(!paidEffectPurchased)
						lockIcon.setLayoutParams(lockParams);
						paidEffectsContainer.get(2).addView(effectIcon);
						paidEffectsContainer.get(2).addView(effectName);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(2).addView(lockIcon);
					}else if(effectCounter==3){
						if(!paidEffectPurchased)
						paidEffectsContainer.get(3).setFavBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.lock));
						paidEffectsContainer.get(3).setIconBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.opal));
						paidEffectsContainer.get(3).setTAG(effectType22);
						paidEffectsContainer.get(3).setTag(effectType22);
						paidEffectsContainer.get(3).setIconNameText("Opal");
						paidEffectsContainer.get(3).setIconName(effectName);
						paidEffectsContainer.get(3).setIconImage(effectIcon);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(3).setFavIcon(lockIcon);
						effectIcon.setLayoutParams(paidEffectParams);
						effectName.setLayoutParams(paidEffectNameParams);
						if(!paidEffectPurchased)
						lockIcon.setLayoutParams(lockParams);
						paidEffectsContainer.get(3).addView(effectIcon);
						paidEffectsContainer.get(3).addView(effectName);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(3).addView(lockIcon);
					}else if(effectCounter==4){
						if(!paidEffectPurchased)
						paidEffectsContainer.get(4).setFavBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.lock));
						paidEffectsContainer.get(4).setIconBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.sketch));
						paidEffectsContainer.get(4).setTAG(effectType23);
						paidEffectsContainer.get(4).setTag(effectType23);
						paidEffectsContainer.get(4).setIconNameText("Sketch");
						paidEffectsContainer.get(4).setIconName(effectName);
						paidEffectsContainer.get(4).setIconImage(effectIcon);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(4).setFavIcon(lockIcon);
						effectIcon.setLayoutParams(paidEffectParams);
						effectName.setLayoutParams(paidEffectNameParams);
						if(!paidEffectPurchased)
						lockIcon.setLayoutParams(lockParams);
						paidEffectsContainer.get(4).addView(effectIcon);
						paidEffectsContainer.get(4).addView(effectName);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(4).addView(lockIcon);
					}else if(effectCounter==5){
						if(!paidEffectPurchased)
						paidEffectsContainer.get(5).setFavBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.lock));
						paidEffectsContainer.get(5).setIconBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.mistique));
						paidEffectsContainer.get(5).setTAG(effectType24);
						paidEffectsContainer.get(5).setTag(effectType24);
						paidEffectsContainer.get(5).setIconNameText("Mistique");
						paidEffectsContainer.get(5).setIconName(effectName);
						paidEffectsContainer.get(5).setIconImage(effectIcon);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(5).setFavIcon(lockIcon);
						effectIcon.setLayoutParams(paidEffectParams);
						effectName.setLayoutParams(paidEffectNameParams);
						if(!paidEffectPurchased)
						lockIcon.setLayoutParams(lockParams);
						paidEffectsContainer.get(5).addView(effectIcon);
						paidEffectsContainer.get(5).addView(effectName);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(5).addView(lockIcon);
					}else if(effectCounter==6){
						if(!paidEffectPurchased)
						paidEffectsContainer.get(6).setFavBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.lock));
						paidEffectsContainer.get(6).setIconBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.angel));
						paidEffectsContainer.get(6).setTAG(effectType25);
						paidEffectsContainer.get(6).setTag(effectType25);
						paidEffectsContainer.get(6).setIconNameText("Angel");
						paidEffectsContainer.get(6).setIconName(effectName);
						paidEffectsContainer.get(6).setIconImage(effectIcon);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(6).setFavIcon(lockIcon);
						effectIcon.setLayoutParams(paidEffectParams);
						effectName.setLayoutParams(paidEffectNameParams);
						if(!paidEffectPurchased)
						lockIcon.setLayoutParams(lockParams);
						paidEffectsContainer.get(6).addView(effectIcon);
						paidEffectsContainer.get(6).addView(effectName);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(6).addView(lockIcon);
					}else if(effectCounter==7){
						if(!paidEffectPurchased)
						paidEffectsContainer.get(7).setFavBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.lock));
						paidEffectsContainer.get(7).setIconBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.olde));
						paidEffectsContainer.get(7).setTAG(effectType26);
						paidEffectsContainer.get(7).setTag(effectType26);
						paidEffectsContainer.get(7).setIconNameText("Olde");
						paidEffectsContainer.get(7).setIconName(effectName);
						paidEffectsContainer.get(7).setIconImage(effectIcon);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(7).setFavIcon(lockIcon);
						effectIcon.setLayoutParams(paidEffectParams);
						effectName.setLayoutParams(paidEffectNameParams);
						if(!paidEffectPurchased)
						lockIcon.setLayoutParams(lockParams);
						paidEffectsContainer.get(7).addView(effectIcon);
						paidEffectsContainer.get(7).addView(effectName);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(7).addView(lockIcon);
					}else if(effectCounter==8){
						if(!paidEffectPurchased)
						paidEffectsContainer.get(8).setFavBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.lock));
						paidEffectsContainer.get(8).setIconBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.movie));
						paidEffectsContainer.get(8).setTAG(effectType27);
						paidEffectsContainer.get(8).setTag(effectType27);
						paidEffectsContainer.get(8).setIconNameText("Movie");
						paidEffectsContainer.get(8).setIconName(effectName);
						paidEffectsContainer.get(8).setIconImage(effectIcon);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(8).setFavIcon(lockIcon);
						effectIcon.setLayoutParams(paidEffectParams);
						effectName.setLayoutParams(paidEffectNameParams);
						if(!paidEffectPurchased)
						lockIcon.setLayoutParams(lockParams);
						paidEffectsContainer.get(8).addView(effectIcon);
						paidEffectsContainer.get(8).addView(effectName);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(8).addView(lockIcon);
					}else if(effectCounter==9){
						if(!paidEffectPurchased)
						paidEffectsContainer.get(9).setFavBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.lock));
						paidEffectsContainer.get(9).setIconBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.mono));
						paidEffectsContainer.get(9).setTAG(effectType28);
						paidEffectsContainer.get(9).setTag(effectType28);
						paidEffectsContainer.get(9).setIconNameText("Mono");
						paidEffectsContainer.get(9).setIconName(effectName);
						paidEffectsContainer.get(9).setIconImage(effectIcon);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(9).setFavIcon(lockIcon);
						effectIcon.setLayoutParams(paidEffectParams);
						effectName.setLayoutParams(paidEffectNameParams);
						if(!paidEffectPurchased)
						lockIcon.setLayoutParams(lockParams);
						paidEffectsContainer.get(9).addView(effectIcon);
						paidEffectsContainer.get(9).addView(effectName);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(9).addView(lockIcon);
					}else if(effectCounter==10){
						if(!paidEffectPurchased)
						paidEffectsContainer.get(10).setFavBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.lock));
						paidEffectsContainer.get(10).setIconBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.warmlite));
						paidEffectsContainer.get(10).setTAG(effectType29);
						paidEffectsContainer.get(10).setTag(effectType29);
						paidEffectsContainer.get(10).setIconNameText("WarmLite");
						paidEffectsContainer.get(10).setIconName(effectName);
						paidEffectsContainer.get(10).setIconImage(effectIcon);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(10).setFavIcon(lockIcon);
						effectIcon.setLayoutParams(paidEffectParams);
						effectName.setLayoutParams(paidEffectNameParams);
						if(!paidEffectPurchased)
						lockIcon.setLayoutParams(lockParams);
						paidEffectsContainer.get(10).addView(effectIcon);
						paidEffectsContainer.get(10).addView(effectName);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(10).addView(lockIcon);
					}else if(effectCounter==11){
						if(!paidEffectPurchased)
						paidEffectsContainer.get(11).setFavBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.lock));
						paidEffectsContainer.get(11).setIconBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.litesepia));
						paidEffectsContainer.get(11).setTAG(effectType30);
						paidEffectsContainer.get(11).setTag(effectType30);
						paidEffectsContainer.get(11).setIconNameText("LiteSepia");
						paidEffectsContainer.get(11).setIconName(effectName);
						paidEffectsContainer.get(11).setIconImage(effectIcon);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(11).setFavIcon(lockIcon);
						effectIcon.setLayoutParams(paidEffectParams);
						effectName.setLayoutParams(paidEffectNameParams);
						if(!paidEffectPurchased)
						lockIcon.setLayoutParams(lockParams);
						paidEffectsContainer.get(11).addView(effectIcon);
						paidEffectsContainer.get(11).addView(effectName);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(11).addView(lockIcon);
					}else if(effectCounter==12){
						if(!paidEffectPurchased)
						paidEffectsContainer.get(12).setFavBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.lock));
						paidEffectsContainer.get(12).setIconBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.colorsketch));
						paidEffectsContainer.get(12).setTAG(effectType31);
						paidEffectsContainer.get(12).setTag(effectType31);
						paidEffectsContainer.get(12).setIconNameText("ColorSketch");
						paidEffectsContainer.get(12).setIconName(effectName);
						paidEffectsContainer.get(12).setIconImage(effectIcon);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(12).setFavIcon(lockIcon);
						effectIcon.setLayoutParams(paidEffectParams);
						effectName.setLayoutParams(paidEffectNameParams);
						if(!paidEffectPurchased)
						lockIcon.setLayoutParams(lockParams);
						paidEffectsContainer.get(12).addView(effectIcon);
						paidEffectsContainer.get(12).addView(effectName);
						if(!paidEffectPurchased)
						paidEffectsContainer.get(12).addView(lockIcon);
					}
					// Paid icons go into the bottom container, while free ones went into
					// iconContainer.
					paidEffectsContainer.get(effectCounter).setOnClickListener(this);
					paidEffectsContainerbottom.addView(paidEffectsContainer.get(effectCounter));
					effectCounter++;
				}
				// Reset leaves effectCounter at 0 for any later use.
				effectCounter=0;
			}else if(((MainActivity)this.getActivity()).selectedTag.equals("shapes")){
				// Shapes mode reserves room for two thumbs regardless of num_of_seeks. Its three
				// icons get side margins of (1080 - 324)/6 = 126px at 1080px wide.
				iconOffset=(int) (doubleDeckKaSize-(screenWidth/10.0)-(2*thumbSize));
				for(int i=0;i<3;i++){
					upperViewIcon=new ImageView(getActivity());
					upperViewIcon.setColorFilter(ICON_COLOR);
					upperViewImageParams=new LayoutParams(screenWidth/10,screenWidth/10);
					upperViewImageParams.setMargins((screenWidth-((screenWidth*3)/10))/6,iconOffset/4, (screenWidth-((screenWidth*3)/10))/6,iconOffset/4);
					upperViewIcon.setLayoutParams(upperViewImageParams);
					// Ids 0 to 2. The tags "shapeFragment", ROTATION_PLUS and ROTATION_MINUS
					// become the argument of onShapeOptionsClicked.
					upperViewIcon.setId(i);
					if(i==0){
						upperViewIcon.setTag("shapeFragment");
						upperViewIcon.setImageResource(R.drawable.shape);
					}
					else if(i==1){
						upperViewIcon.setTag(ROTATION_PLUS);
						upperViewIcon.setImageResource(R.drawable.rotate_plus);
					}
					else if(i==2){
						upperViewIcon.setTag(ROTATION_MINUS);
						upperViewIcon.setImageResource(R.drawable.rotate_minus);
					}
					upperViewIcon.setOnClickListener(this);
					iconContainer.addView(upperViewIcon);
				}				
			}else{
				// Other modes have no icon row, so they use half the budget: with one 39px thumb,
				// (int)(182.18 - 39) = 143.
				iconOffset=(int) (doubleDeckKaSize/2.0-(num_of_seeks*thumbSize));
		}
				
			// With zero seekbars, no rows or spacers are added and only the animation runs.
			if(num_of_seeks!=0){
				// In blur mode only one seekbar is built on first entry, when no choice is
				// recorded, or when Gaussian or Median was last chosen. The other blur types keep
				// the host's count.
				if(((MainActivity)this.getActivity()).selectedTag.equals("blur")&&(((MainActivity)this.getActivity()).firstTimeBlur||((MainActivity)this.getActivity()).blurClicked==null||((MainActivity)this.getActivity()).blurClicked.equalsIgnoreCase("GaussianBlur")||((MainActivity)this.getActivity()).blurClicked.equalsIgnoreCase("MedianBlur"))){
					num_of_seeks=1;
				}
					// seekbar ids are offset by 8745 from their index in seekbarView.
					for(int i=0;i<num_of_seeks;i++){
					// Each row is framed by a top spacer and a bottom spacer, so with two rows
					// mainContainer gains spacer, row 0, spacer, spacer, row 1, spacer, after any
					// children it already holds.
					space1=new Space(this.getActivity());
					// The choice reads only the blur state, not selectedTag. When firstTimeBlur is
					// false and a recorded blur choice is neither Gaussian nor Median, the top
					// spacer is iconOffset/(2*num_of_seeks); otherwise it is iconOffset/4. For
					// example, 178/(2*2) = 44, 178/4 = 44, and 143/4 = 35.
					if(!((MainActivity)this.getActivity()).firstTimeBlur&&((MainActivity)this.getActivity()).blurClicked!=null&&!((MainActivity)this.getActivity()).blurClicked.equalsIgnoreCase("GaussianBlur")&&!((MainActivity)this.getActivity()).blurClicked.equalsIgnoreCase("MedianBlur")){
						emptyParams1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,iconOffset/(2*num_of_seeks));
						}else{
			emptyParams1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,iconOffset/(4));
						}
					space1.setLayoutParams(emptyParams1);
					mainContainer.addView(space1);
					seekbar=new CustomSeekbar(this.getActivity());
			/** Programmatically set the properties for the seekbar. */
					seekbar.setMax(100);
					// Max is 100, so host values are expected in 0..100; SeekBar clamps any
					// progress outside that range.
					seekbar.setThumb(this.getResources().getDrawable(R.drawable.thumb_control));
					seekbar.setThumbOffset(1);
					seekbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.dialog_progress));
					seekbar.setVisibility(View.VISIBLE);
					seekbarText=new TextView(this.getActivity());
					seekbarText.setTypeface(tf);
					seekbarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13.0f);
					seekbarText.setTextColor(ICON_COLOR);
					seekbarText.setLayoutParams(seekTextParams);
					LinearLayoutEditSeekbar customLayout=new LinearLayoutEditSeekbar(this.getActivity());
					seekbarView.add(customLayout);
					// seekName must have at least num_of_seeks entries; a shorter array throws,
					// and the outer catch ends the build partway.
					seekbar.setSeekbarName(((MainActivity)this.getActivity()).seekName[i]);
					seekbarText.setText(((MainActivity)this.getActivity()).seekName[i]);
					// Only the first two seekbars get starting values. -1000 in updatedSeekValues
					// means no updated value, so the default seekValue is used. The stored value
					// is set alongside the progress so that onStopTrackingTouch has a value to
					// report before any drag.
					if(i<2){
						if(((MainActivity)this.getActivity()).updatedSeekValues[i]!=-1000){
							seekbar.setProgress(((MainActivity)this.getActivity()).updatedSeekValues[i]);
							seekbar.setSeekbarValue(((MainActivity)this.getActivity()).updatedSeekValues[i]);
							// With an updated value, the row's default icon is the recorded blur
							// choice, and only in blur mode. With the default value, it is set to
							// "GaussianBlur" in every mode.
							if(((MainActivity)this.getActivity()).selectedTag.equals("blur"))
								seekbarView.get(i).setIconClickedDefault(((MainActivity)this.getActivity()).blurClicked);
						}else{
							seekbar.setProgress(((MainActivity)this.getActivity()).seekValue[i]);
							seekbar.setSeekbarValue(((MainActivity)this.getActivity()).seekValue[i]);
							seekbarView.get(i).setIconClickedDefault("GaussianBlur");
						}
					}
					// Ids 8745 and 8746 for the two rows; onProgressChanged subtracts 8745 to get
					// back to the list index.
					seekbar.setId(i+8745);
					seekbarView.get(i).setSeekbar(seekbar);
					seekbarView.get(i).setIconName(seekbarText);
					seekbar.setOnSeekBarChangeListener(this);
					seekbar.setLayoutParams(seekParams);
					space2=new Space(this.getActivity());
					// emptyParams2 is shared by the leading and trailing spacers of every row.
					space2.setLayoutParams(emptyParams2);
					seekbarView.get(i).addView(space2);
					seekbarView.get(i).addView(seekbarText);
					seekbarView.get(i).addView(seekbar);
					space2=new Space(this.getActivity());
					space2.setLayoutParams(emptyParams2);
					seekbarView.get(i).addView(space2);
					space3=new Space(this.getActivity());
					space3.setLayoutParams(emptyViewParams);
					seekbarView.get(i).addView(space3);
					mainContainer.addView(seekbarView.get(i));
					space1=new Space(this.getActivity());
					// The bottom spacer is iconOffset/(2*num_of_seeks), e.g. 178/4 = 44px for two
					// rows.
					emptyParams1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,iconOffset/(2*num_of_seeks));
					space1.setLayoutParams(emptyParams1);
					mainContainer.addView(space1);
				}
			}
			/** Setting Animation. */
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
			// 120ms overrides whatever duration the slide_in resource declares.
			anim.setDuration(120);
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
					// firstTimeBlur is cleared only after the entry animation finishes, so the
					// one-seekbar rule applies to this first build. Any failure inside the
					// callback is ignored.
					if(((MainActivity)SeekBarFragment.this.getActivity()).selectedTag.equals("blur")){
						((MainActivity)SeekBarFragment.this.getActivity()).firstTimeBlur=false;
					}
					}catch(Exception e){
						
					}
				}
			});
			if(mainContainer!=null)
				mainContainer.startAnimation(anim);
		}else{
			// Without an activity, nothing is built.
			return;
		}
		
			}catch(Exception e) { }
			
	}
	/** Interface declaration. */
	public interface onSeekBarChangedListener{
		/**
		 * Receives the tag of the tapped free or paid icon: "no effect", "1" to "10", or "19" to
		 * "31".
		 */
		public void onFreeEffectClicked(String TAG);
		/**
		 * Receives the blur type tag and that type's two stored values from the host's arrays.
		 */
		public void onUpperViewIconClicked(String TAG,int value1,int value2);
		/**
		 * status is "onProgressChanged" during a user drag and "onStopTrack" on release; TAG is
		 * the seekbar's name from seekName.
		 */
		public void onSeekChanged(String status,String TAG,int value);
		/**
		 * Receives the raw comma-separated string from colorCodes.
		 */
		public void onColorPaletteClicked(String colors);
		/**
		 * Receives "shapeFragment", "rotationPlus" or "rotationMinus".
		 */
		public void onShapeOptionsClicked(String shapeOption);
	}
	
	/**
	 * Captures the host as the callback. A host that does not implement the interface fails here,
	 * with a message naming it, before any view is built.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The cast is made once; every later callback reuses this reference.
			mCallback = (onSeekBarChangedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onSeekBarChangedListener");
		}
	}

	/**
	 * Dispatches by selectedTag. Effects move the label highlight and report the tag, blur types
	 * restyle the icons and resize the seekbar panel, and shapes report the icon tag. Any other
	 * mode does nothing.
	 */
	@Override
	public void onClick(View v) {
		if(getActivity()!=null){
			if(((MainActivity)getActivity()).selectedTag.equals("effects")){
		// While the host's canEffectsBeClicked is false, taps are ignored without feedback.
		if((((MainActivity)getActivity()).canEffectsBeClicked)){
			if(freeEffectsContainer!=null){
				for(int i=0;i<freeEffectsContainer.size();i++){
					// Only the matching label takes the selected color and all others return to
					// TEXT_COLOR, so the highlight follows each tap. If two containers shared a
					// tag, both would light.
					if(v.getTag().toString().equals(freeEffectsContainer.get(i).getTAG())){
						freeEffectsContainer.get(i).getIconName().setTextColor(SEEKBAR_WALA_COLOR);
					}else{
						freeEffectsContainer.get(i).getIconName().setTextColor(TEXT_COLOR);
					}
				}
			}
			if(paidEffectsContainer!=null){
				for(int i=0;i<paidEffectsContainer.size();i++){
					if(v.getTag().toString().equals(paidEffectsContainer.get(i).getTAG())){
						paidEffectsContainer.get(i).getIconName().setTextColor(SEEKBAR_WALA_COLOR);
					}else{
						paidEffectsContainer.get(i).getIconName().setTextColor(TEXT_COLOR);
					}
				}
			}
			// One callback serves free and paid effects; the category is not passed, so the host
			// tells them apart by tag.
			mCallback.onFreeEffectClicked(v.getTag().toString());
		}
	}else if(((MainActivity)getActivity()).selectedTag.equals("blur")){
				// canBlurBeClicked gates blur taps the same way; when it is false, the method
				// returns with nothing changed.
				if(((MainActivity)getActivity()).canBlurBeClicked){
					// Clears the filter from every child of iconContainer, casting each to
					// ImageView, before tinting the tapped one. Cleared icons show their
					// unfiltered image rather than ICON_COLOR.
					for(int i=0;i<this.iconContainer.getChildCount();i++){
						ImageView child=(ImageView) this.iconContainer.getChildAt(i);
						child.setColorFilter(null);
					}
					((ImageView)v).setColorFilter(SEEKBAR_WALA_COLOR);
					// Radial, Linear and Zoom use two seekbars. The first is set from the type's
					// stored pair, addMissingSeekbar ensures a second row exists, and then the
					// second is set. For example, radial {30, 70} moves the bars to 30 and 70 and
					// reports ("RadialBlur", 30, 70).
					if(v.getTag().toString().equalsIgnoreCase("RadialBlur")){
							this.seekbarView.get(0).getSeekbar().setProgress(((MainActivity)getActivity()).radial[0]);
							addMissingSeekbar();
					// Only progress moves here; the rows' stored values used by
					// onStopTrackingTouch are left as they were, and because these calls are
					// programmatic, onProgressChanged does not forward them.
					if(this.seekbarView.get(1).getSeekbar()!=null)
							this.seekbarView.get(1).getSeekbar().setProgress(((MainActivity)getActivity()).radial[1]);
							mCallback.onUpperViewIconClicked(v.getTag().toString(),((MainActivity)getActivity()).radial[0],((MainActivity)getActivity()).radial[1]);
					}else if(v.getTag().toString().equalsIgnoreCase("LinearBlur")){
						this.seekbarView.get(0).getSeekbar().setProgress(((MainActivity)getActivity()).linear[0]);
							addMissingSeekbar();
					if(this.seekbarView.get(1).getSeekbar()!=null)
							this.seekbarView.get(1).getSeekbar().setProgress(((MainActivity)getActivity()).linear[1]);
							mCallback.onUpperViewIconClicked(v.getTag().toString(),((MainActivity)getActivity()).linear[0],((MainActivity)getActivity()).linear[1]);
					}else if(v.getTag().toString().equalsIgnoreCase("ZoomBlur")){
						this.seekbarView.get(0).getSeekbar().setProgress(((MainActivity)getActivity()).zoom[0]);
							addMissingSeekbar();
					if(this.seekbarView.get(1).getSeekbar()!=null)
							this.seekbarView.get(1).getSeekbar().setProgress(((MainActivity)getActivity()).zoom[1]);
							mCallback.onUpperViewIconClicked(v.getTag().toString(),((MainActivity)getActivity()).zoom[0],((MainActivity)getActivity()).zoom[1]);
					}else if(v.getTag().toString().equalsIgnoreCase("MedianBlur")){
						this.seekbarView.get(0).getSeekbar().setProgress(((MainActivity)getActivity()).median[0]);
							// Median and Gaussian use one seekbar, so removeSpaces drops the
							// second row if it is present. The type's second stored value is still
							// passed to the callback.
							removeSpaces();
							mCallback.onUpperViewIconClicked(v.getTag().toString(),((MainActivity)getActivity()).median[0],((MainActivity)getActivity()).median[1]);
					}else if(v.getTag().toString().equalsIgnoreCase("GaussianBlur")){
						this.seekbarView.get(0).getSeekbar().setProgress(((MainActivity)getActivity()).gaussian[0]);
							removeSpaces();
							mCallback.onUpperViewIconClicked(v.getTag().toString(),((MainActivity)getActivity()).gaussian[0],((MainActivity)getActivity()).gaussian[1]);
					}
					
	}else{
		// A blocked blur tap ends here after no changes.
		return;
				}
			}else {
				// Any mode other than effects and blur reaches here, and only shapes produces a
				// callback.
				if(((MainActivity)getActivity()).selectedTag.equals("shapes"))
					mCallback.onShapeOptionsClicked(v.getTag().toString());
			}
	}		
	}
	/**
	 * Collapses the blur panel from two seekbar rows to one, and only when exactly two rows exist.
	 * It removes mainContainer children at positions 7, 6, 5 and 4, then appends one spacer of
	 * iconOffset/2, e.g. 89px for iconOffset 178. Each removal shifts the later children down by
	 * one, so the order of the steps decides which views go.
	 */
	void removeSpaces(){
		if(this.seekbarView.size()==2&&mainContainer!=null){
		// Empties the second row of its seekbar and label before the row itself is detached.
		this.seekbarView.get(1).removeView(this.seekbarView.get(1).getSeekbar());
		this.seekbarView.get(1).removeView(this.seekbarView.get(1).getIconName());
		mainContainer.removeView(mainContainer.getChildAt(7));
		mainContainer.removeView(this.seekbarView.get(1));
		// getChildAt returns null past the end, so these checks let the steps run on a panel with
		// fewer trailing children.
		if(mainContainer.getChildAt(7)!=null){
			Log.i("Seekbar","abi tk hai space");
			mainContainer.removeView(mainContainer.getChildAt(7));
		}
		if(mainContainer.getChildAt(6)!=null){
			Log.i("Seekbar","6th child abi b hai start mein");
			mainContainer.removeViewAt(6);
		}
		// seekbarView goes back to size 1, so addMissingSeekbar rebuilds the second row on the
		// next two-seekbar blur choice.
		this.seekbarView.remove(1);
		mainContainer.removeView(mainContainer.getChildAt(5));
		mainContainer.removeView(mainContainer.getChildAt(4));
		space1=new Space(this.getActivity());
		emptyParams1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,iconOffset/(2));
		space1.setLayoutParams(emptyParams1);
		// The new spacer goes at the end of mainContainer, below the remaining row.
		mainContainer.addView(space1);
		Log.i("Seekbar","gaussian  "+mainContainer.getChildCount());
		}
	}

	/**
	 * Reports only user drags. Programmatic setProgress calls from onClick, onTouch and
	 * updateSizeValue arrive with fromUser false and are not forwarded.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// For example, id 8746 maps to seekbarView.get(1). The progress is stored on the
			// CustomSeekbar first so that onStopTrackingTouch can report it. An unknown id or a
			// missing row throws, and the update is dropped.
			try{
				((CustomSeekbar)this.seekbarView.get(seekBar.getId()-8745).getSeekbar()).setSeekbarValue(progress);
				mCallback.onSeekChanged("onProgressChanged",((CustomSeekbar)this.seekbarView.get(seekBar.getId()-8745).getSeekbar()).getSeekbarName(),progress);
			}catch(Exception e){
				
			}
	
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Reports the stored value from the last user progress change or updateSizeValue, not
	 * getProgress(), and drops the report silently if the row lookup fails.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try{
				mCallback.onSeekChanged("onStopTrack",((CustomSeekbar)this.seekbarView.get(seekBar.getId()-8745).getSeekbar()).getSeekbarName(),((CustomSeekbar)this.seekbarView.get(seekBar.getId()-8745).getSeekbar()).getSeekbarValue());
		}catch(Exception e){
			
		}
	}

	/**
	 * Has no body, so onDestroy runs no cleanup of its own before the superclass.
	 */
	public void release() {
	}
	
	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	/**
	 * Has no body; the argument is ignored.
	 */
	public void updateDirection(String address) {
	}

	/**
	 * On ACTION_DOWN the icon is tinted as selected; on ACTION_UP it returns to grey and the same
	 * blur switch as onClick runs. It always returns true, consuming the whole gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageView)v).setColorFilter(SEEKBAR_WALA_COLOR);
		 }
		 else if(event.getAction() == MotionEvent.ACTION_UP){
			 ((ImageView)v).setColorFilter(ICON_COLOR);
			 if(v.getTag().toString().equalsIgnoreCase("RadialBlur")){
					this.seekbarView.get(0).getSeekbar().setProgress(((MainActivity)getActivity()).radial[0]);
						addMissingSeekbar();
						if(this.seekbarView.get(1).getSeekbar()!=null)
						this.seekbarView.get(1).getSeekbar().setProgress(((MainActivity)getActivity()).radial[1]);
						mCallback.onUpperViewIconClicked(v.getTag().toString(),((MainActivity)getActivity()).radial[0],((MainActivity)getActivity()).radial[1]);
						}else if(v.getTag().toString().equalsIgnoreCase("LinearBlur")){
								this.seekbarView.get(0).getSeekbar().setProgress(((MainActivity)getActivity()).linear[0]);
									addMissingSeekbar();
				if(this.seekbarView.get(1).getSeekbar()!=null)
									this.seekbarView.get(1).getSeekbar().setProgress(((MainActivity)getActivity()).linear[1]);
									mCallback.onUpperViewIconClicked(v.getTag().toString(),((MainActivity)getActivity()).linear[0],((MainActivity)getActivity()).linear[1]);
						}else if(v.getTag().toString().equalsIgnoreCase("ZoomBlur")){
								this.seekbarView.get(0).getSeekbar().setProgress(((MainActivity)getActivity()).zoom[0]);
									addMissingSeekbar();
				if(this.seekbarView.get(1).getSeekbar()!=null)
									this.seekbarView.get(1).getSeekbar().setProgress(((MainActivity)getActivity()).zoom[1]);
									mCallback.onUpperViewIconClicked(v.getTag().toString(),((MainActivity)getActivity()).zoom[0],((MainActivity)getActivity()).zoom[1]);
						}else if(v.getTag().toString().equalsIgnoreCase("MedianBlur")){
								this.seekbarView.get(0).getSeekbar().setProgress(((MainActivity)getActivity()).median[0]);
									// Median here removes the second row, then the children at
									// positions 5 and 6. After the first removal shifts the list,
									// position 6 refers to what was at 7 before. Unlike
									// removeSpaces, no replacement spacer is added.
									if(this.seekbarView.size()==2){
										Log.i("Seekbar","medianblur  "+mainContainer.getChildCount());
										this.seekbarView.get(1).removeView(this.seekbarView.get(1).getSeekbar());
										this.seekbarView.get(1).removeView(this.seekbarView.get(1).getIconName());
										mainContainer.removeView(this.seekbarView.get(1));
										this.seekbarView.remove(1);
										if(mainContainer.getChildAt(5)!=null){
										mainContainer.removeView(mainContainer.getChildAt(5));
										mainContainer.removeView(mainContainer.getChildAt(6));
										Log.i("Seekbar","medianblur  inside  "+mainContainer.getChildCount());
										}
										
									}
									
									mCallback.onUpperViewIconClicked(v.getTag().toString(),((MainActivity)getActivity()).median[0],((MainActivity)getActivity()).median[1]);
						}else if(v.getTag().toString().equalsIgnoreCase("GaussianBlur")){
								this.seekbarView.get(0).getSeekbar().setProgress(((MainActivity)getActivity()).gaussian[0]);
									// Gaussian runs the same removal sequence as removeSpaces,
									// inline.
									if(this.seekbarView.size()==2){
										this.seekbarView.get(1).removeView(this.seekbarView.get(1).getSeekbar());
										this.seekbarView.get(1).removeView(this.seekbarView.get(1).getIconName());
										mainContainer.removeView(mainContainer.getChildAt(7));
										mainContainer.removeView(this.seekbarView.get(1));
										if(mainContainer.getChildAt(7)!=null){
											Log.i("Seekbar","abi tk hai space");
											mainContainer.removeView(mainContainer.getChildAt(7));
										}
										if(mainContainer.getChildAt(6)!=null){
											Log.i("Seekbar","6th child abi b hai start mein");
											mainContainer.removeViewAt(6);
										}
										this.seekbarView.remove(1);
										mainContainer.removeView(mainContainer.getChildAt(5));
										mainContainer.removeView(mainContainer.getChildAt(4));
										space1=new Space(this.getActivity());
										emptyParams1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,iconOffset/(2));
										space1.setLayoutParams(emptyParams1);
										mainContainer.addView(space1);
										Log.i("Seekbar","gaussian  "+mainContainer.getChildCount());
									}

									mCallback.onUpperViewIconClicked(v.getTag().toString(),((MainActivity)getActivity()).gaussian[0],((MainActivity)getActivity()).gaussian[1]);
						}
			 }
		// Returning true keeps later events of the gesture coming to this listener and stops any
		// click listener on the view.
		return true;
}
	/**
	 * Adds the second seekbar row whenever the list does not hold exactly two rows. It mirrors the
	 * rows from onActivityCreated but uses seekName[1] and id 8746, and adds no trailing 14-weight
	 * spacer, so its weights total 96 rather than 110.
	 */
	void addMissingSeekbar(){
		if(getActivity()!=null){
			if(seekbarView.size()!=2){
			LinearLayoutEditSeekbar customLayout=new LinearLayoutEditSeekbar(this.getActivity());
			seekbarView.add(customLayout);
			Log.i("Seekbar","start add missing seekbar   "+mainContainer.getChildCount()+"   x0   value start  "+iconOffset);
				// Raising num_of_seeks to 2 halves later spacer heights to iconOffset/(2*2).
				num_of_seeks=2;
				seekbar=new CustomSeekbar(this.getActivity());
		/** Programmatically set the properties for the seekbar. */
				seekbar.setMax(100);
				seekbar.setThumb(this.getResources().getDrawable(R.drawable.thumb_control));
				seekbar.setThumbOffset(1);
				seekbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.dialog_progress));
				seekbar.setVisibility(View.VISIBLE);
				seekbarText=new TextView(this.getActivity());
				seekbarText.setTypeface(tf);
				seekbarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13.0f);
				seekbarText.setTextColor(ICON_COLOR);
				seekbarText.setLayoutParams(seekTextParams);
				seekbar.setSeekbarName(((MainActivity)this.getActivity()).seekName[1]);
				seekbarText.setText(((MainActivity)this.getActivity()).seekName[1]);
				// Progress is preset only when an updated value exists; otherwise it starts at 0,
				// and the onClick or onTouch caller sets it right after this method returns.
				if(((MainActivity)this.getActivity()).updatedSeekValues[1]!=-1000){
						seekbar.setProgress(((MainActivity)this.getActivity()).updatedSeekValues[1]);
						seekbar.setSeekbarValue(((MainActivity)this.getActivity()).updatedSeekValues[1]);
				}
				// Fixed at 8746 because this row always becomes index 1 in seekbarView.
				seekbar.setId(8746);
				seekbarView.get(1).setSeekbar(seekbar);
				seekbarView.get(1).setIconName(seekbarText);
				seekbar.setOnSeekBarChangeListener(this);
				seekbar.setLayoutParams(seekParams);
				space2=new Space(this.getActivity());
				space2.setLayoutParams(emptyParams2);
				seekbarView.get(1).addView(space2);
				seekbarView.get(1).addView(seekbarText);
				seekbarView.get(1).addView(seekbar);
				space2=new Space(this.getActivity());
				space2.setLayoutParams(emptyParams2);
				seekbarView.get(1).addView(space2);
				mainContainer.addView(seekbarView.get(1));
				// A trailing spacer is added only when there is no child at position 6 after the
				// row has been appended.
				if(mainContainer.getChildAt(6)==null){
					Log.i("Seekbar","in getChildAt(6)");
					space1=new Space(this.getActivity());
					emptyParams1=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,iconOffset/(2*num_of_seeks));
					space1.setLayoutParams(emptyParams1);
					mainContainer.addView(space1);
				}

			}
		  }
	}
	/** Updates the value and progress of the first seekbar. */
	void updateSizeValue(int seekVal){
		// Before onActivityCreated builds the list, seekbarView is null and the call does nothing.
		// Any other failure, such as an empty list, is swallowed.
		if(seekbarView!=null){
			try{
				((CustomSeekbar)this.seekbarView.get(0).getSeekbar()).setSeekbarValue(seekVal);
				// The stored value is set first. This setProgress is programmatic, so
				// onProgressChanged does not echo it back to the host.
				this.seekbarView.get(0).getSeekbar().setProgress(seekVal);
			}
			catch(Exception e){
				
			}
		}
	}
	
}
