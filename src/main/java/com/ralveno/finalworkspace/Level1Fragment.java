/*
 * Builds a deck of seven tool icons inside the level1 layout and reports which tool the user picks
 * to the host activity by its tag string. onAttach binds the activity as the OnLevel1Clicked
 * callback, onCreateView inflates the layout, and onActivityCreated then reads screen size from
 * MainActivity, sizes the icons and fills the container. A click grays every icon, tints the
 * chosen one with the accent color and passes its tag on; resetColor lets the activity gray one
 * icon again by tag.
 */
package com.ralveno.finalworkspace;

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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;

import java.util.LinkedList;

public class Level1Fragment extends Fragment implements View.OnTouchListener, View.OnClickListener {
    /**
     * Host activity, set in onAttach; every pick is passed to it as a tag string.
     */
    OnLevel1Clicked mCallback;

    LinearLayout fragmentContainer;
    LinearLayout mainContainer;
    CustomLinearLayout elementContainer;

    /**
     * Icons in build order, so index i matches the switch case that built it; stays null until
     * onActivityCreated runs, which resetColor checks.
     */
    LinkedList<CustomLinearLayout> imageIconContainer;
    ImageView imageIcon;
    TextView imageName;
    /**
     * Touch-down position in the view's own coordinates, compared with newX and newY to tell a tap
     * from a drag.
     */
    float x, y;
    float newX, newY;
    LinearLayout.LayoutParams iconParams;


    // tool tags reported to the activity when an icon is clicked
    String SHAPES_TAG = "shapes", STROKECOLOR_TAG = "strokeColor", STROKE = "strokeWidth", BLUR_TAG = "blur", EFFECTS_TAG = "effects", COLOROVERLAY_TAG = "colorOverlay", GLOW_TAG = "glow", TUTORIALS = "tutorials";
    /**
     * Root inflated in onCreateView; onActivityCreated looks up the container inside it, relying
     * on the lifecycle calling onCreateView first.
     */
    View v;


    ImageView shapes, strokeColor, strokeWidth, blur, effects, colorOverlay;

    /**
     * Screen size in pixels, copied from MainActivity when the deck is built.
     */
    int screenWidth, screenHeight;
    /**
     * Idle gray tint for icons and labels; SEEKBAR_WALA_COLOR below marks the selected icon.
     */
    int ICON_COLOR = Color.argb(255, 110, 110, 110);
    int SEEKBAR_WALA_COLOR = Color.argb(255, 0, 182, 153);
    /**
     * i is a field, not a loop local. onActivityCreated resets it before each build, so a
     * recreated view gets the whole deck again.
     */
    int iconSize, TBMargin, LRMargin, i = 0, NO_OF_ICONS_IN_DECK = 7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.level1, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        try {
            if (activity != null) {
                // The host must be MainActivity; any other host throws a ClassCastException here,
                // which the catch below prints, leaving the deck empty.
                screenWidth = ((MainActivity) getActivity()).screenWidth;
                screenHeight = ((MainActivity) getActivity()).screenHeight;

                // All sizes scale with screen width, e.g. 1080 px gives LRMargin 36, iconSize 108
                // and TBMargin 10 (1080 / 99 truncates).
                LRMargin = screenWidth / 30;
                iconSize = screenWidth / 10;
                TBMargin = screenWidth / 99;

                Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                mainContainer = (LinearLayout) v.findViewById(R.id.level1Fragment_container);
                fragmentContainer = ((MainActivity) getActivity()).level1Fragment;

                mainContainer.setBackgroundResource(R.drawable.linear_bg);


                imageIconContainer = new LinkedList<CustomLinearLayout>();

                // Each icon is a square of iconSize pixels.
                iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                // Side margins are 0.45 of the width spread over eleven gaps, e.g. 0.45 * 1080 /
                // 11 = 44.18, cast down to 44 px; this one params object is shared by every icon.
                iconParams.setMargins((int) (((0.45 * screenWidth) / 11)), 0, (int) (((0.45 * screenWidth) / 11)), 0);
                i = 0;
                while (i < NO_OF_ICONS_IN_DECK) {

                    // Appending before use keeps get(i) pointing at the new container, since the
                    // list holds exactly i items before the add.
                    imageIconContainer.add(new CustomLinearLayout(getActivity()));

                    // Code to set the image to the linear layout
                    imageIcon = new ImageView(getActivity());
                    // Padding is in raw pixels, not scaled by density.
                    imageIcon.setPadding(8, 8, 8, 8);

                    // SRC_ATOP paints the gray only over the icon's opaque pixels, so its shape
                    // stays visible.
                    imageIcon.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_ATOP);

                    imageName = new TextView(getActivity());
                    // Label size is in dp, so it scales with density, unlike the padding.
                    imageName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 9.6);
                    imageName.setTypeface(tf);
                    imageName.setGravity(Gravity.CENTER);
                    imageName.setTextColor(ICON_COLOR);


                    // Cases differ only in bitmap, tag and label; setTAG stores the string read by
                    // onClick and resetColor, while setTag sets the View tag that onTouch reads,
                    // so both must be set.
                    switch (i) {
                        case 0:
                            imageIconContainer.get(i).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shape));
                            imageIconContainer.get(i).setTAG(SHAPES_TAG);
                            imageIconContainer.get(i).setTag(SHAPES_TAG);

