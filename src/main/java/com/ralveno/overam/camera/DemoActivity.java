package com.ralveno.overam.camera;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The camera's first-use hint: a dim layer over the whole screen telling what to do, until it is tapped.
 */
public class DemoActivity extends TextView {

	public DemoActivity(Context context) {
		super(context);
		setBackgroundColor(0xCC000000);
		setTextColor(0xFFFFFFFF);
		setTextSize(18);
		setGravity(Gravity.CENTER);
		setPadding(48, 48, 48, 48);
		setText("Pick a shape below: the camera keeps it sharp and blurs around it.\n"
				+ "Capture with the round button, switch cameras at the top.\n\nTap to start");
		setClickable(true);
	}

	public void setScreenDimens(int screenWidth, int screenHeight) {
		setLayoutParams(new RelativeLayout.LayoutParams(screenWidth > 0 ? screenWidth : ViewGroup.LayoutParams.MATCH_PARENT,
				screenHeight > 0 ? screenHeight : ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
