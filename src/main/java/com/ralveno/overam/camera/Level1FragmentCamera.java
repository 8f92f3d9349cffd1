/*
 * Builds a row of five tappable tool icons (shapes, stroke, capture, blur, colour overlay) inside
 * the level1 layout and reports which one was picked to the host activity. onActivityCreated reads
 * screen sizes from the host CameraActivity, sizes the icons from the screen width and fills
 * imageIconContainer with one CustomLinearLayout per tool. Clicks go to onClick, which resets
 * every icon's tint, highlights the tapped one and passes its TAG to the OnLevel1ClickedCamera
 * callback set in onAttach. resetColor lets the host later return a single icon to its resting
 * tint.
 */
package com.ralveno.overam.camera;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.finalworkspace.CustomLinearLayout;

import java.util.LinkedList;

public class Level1FragmentCamera extends Fragment implements OnTouchListener,
		OnClickListener

{
	/**
	 * The host activity must implement this, which onAttach enforces. Each accepted tap passes the
	 * tapped container's TAG string, for example "shapes" or "capture".
	 */
	public interface OnLevel1ClickedCamera {
		public void onLevel1FragmentClicked(String tag);
	}

	View v;
	CustomLinearLayout elementContainer;
	LinearLayout mainContainer, fragmentContainer;
	ImageView shapes, strokeColor, strokeWidth, blur, effects, colorOverlay;
	OnLevel1ClickedCamera mCallback;
	int LRMargin;
	/**
	 * x and y hold the ACTION_DOWN position; newX and newY hold later positions that onTouch
	 * compares against it.
	 */
	float x, y, newX, newY;
	int screenWidth, screenHeight, TBMargin, iconSize;
	/**
	 * Holds the five containers in build order, so index i matches the switch case that built it;
	 * onClick and resetColor scan it by TAG.
	 */
	LinkedList<CustomLinearLayout> imageIconContainer;
	ImageView imageIcon;
	TextView imageName;
	LinearLayout.LayoutParams iconParams, captureParams;
	String SHAPES_TAG = "shapes", STROKECOLOR_TAG = "strokeColor", STROKE = "strokeWidth",
			BLUR_TAG = "blur", EFFECTS_TAG = "effects", COLOROVERLAY_TAG = "colorOverlay",
			GLOW_TAG = "glow", CAPTURE = "capture";

	/**
	 * ICON_COLOR marks a pressed or selected icon. SEEKBAR_WALA_COLOR is the resting tint for the
	 * EFFECTS_TAG and STROKE tags, while every other icon rests with no filter.
	 */
	int ICON_COLOR = Color.argb(255, 245, 245, 245);
	int SEEKBAR_WALA_COLOR = Color.argb(255, 30, 160, 180);
	int i = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.level1, null);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All layout sizes come from the host's screen width, so the host must have set those
		// fields before this runs.
		Activity activity = getActivity();
		try {
			if (activity != null) {
				// These casts require the host to be a CameraActivity; any other host throws, the
				// catch below swallows it, and no icons are added.
				screenWidth = ((CameraActivity) getActivity()).screenWidth;
				screenHeight = ((CameraActivity) getActivity()).screenHeight;
				// With a 1080-pixel-wide screen, LRMargin is (int) 48.6 = 48 and iconSize is 108.
				LRMargin = (int) (screenWidth * 0.045);
				iconSize = screenWidth / 10;
				// This is 5 dp in pixels; at density 3 it gives 15.
				TBMargin = (int) (10 * getResources().getDisplayMetrics().density / 2);

				Typeface tf = Typeface.createFromAsset(getActivity()
						.getAssets(), "fonts/Roboto-Regular.ttf");

				mainContainer = (LinearLayout) v
						.findViewById(R.id.level1Fragment_container);
				fragmentContainer = ((CameraActivity) getActivity())
						.level1Fragment;

				imageIconContainer = new LinkedList<CustomLinearLayout>();

				iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);

				iconParams.setMargins(LRMargin, 0, LRMargin, 0);
				captureParams = new LinearLayout.LayoutParams(iconSize, iconSize);
				// The capture icon gets 1.6 times the normal side margin to set it apart: at 1080
				// pixels that is (int) 77.76 = 77, against 48 for the others.
				captureParams.setMargins((int) (screenWidth * 0.045 * 1.6), 0,
						(int) (screenWidth * 0.045 * 1.6), 0);

				i = 0;
				while (i < 5) {
					CustomLinearLayout customLayout = new CustomLinearLayout(
							getActivity());
					imageIconContainer.add(customLayout);
					// imageIcon and imageName are overwritten on every pass, so each container
					// keeps its own references through setIconImage and setIconName, and later
					// code reads them back from the container.
					imageIcon = new ImageView(getActivity());
					imageName = new TextView(getActivity());
					imageName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f);
					imageName.setTypeface(tf);
					imageName.setGravity(Gravity.CENTER);
					imageName.setTextColor(ICON_COLOR);

					switch (i) {
					case 0:
						imageIconContainer
								.get(i)
								.setBitmap(
										BitmapFactory.decodeResource(
												getResources(),
												R.drawable.shapes_camera));
						imageIconContainer.get(i).setTAG(SHAPES_TAG);
						imageIconContainer.get(i).setTag(SHAPES_TAG);
						imageIconContainer.get(i).setText(
								getString(R.string.shapes));
						imageIconContainer.get(i).setIconName(imageName);
						imageIconContainer.get(i).setIconImage(imageIcon);
						imageIcon.setLayoutParams(iconParams);
						imageIconContainer.get(i).addView(imageIcon);
						imageIconContainer.get(i).addView(imageName);
						break;

					case 1:
						imageIconContainer
								.get(i)
								.setBitmap(
										BitmapFactory.decodeResource(
												getResources(),
												R.drawable.stroke_camera));

						imageIconContainer.get(i).setTAG(STROKE);
						imageIconContainer.get(i).setTag(STROKE);
						imageIconContainer.get(i).setText(
								getString(R.string.stroke));
						imageIconContainer.get(i).setIconName(imageName);
						imageIconContainer.get(i).setIconImage(imageIcon);
						imageIcon.setLayoutParams(iconParams);
						imageIconContainer.get(i).addView(imageIcon);
						imageIconContainer.get(i).addView(imageName);
						break;

					// The capture slot gets no text label and uses captureParams instead of
					// iconParams.
					case 2:
						imageIconContainer
								.get(i)
								.setBitmap(
										BitmapFactory
												.decodeResource(
														getResources(),
														R.drawable.seek_thumb_khaali));

						imageIconContainer.get(i).setTAG(CAPTURE);
						imageIconContainer.get(i).setTag(CAPTURE);

						imageIconContainer.get(i).setIconImage(imageIcon);
						imageIcon.setLayoutParams(captureParams);
						imageIconContainer.get(i).addView(imageIcon);

						break;

					case 3:
						// The blur icon starts tinted, unlike the other four icons.
						imageIcon.setColorFilter(SEEKBAR_WALA_COLOR,
								PorterDuff.Mode.SRC_ATOP);
						imageIconContainer.get(i)
								.setBitmap(
										BitmapFactory.decodeResource(
												getResources(),
												R.drawable.blur_camera));
						imageIconContainer.get(i).setTAG(BLUR_TAG);
						imageIconContainer.get(i).setTag(BLUR_TAG);
						imageIconContainer.get(i).setText(
								getString(R.string.blurType));
						imageIconContainer.get(i).setIconName(imageName);
						imageIconContainer.get(i).setIconImage(imageIcon);
						imageIcon.setLayoutParams(iconParams);
						imageIconContainer.get(i).addView(imageIcon);
						imageIconContainer.get(i).addView(imageName);
						break;

					case 4:
						imageIconContainer
								.get(i)
								.setBitmap(
										BitmapFactory.decodeResource(
												getResources(),
												R.drawable.coloroverlay_camera));
						imageIconContainer.get(i).setTAG(COLOROVERLAY_TAG);
						imageIconContainer.get(i).setTag(COLOROVERLAY_TAG);
						imageIconContainer.get(i).setText(
								getString(R.string.colorOverlay));
						imageIconContainer.get(i).setIconName(imageName);
						imageIconContainer.get(i).setIconImage(imageIcon);
						imageIcon.setLayoutParams(iconParams);
						imageIconContainer.get(i).addView(imageIcon);
						imageIconContainer.get(i).addView(imageName);
						break;

					}

					// Containers are added to mainContainer in index order, so the on-screen order
					// is shapes, stroke, capture, blur, colour overlay.
					imageIconContainer.get(i).setOnClickListener(this);
					mainContainer.addView(imageIconContainer.get(i));
					i++;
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
			// A host that does not implement the callback fails at attach time with a message that
			// names the activity, not later at the first tap.
			mCallback = (OnLevel1ClickedCamera) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnLevel1ClickedCamera");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = event.getX();
			y = event.getY();
			((CustomLinearLayout) v).getIconImage().setColorFilter(ICON_COLOR);
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			newX = event.getX();
			newY = event.getY();

			// Dragging more than one icon width away drops the highlight while the finger is still
			// down.
			if (Math.abs(newX - x) > iconSize || Math.abs(newY - y) > iconSize) {
				((CustomLinearLayout) v).getIconImage().setColorFilter(null);
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			newX = event.getX();
			newY = event.getY();

			// With iconSize 108, a press at (50,50) released at (200,60) has dx 150 > 108, so the
			// tint is restored but no callback is fired.
			if (Math.abs(newX - x) > iconSize || Math.abs(newY - y) > iconSize) {
				if (v.getTag().toString().equals(EFFECTS_TAG)
						|| v.getTag().toString().equals(STROKE)) {
					((CustomLinearLayout) v).getIconImage().setColorFilter(SEEKBAR_WALA_COLOR);
				} else {
					((CustomLinearLayout) v).getIconImage().setColorFilter(null);
				}
			} else {
				if (v.getTag().toString().equals(EFFECTS_TAG)
						|| v.getTag().toString().equals(STROKE)) {
					((CustomLinearLayout) v).getIconImage().setColorFilter(SEEKBAR_WALA_COLOR);
				} else {
					((CustomLinearLayout) v).getIconImage().setColorFilter(null);
				}
				mCallback.onLevel1FragmentClicked(((CustomLinearLayout) v)
						.getTAG());
			}

		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (getActivity() != null) {
			// Each icon is reset to its resting tint, and the tapped container's icon is set to
			// ICON_COLOR on every pass, so it ends highlighted.
			for (int i = 0; i < imageIconContainer.size(); i++) {
				if (imageIconContainer.get(i).getTAG().equals(EFFECTS_TAG)
						|| imageIconContainer.get(i).getTAG().equals(STROKE)) {
					imageIconContainer.get(i).getIconImage()
							.setColorFilter(SEEKBAR_WALA_COLOR);

				} else {
					imageIconContainer.get(i).getIconImage()
							.setColorFilter(null);

				}

				((CustomLinearLayout) v).getIconImage().setColorFilter(
						ICON_COLOR);

			}
			mCallback.onLevel1FragmentClicked(((CustomLinearLayout) v).getTAG());
		}

	}

	/**
	 * Restores the resting tint of the first container whose TAG equals the argument and stops
	 * there. An unknown tag, or a call before onActivityCreated has built the list, changes
	 * nothing.
	 */
	public void resetColor(String TAG) {
		if (getActivity() != null && imageIconContainer != null) {
			Log.i("Level1", "ImageIconCoontainer!null  " + TAG);
			for (int i = 0; i < imageIconContainer.size(); i++) {
				if (imageIconContainer.get(i).getTAG().equals(TAG)) {
					if (TAG.equals(EFFECTS_TAG) || TAG.equals(STROKE))
						imageIconContainer.get(i).getIconImage()
								.setColorFilter(SEEKBAR_WALA_COLOR);
					else
						imageIconContainer.get(i).getIconImage()
								.setColorFilter(null);
					return;
				}
			}
		}

	}

}