                            imageIconContainer.get(i).setText(getString(R.string.shapes));
                            imageIconContainer.get(i).setIconName(imageName);

                            imageIconContainer.get(i).setIconImage(imageIcon);
                            imageIcon.setLayoutParams(iconParams);
                            imageIconContainer.get(i).addView(imageIcon);
                            imageIconContainer.get(i).addView(imageName);

                            break;
                        case 1:
                            imageIconContainer.get(i).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.strokewidth));
                            imageIconContainer.get(i).setTAG(STROKE);
                            imageIconContainer.get(i).setTag(STROKE);

                            imageIconContainer.get(i).setText(getString(R.string.stroke));
                            imageIconContainer.get(i).setIconName(imageName);

                            imageIconContainer.get(i).setIconImage(imageIcon);

                            imageIcon.setLayoutParams(iconParams);
                            imageIconContainer.get(i).addView(imageIcon);
                            imageIconContainer.get(i).addView(imageName);


                            break;
                        case 2:
                            imageIconContainer.get(i).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blur));
                            imageIconContainer.get(i).setTAG(BLUR_TAG);
                            imageIconContainer.get(i).setTag(BLUR_TAG);

                            imageIconContainer.get(i).setText(getString(R.string.blurType));
                            imageIconContainer.get(i).setIconName(imageName);

                            imageIconContainer.get(i).setIconImage(imageIcon);

                            imageIcon.setLayoutParams(iconParams);
                            imageIconContainer.get(i).addView(imageIcon);
                            imageIconContainer.get(i).addView(imageName);

                            break;
                        case 3:
                            imageIconContainer.get(i).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.effects));
                            imageIconContainer.get(i).setTAG(EFFECTS_TAG);
                            imageIconContainer.get(i).setTag(EFFECTS_TAG);

                            imageIconContainer.get(i).setText(getString(R.string.effectsTag));
                            imageIconContainer.get(i).setIconName(imageName);

                            imageIconContainer.get(i).setIconImage(imageIcon);

                            imageIcon.setLayoutParams(iconParams);
                            imageIconContainer.get(i).addView(imageIcon);
                            imageIconContainer.get(i).addView(imageName);

                            break;
                        case 4:
                            imageIconContainer.get(i).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.coloroverlay));
                            imageIconContainer.get(i).setTAG(COLOROVERLAY_TAG);
                            imageIconContainer.get(i).setTag(COLOROVERLAY_TAG);

                            imageIconContainer.get(i).setText(getString(R.string.colorOverlay));
                            imageIconContainer.get(i).setIconName(imageName);

                            imageIconContainer.get(i).setIconImage(imageIcon);

                            imageIcon.setLayoutParams(iconParams);
                            imageIconContainer.get(i).addView(imageIcon);
                            imageIconContainer.get(i).addView(imageName);

                            break;
                        case 5:
                            imageIconContainer.get(i).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.glow));
                            imageIconContainer.get(i).setTAG(GLOW_TAG);
                            imageIconContainer.get(i).setTag(GLOW_TAG);

                            imageIconContainer.get(i).setText(getString(R.string.glow));
                            imageIconContainer.get(i).setIconName(imageName);

                            imageIconContainer.get(i).setIconImage(imageIcon);

                            imageIcon.setLayoutParams(iconParams);
                            imageIconContainer.get(i).addView(imageIcon);
                            imageIconContainer.get(i).addView(imageName);

                            break;
                        case 6:

                            imageIconContainer.get(i).setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tutorial_icon));
                            imageIconContainer.get(i).setTAG(TUTORIALS);
                            imageIconContainer.get(i).setTag(TUTORIALS);

                            imageIconContainer.get(i).setText(getString(R.string.tutorial));
                            imageIconContainer.get(i).setIconName(imageName);

                            imageIconContainer.get(i).setIconImage(imageIcon);

                            imageIcon.setLayoutParams(iconParams);
                            imageIconContainer.get(i).addView(imageIcon);
                            imageIconContainer.get(i).addView(imageName);

                            break;
                    }
                    // Clicks go to this fragment's onClick, which handles selection for all icons.
                    imageIconContainer.get(i).setOnClickListener(this);
                    mainContainer.addView(imageIconContainer.get(i));

                    i++;
                }
            }
        } catch (Exception e) {
            // Any failure mid-build is only printed; icons already added stay in place.
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Binding here means mCallback is ready before any view exists to be clicked.
            mCallback = (OnLevel1Clicked) activity;
        } catch (ClassCastException e) {
            // Rethrows with the host named so a missing interface shows clearly at attach time.
            throw new ClassCastException(activity.toString() + " must implement OnLevel1Clicked");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press starts a gesture: remember where it began and show the icon gray.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
            ((CustomLinearLayout) v).getIconImage().setColorFilter(ICON_COLOR);

        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            newX = event.getX();
            newY = event.getY();
            // Moving farther than one icon size on either axis counts as a drag and clears the
            // tint, e.g. with iconSize 108 a 120 px slide clears it.
            if (Math.abs(newX - x) > iconSize || Math.abs(newY - y) > iconSize) {
                ((CustomLinearLayout) v).getIconImage().setColorFilter(null);

            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            newX = event.getX();
            newY = event.getY();
            // A drag ends without reporting anything; only the tint is settled, accent for the
            // effects and stroke tools and none for the rest.
            if ((Math.abs(newX - x) > iconSize) || Math.abs(newY - y) > iconSize) {
                if ((v.getTag().toString().equals(EFFECTS_TAG)) || (v.getTag().toString().equals(STROKE))) {
                    ((CustomLinearLayout) v).getIconImage().setColorFilter(SEEKBAR_WALA_COLOR);
                } else {
                    ((CustomLinearLayout) v).getIconImage().setColorFilter(null);

                }


            } else {
                // A tap gets the same tint and then reports the tool's tag.
                if ((v.getTag().toString().equals(EFFECTS_TAG)) || (v.getTag().toString().equals(STROKE))) {
                    ((CustomLinearLayout) v).getIconImage().setColorFilter(SEEKBAR_WALA_COLOR);
                } else {
                    ((CustomLinearLayout) v).getIconImage().setColorFilter(null);

                }

                // Reports the internal TAG, which matches the View tag tested just above since
                // both were set from the same string.
                mCallback.onLevel1FragmentClicked(((CustomLinearLayout) v).getTAG());
            }

        }
        // Returning true consumes the whole gesture, so this view keeps receiving move and up
        // events.
        return true;
    }

    /**
     * Contract the host must implement; id is the tapped icon's tag, such as "shapes" or "blur".
     */
    public interface OnLevel1Clicked {
        public void onLevel1FragmentClicked(String id);
    }

    @Override
    public void onClick(View v) {

        // Ignores clicks that arrive after the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        // Graying all icons first, then tinting the clicked one, leaves exactly one highlighted.
        for (int i = 0; i < imageIconContainer.size(); i++)
            imageIconContainer.get(i).getIconImage().setColorFilter(ICON_COLOR);

        ((CustomLinearLayout) v).getIconImage().setColorFilter(SEEKBAR_WALA_COLOR);
        mCallback.onLevel1FragmentClicked(((CustomLinearLayout) v).getTAG());

    }

    /**
     * Lets the host gray one tool's icon by tag; does nothing before the deck is built or after
     * detach, and a null tag leaves every icon as it is. Every icon with a matching tag is grayed,
     * though each tag here is used once.
     */
    public void resetColor(String TAG) {

        if (getActivity() == null || imageIconContainer == null)
            return;

        Log.i("Level1", "ImageIconContainer!null  " + TAG);
        if (TAG != null) {
            for (int i = 0; i < imageIconContainer.size(); i++) {

                if (imageIconContainer.get(i).getTAG().equals(TAG)) {
                    imageIconContainer.get(i).getIconImage().setColorFilter(ICON_COLOR);
                }
            }
        }

    }


}
