/*
 * Shows a promotional page: an image filling 90% of the screen height above a strip holding the
 * remaining 10%, with a button image inside it. Tapping the image or the strip opens a store
 * listing through an ACTION_VIEW intent and closes this screen. onCreate also stores the measured
 * screen size in StaticVariables.
 */
package com.ralveno.finalworkspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;

public class RalvenoAdActivity extends Activity implements View.OnClickListener {

	public int screenWidth, screenHeight;
	ImageView psAd, tryApp;
	LinearLayout tryOurAppContainer;

	LinearLayout.LayoutParams psAdParams;
	LinearLayout.LayoutParams tryOurAppContainerParams;
	LinearLayout.LayoutParams tryAppParams;

	DisplayMetrics displayMetrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ralveno_ad);

		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// These static fields are overwritten on each onCreate.
		StaticVariables.screenWidth = screenWidth;
		StaticVariables.screenHeight = screenHeight;

		psAd = (ImageView) findViewById(R.id.promoAd);
		psAd.setScaleType(ImageView.ScaleType.FIT_CENTER);
		psAd.setImageResource(R.drawable.ralveno_frontpage);
		psAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		psAd.setOnClickListener(this);

		psAdParams = new LinearLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.9));
		psAd.setLayoutParams(psAdParams);

		tryOurAppContainerParams = new LinearLayout.LayoutParams(screenWidth, (int) (screenHeight * 0.1));
		tryOurAppContainer = (LinearLayout) findViewById(R.id.tryOurAppContainer);
		tryOurAppContainer.setLayoutParams(tryOurAppContainerParams);

		tryAppParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
		// A width of 80% plus a 10% left margin centres the button horizontally; on a 1080-wide
		// screen that is 864 wide with 108 on each side.
		tryAppParams.leftMargin = (int) (screenWidth * 0.1);
		tryApp = (ImageView) findViewById(R.id.tryOurApp);
		tryApp.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		tryApp.setScaleType(ImageView.ScaleType.FIT_CENTER);
		tryApp.setImageResource(R.drawable.giveourapp);
		tryApp.setLayoutParams(tryAppParams);

		// tryApp has no listener of its own, so the container handles taps over the button area.
		tryOurAppContainer.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		String playstoreAddress = "https://play.google.com/store/apps/details?id=com.ralveno.camera.photoeditor&hl=en";

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playstoreAddress));

		// finish only schedules the close, so startActivity still runs, and returning from the
		// browser does not come back to this screen.
		finish();
		startActivity(browserIntent);

	}

}
