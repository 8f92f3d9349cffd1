/*
 * A fragment that shows a horizontal strip of ten category icons above a three-column grid of
 * shapes, sized from the hosting CameraActivity's screen dimensions. onActivityCreated builds the
 * icons and tags each with a code from type. It highlights the first icon and fills the grid
 * through GridAdapterKohli using code 600. Tapping an icon (onClick) clears every tint, highlights
 * the tapped icon, stores its tag in typeClicked and swaps in a new adapter for that code. Tapping
 * a grid cell reports typeClicked and the 1-based cell position to the activity, which onAttach
 * requires to implement onGridItemClickedListener.
 */
package com.ralveno.overam.camera;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.overam.GridAdapterKohli;

import java.util.LinkedList;

@SuppressWarnings("deprecation")
public class ShapeCategoryCamera extends android.app.Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Copied from CameraActivity in onActivityCreated; they stay zero until then, so every size
	 * derived from them must be computed after that call.
	 */
	int screenWidth,screenHeight;
	/**
	 * Left and right margin of each category icon, 3/80 of the screen width; for example, a width
	 * of 1080 gives 3240/80 = 40 px.
	 */
	int LRMargin;
	View v;
	double doubleDeckKaSize;
	/**
	 * Icons kept in the order they are added, so index i matches type[i] and child i of
	 * shapeCategoryContainer; onClick relies on that alignment.
	 */
	LinkedList<ImageView> categoryMainContainer;
	LinearLayout.LayoutParams colorGridParams,shapeScrollerParams,categoryImageParams;
	ImageView categoryImage;
	TextView categoryName;
	/**
	 * Number of icons built. type has eleven entries, so the loop never reaches the last code,
	 * "1000".
	 */
	int categoryCount = 10;
	
	int ICON_COLOR 	= Color.argb(255, 65, 61, 61);
	int GRAY_COLOR 	= Color.argb(255, 36, 41, 45);
	int TEXT_COLOR 	= Color.argb(255, 110, 110, 110);
	int SEEKBAR_WALA_COLOR = Color.argb(255, 0, 182, 153);
	/**
	 * Category codes in icon order; each is attached as a view tag, parsed to int for the adapter
	 * and passed back through the callback.
	 */
	String[] type = {"600","0","400","300","200","500","700","100","800","900","1000"};
	/**
	 * Code of the selected category. It starts at type[0] to agree with the initial grid adapter
	 * and the initial highlight.
	 */
	String typeClicked = type[0];
	LinearLayout shapeCategoryContainer,mainContainer;
	HorizontalScrollView shapeScroller;
	GridView shapesGrid;
	onGridItemClickedListener 	mCallback;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
        // Stored so onActivityCreated can look up child views, which means onCreateView must run
        // first.
        v = inflater.inflate(R.layout.shape_category, null);			
        return v;
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final Activity activity = getActivity();
		// Any exception during setup is printed and swallowed, which can leave a partly built
		// strip and grid.
		try {
			if (activity != null) {
				 // The cast assumes the host is CameraActivity; any other host throws
				 // ClassCastException, which the catch below absorbs.
				 screenWidth			= ((CameraActivity)getActivity()).screenWidth;
				 screenHeight			= ((CameraActivity)getActivity()).screenHeight;
				 doubleDeckKaSize		= ((CameraActivity)getActivity()).doubleDeckKaSize;
				 
				 LRMargin		= (3*screenWidth)/80;
				 shapeCategoryContainer = (LinearLayout)v.findViewById(R.id.shapeCategory);
				 shapesGrid				= (GridView)v.findViewById(R.id.shapesGrid);
				 shapeScroller			= (HorizontalScrollView)v.findViewById(R.id.categoryScroller);
				 mainContainer			= (LinearLayout)v.findViewById(R.id.shapeParent);
				 
				 // The strip is one eighth of the screen width tall, the same size as each square
				 // icon set at categoryImageParams.
				 shapeScrollerParams		  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(screenWidth/8));
				 shapeScroller.setLayoutParams(shapeScrollerParams);
				 
				 // The grid spans the full width and the height left below the strip; for example,
				 // 1080x1920 gives 1920 - 1080/8 = 1785 px.
				 colorGridParams		  = new LinearLayout.LayoutParams(screenWidth,(screenHeight-(screenWidth/8)));
				 colorGridParams.rightMargin = (int) (0.012f*screenWidth);
				 shapesGrid.setNumColumns(3);
				 shapesGrid.setVerticalSpacing((int) (0.012*screenWidth));
				 shapesGrid.setHorizontalSpacing((int) (0.006*screenWidth));
				 shapesGrid.setLayoutParams(colorGridParams);
				
				 // swallow clicks on the category bar itself
				 shapeCategoryContainer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				 categoryMainContainer 		= new LinkedList<ImageView>();
				 categoryImageParams 		= new LinearLayout.LayoutParams(screenWidth/8,screenWidth/8);
				 categoryImageParams.setMargins(LRMargin, 0, LRMargin, 0);
				 // The initial grid uses the same code and fourth argument (31) as the type[0]
				 // branch in onClick, so the first load matches a tap on the first icon.
				 shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),screenWidth,Integer.parseInt(type[0]),31,screenHeight));
				 shapesGrid.setOnItemClickListener(this);
				
				 for(int i = 0;i<categoryCount;i++)
				 { 
					 // categoryImage is reassigned on each pass, so after the loop it refers only
					 // to the last icon.
					 categoryImage	= new ImageView(getActivity());
					 categoryImage.setColorFilter(TEXT_COLOR);
					 categoryName = new TextView(getActivity());
					 categoryName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.6f);
					 categoryName.setGravity(Gravity.CENTER);
					 categoryName.setTextColor(TEXT_COLOR);
					 categoryImage.setLayoutParams(categoryImageParams);
					 categoryMainContainer.add(categoryImage);
					 
					 // The tag lets onClick read the tapped code and lets findViewWithTag find the
					 // icon again; every tag is distinct, so lookups are unambiguous.
					 categoryMainContainer.get(i).setTag(type[i]);
					 switch (i) 
					 {
					case 0:
						categoryMainContainer.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.basic));
						   // Marks the first category as selected at startup, matching
						   // typeClicked's initial value.
						   categoryImage.setColorFilter(SEEKBAR_WALA_COLOR);
						break;
					case 1:
						categoryMainContainer.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circles));
						break;
					case 2:
						categoryMainContainer.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.complex));
						break;
					case 3:
						categoryMainContainer.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.stars));
						break;
					case 4:
						categoryMainContainer.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.filled));
						break;
					case 5:
						categoryMainContainer.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.three_d));
						break;
					case 6:
						categoryMainContainer.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.twisted));
						break;
					case 7:
						categoryMainContainer.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.crystals));
						break;
					case 8:
						categoryMainContainer.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.superfine));
						break;
					case 9:
						categoryMainContainer.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shape));
						break;
					default:
						break;
					}
					if(shapeCategoryContainer!=null){
						categoryMainContainer.get(i).setOnClickListener(ShapeCategoryCamera.this);
						shapeCategoryContainer.addView(categoryMainContainer.get(i));
					}
					 
				 }
				 // Loads the slide_up animation with its duration overridden to 180 ms and plays
				 // it on the whole panel once setup finishes.
				 Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
				 anim.setDuration(180);
				 anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				 if(mainContainer!=null){
				 mainContainer.startAnimation(anim);
				 }
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		// Does nothing when detached or when setup never reached the grid.
		if(getActivity() != null && shapesGrid !=null){
			typeClicked = v.getTag().toString();
			// The bound is the container's child count while indexing categoryMainContainer; the
			// two stay equal because each icon is added to both together.
			for(int i = 0;i<shapeCategoryContainer.getChildCount();i++){
				if(categoryMainContainer != null){
					categoryMainContainer.get(i).setColorFilter(TEXT_COLOR);
				}
			}
			// findViewWithTag compares tags with equals, so it returns the icon whose tag string
			// matches the tapped one.
			ImageView imageView = (ImageView)shapeCategoryContainer.findViewWithTag(typeClicked);		
			imageView.setColorFilter(SEEKBAR_WALA_COLOR);
			
			// Each branch builds a fresh adapter from the tapped code and a per-category fourth
			// argument; a tag matching none of the branches leaves the old adapter in place.
			if(v.getTag().toString().equals(type[0])){
				shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),screenWidth,Integer.parseInt(type[0]),31,screenHeight));		
		    }
		    else if(v.getTag().toString().equals(type[1])){
		    	shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),screenWidth,Integer.parseInt(type[1]),24,screenHeight));
		    } else if(v.getTag().toString().equals(type[2])) {
		    	 shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),screenWidth,Integer.parseInt(type[2]),34,screenHeight));
		    } else if(v.getTag().toString().equals(type[3])) {
		    	 shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),screenWidth,Integer.parseInt(type[3]),14,screenHeight));
		    } else if(v.getTag().toString().equals(type[4])) {
		         shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),screenWidth,Integer.parseInt(type[4]),37,screenHeight));
		    } else if(v.getTag().toString().equals(type[5])) {		    	
		    	 shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),screenWidth,Integer.parseInt(type[5]),10,screenHeight));
		    } else if(v.getTag().toString().equals(type[6])) {
		    	 shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),screenWidth,Integer.parseInt(type[6]),7,screenHeight));
		    } else if(v.getTag().toString().equals(type[7])) {
		    	 shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),screenWidth,Integer.parseInt(type[7]),11,screenHeight));
		    } else if(v.getTag().toString().equals(type[8])) {
		    	 shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),screenWidth,Integer.parseInt(type[8]),20,screenHeight));
		    } else if(v.getTag().toString().equals(type[9])) {
		    	 shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),screenWidth,Integer.parseInt(type[9]),20,screenHeight));
		    }
		}
		
	}
	
	/**
	 * Implemented by the host activity to receive the selected category code and the 1-based item
	 * number.
	 */
	interface onGridItemClickedListener
	{		// categoryType, drawableNumber
	    void onGridItemClicked(int typeClicked, int itemNumber);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
    	 try
     	{
     		// Fails fast at attach time if the activity cannot receive grid clicks, instead of
     		// failing later in onItemClick.
     		mCallback = (onGridItemClickedListener) activity;

         }
         catch (ClassCastException e) 
         {
        	 throw new ClassCastException(activity.toString() + " must implement onGridItemClickedListener");
         }
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		if(getActivity()!=null){
		// AdapterView positions start at 0, hence +1; for example, the first cell under code "400"
		// reports (400, 1).
		mCallback.onGridItemClicked(Integer.parseInt(typeClicked),position+1);
		}
	}

}
