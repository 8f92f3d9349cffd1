/*
 * A fragment that shows a horizontal strip of ten category icons above a three-column grid of
 * shapes, filling the grid from GridAdapterKohli. The host must be a MainActivity that supplies
 * screen width, height and doubleDeckKaSize, and must implement onGridItemClickedListener.
 * onCreateView inflates the layout, and onActivityCreated then builds the strip, sizes the views
 * and loads the first category. Tapping an icon highlights it and replaces the grid adapter with
 * that category's type code and item count. Tapping a grid cell sends the current type and a
 * 1-based position to the host.
 */
package com.ralveno.finalworkspace;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.overam.GridAdapterKohli;

import java.util.LinkedList;

public class ShapeCategory extends Fragment implements View.OnClickListener,
		OnItemClickListener {

	/**
	 * Set in onAttach from the host activity, and used by onItemClick to report selections.
	 */
	onGridItemClickedListener mCallback;
	View rootView;
	int screenWidth;
	int screenHeight;
	LinearLayout shapeCategoryContainer;
	HorizontalScrollView shapeScroller;
	LinearLayout.LayoutParams shapeScrollerParams, colorGridParams;
	GridView shapesGrid;
	int categoryCount = 10;
	LinkedList<ImageView> categoryMainContainer;
	LinearLayout mainContainer;
	int LRMargin;
	LinearLayout.LayoutParams categoryImageParams;
	ImageView categoryImage;
	TextView categoryName;
	double doubleDeckKaSize;
	/**
	 * Category codes kept as strings so they can serve as view tags; icon i is tagged with
	 * type[i], and the codes are parsed to ints for the adapter and the callback.
	 */
	String[] type = { "600", "0", "400", "300", "200", "500", "700", "100",
			"800", "900", "1000" };
	int ICON_COLOR = Color.argb(255, 65, 61, 61);
	int GRAY_COLOR = Color.argb(255, 36, 41, 45);
	int SEEKBAR_WALA_COLOR = Color.argb(255, 0, 182, 153);
	int TEXT_COLOR = Color.argb(255, 110, 110, 110);
	/**
	 * Starts as the first category, so grid taps made before any icon tap report 600, the type the
	 * grid is first loaded with.
	 */
	String typeClicked = type[0];

	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the sizes are applied later in code from the screen
		// dimensions.
		rootView = inflater.inflate(R.layout.shape_category, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Activity activityKa = getActivity();
		try {
			if (activityKa != null) {

				// The cast to MainActivity is inside the try, so a host of another class throws
				// ClassCastException, which the catch only prints, leaving the fragment unbuilt.
				screenWidth = ((MainActivity) getActivity()).screenWidth;
				screenHeight = ((MainActivity) getActivity()).screenHeight;
				doubleDeckKaSize = ((MainActivity) getActivity()).doubleDeckKaSize;

				// Side margin of each icon, about 4.86% of screen width; a 720 px wide screen
				// gives (int)(720 * 0.04861) = 34 px.
				LRMargin = (int) (screenWidth * 0.04861);

				shapeCategoryContainer = (LinearLayout) rootView
						.findViewById(R.id.shapeCategory);
				shapesGrid = (GridView) rootView.findViewById(R.id.shapesGrid);
				shapeScroller = (HorizontalScrollView) rootView
						.findViewById(R.id.categoryScroller);
				mainContainer = (LinearLayout) rootView
						.findViewById(R.id.shapeParent);

				// The strip is one eighth of the screen width tall, for example 90 px on a 720 px
				// wide screen.
				shapeScrollerParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 8);

				shapeScroller.setLayoutParams(shapeScrollerParams);

				// The grid takes the height left below the strip: with 720 x 1280 that is 1280 -
				// 90 = 1190 px.
				colorGridParams = new LinearLayout.LayoutParams(screenWidth,
						screenHeight - (screenWidth / 8));

				colorGridParams.rightMargin = (int) (screenWidth * 0.012F);

				shapesGrid.setNumColumns(3);
				shapesGrid.setVerticalSpacing((int) (screenWidth * 0.012));
				shapesGrid.setHorizontalSpacing((int) (screenWidth * 0.006));
				shapesGrid.setGravity(Gravity.CENTER);

				shapesGrid.setLayoutParams(colorGridParams);

				// The empty listener makes the strip clickable, so taps between icons are taken by
				// it and reach no view behind it.
				shapeCategoryContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

				categoryMainContainer = new LinkedList<ImageView>();
				// Icons are squares as tall as the strip, so each fills the strip's height.
				categoryImageParams = new LinearLayout.LayoutParams(
						screenWidth / 8, screenWidth / 8);

				categoryImageParams.setMargins(LRMargin, 0, LRMargin, 0);

				// The initial adapter matches the first branch of onClick (type 600, 31 items), so
				// the grid agrees with the icon highlighted in case 0.
				shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),
						screenWidth, Integer.parseInt(type[0]), 31,
						screenHeight));
				shapesGrid.setOnItemClickListener(ShapeCategory.this);

				for (int i = 0; i < categoryCount; i++) {
					categoryImage = new ImageView(getActivity());
					// Each icon starts gray; case 0 below overrides this with the accent color to
					// mark the default selection.
					categoryImage.setColorFilter(TEXT_COLOR);
					categoryName = new TextView(getActivity());
					categoryName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 8.6);
					categoryName.setGravity(Gravity.CENTER);
					categoryName.setTextColor(ICON_COLOR);

					categoryImage.setLayoutParams(categoryImageParams);
					categoryMainContainer.add(categoryImage);
					// onClick finds the highlighted icon again by this tag, so every tag in the
					// strip has to be unique.
					categoryMainContainer.get(i).setTag(type[i]);
					switch (i) {
					case 0:
						categoryMainContainer.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.basic));
						categoryImage.setColorFilter(SEEKBAR_WALA_COLOR);
						break;

					case 1:
						categoryMainContainer.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.circles));
						break;

					case 2:
						categoryMainContainer.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.complex));

						break;

					case 3:
						categoryMainContainer.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.stars));

						break;
					case 4:
						categoryMainContainer.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.filled));

						break;
					case 5:
						categoryMainContainer.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),R.drawable.three_d));

						break;
					case 6:
						categoryMainContainer.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.twisted));

						break;
					case 7:
						categoryMainContainer.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.crystals));

						break;
					case 8:
						categoryMainContainer.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.superfine));

						break;

					case 9:
						categoryMainContainer.get(i).setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.shape));

						break;

					}

					// Icons are added and get their click listener only when the strip exists;
					// otherwise they stay in the list but are never shown.
					if (shapeCategoryContainer != null) {
						categoryMainContainer.get(i).setOnClickListener(this);
						shapeCategoryContainer
								.addView(categoryMainContainer.get(i));
					}
				}

				Animation animation;
				// The parent slides up, with the duration set to 170 ms in code.
				animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
				animation.setDuration(170);
				animation.setAnimationListener(new Animation.AnimationListener() {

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

				if (mainContainer != null) {
					mainContainer.startAnimation(animation);
				}
				
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		
		if (getActivity() != null && shapesGrid != null) {
			// The tapped icon's tag becomes the current type, which later grid taps report.
			typeClicked = v.getTag().toString();
			
			// The loop is bounded by the strip's child count but indexes the list; both hold the
			// same ten icons in the same order, so the indices match.
			for (int i = 0; i < shapeCategoryContainer.getChildCount(); i++) {
				if (categoryMainContainer != null) {
					categoryMainContainer.get(i).setColorFilter(TEXT_COLOR);
				}
			}
			((ImageView) shapeCategoryContainer.findViewWithTag(typeClicked))
					.setColorFilter(SEEKBAR_WALA_COLOR);

			// Each tag maps to a fixed item count for the new adapter; for example, tag "400"
			// (type[2]) loads 34 items. A tag that matches no branch keeps the old adapter, though
			// the highlight has already moved.
			if (v.getTag().toString().equals(type[0])) {
				shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),
						screenWidth, Integer.parseInt(type[0]), 31,
						screenHeight));
			} else if (v.getTag().toString().equals(type[1])) {
				shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),
						screenWidth, Integer.parseInt(type[1]), 24,
						screenHeight));
			} else if (v.getTag().toString().equals(type[2])) {
				shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),
						screenWidth, Integer.parseInt(type[2]), 34,
						screenHeight));
			} else if (v.getTag().toString().equals(type[3])) {
				shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),
						screenWidth, Integer.parseInt(type[3]), 14,
						screenHeight));
			} else if (v.getTag().toString().equals(type[4])) {
				shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),
						screenWidth, Integer.parseInt(type[4]), 37,
						screenHeight));
			} else if (v.getTag().toString().equals(type[5])) {
				shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),
						screenWidth, Integer.parseInt(type[5]), 10,
						screenHeight));
			} else if (v.getTag().toString().equals(type[6])) {
				shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),
						screenWidth, Integer.parseInt(type[6]), 7,
						screenHeight));
			} else if (v.getTag().toString().equals(type[7])) {
				shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),
						screenWidth, Integer.parseInt(type[7]), 11,
						screenHeight));
			} else if (v.getTag().toString().equals(type[8])) {
				shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),
						screenWidth, Integer.parseInt(type[8]), 20,
						screenHeight));
			} else if (v.getTag().toString().equals(type[9])) {
				shapesGrid.setAdapter(new GridAdapterKohli(getActivity(),
						screenWidth, Integer.parseInt(type[9]), 20,
						screenHeight));
			}

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The cast happens at attach time, so a host without the interface fails at once with
			// a message naming it, not later on a grid tap.
			mCallback = (onGridItemClickedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onGridItemClickedListener");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Example: after tapping the third icon (tag "400"), a tap on the first grid cell
		// (position 0) calls onGridItemClicked(400, 1).
		if (getActivity() != null) {

			// grid positions are reported 1-based
			mCallback.onGridItemClicked(Integer.parseInt(typeClicked), position + 1);

		}

	}

	/**
	 * Implemented by the host activity to receive the chosen category code and the 1-based cell
	 * position.
	 */
	interface onGridItemClickedListener {
		public void onGridItemClicked(int type, int position);

	}

}
