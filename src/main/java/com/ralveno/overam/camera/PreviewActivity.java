/*
 * Shows one saved photo, named by the "imageAddress" extra, scaled to fit the screen above a
 * bottom bar of height screenWidth/9 that holds share and delete buttons. onCreate decodes the
 * file in two passes (bounds, then a subsampled decode) and then scales it to the exact fitted
 * size. Releasing on share adds the file to the gallery and opens ShareActivity. Releasing on
 * delete removes the file and closes the screen. Back frees the bitmap, adds a surviving file to
 * the gallery and closes.
 */
package com.ralveno.overam.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralveno.activity.ShareActivity;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.utils.FileUtils;

import java.io.File;

public class PreviewActivity extends Activity {
	ImageView clickedImage, share, delete;
	public int screenWidth, screenHeight;
	RelativeLayout mainShareContainer;
	RelativeLayout.LayoutParams clickedImageParams, deleteContainerParams,
			shareContainerParams;
	LinearLayout.LayoutParams deleteParams, shareParams;

	Bitmap bmp;
	int LRMargin, TBMargin, iconSize;
	boolean canshare = true;
	RelativeLayout mainContainer;
	LinearLayout shareContainer, deleteContainer;
	String address;
	DisplayMetrics displayMetrics;
	String effectNameTag = "", DELETE = "delete", SAVE = "save",
			SHARE = "share", ROTATE = "rotate", FLIP = "flip", EDIT = "edit";
	int SEEKBAR_WALA_COLOR = Color.argb(255, 30, 160, 180);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_image_share);

		// The file path read here is used for decoding, gallery registration, sharing and
		// deletion.
		address = getIntent().getExtras().getString("imageAddress");
		effectNameTag = getIntent().getExtras().getString("effectNameTag");

		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		mainShareContainer = (RelativeLayout) findViewById(R.id.mainShareContainer);
		shareContainer = (LinearLayout) findViewById(R.id.shareClickedImageContainer);
		deleteContainer = (LinearLayout) findViewById(R.id.deleteClickedImageContainer);

		shareContainerParams = new RelativeLayout.LayoutParams(screenWidth / 2,
				screenWidth / 9);
		shareContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Both containers are half the screen wide and pinned to the bottom; at 1080 pixels each
		// is 540 wide and the side margin is 540 + 4 = 544.
		shareContainerParams.rightMargin = (screenWidth / 2) + (screenWidth / 250);

		deleteContainerParams = new RelativeLayout.LayoutParams(screenWidth / 2,
				screenWidth / 9);
		deleteContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		deleteContainerParams.leftMargin = (screenWidth / 2) + (screenWidth / 250);

		deleteContainer.setLayoutParams(deleteContainerParams);
		shareContainer.setLayoutParams(shareContainerParams);

		clickedImage = (ImageView) findViewById(R.id.clickedImage);

		// first pass only reads the real width and height of the bitmap
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this pass fills only outWidth and outHeight and returns no
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(address, options);

		int finalWidth, finalHeight;
		finalWidth = screenWidth;
		// The image fills the width first: at 1080x1920 a 3000x4000 photo has ratio 0.75, so
		// finalHeight is 1440, which fits under 1920 - 120 = 1800.
		double ratio = ((options.outWidth * 1.0) / (options.outHeight * 1.0));
		finalHeight = (int) (finalWidth / ratio);
		// A tall 1000x3000 photo would need 3240 pixels, so it is capped at 1800 high and 600 wide
		// instead.
		if (finalHeight > screenHeight - (screenWidth / 9)) {
			finalHeight = screenHeight - (screenWidth / 9);
			finalWidth = (int) (finalHeight * ratio);
		}

		// For the 3000x4000 photo and a 1080x1440 target this returns 2, a decode at about
		// 1500x2000.
		options.inSampleSize = calculateInSampleSize(options, finalWidth,
				finalHeight); // using the inSampleSize, so as to avoid
								// out-of-memory error.

		options.inJustDecodeBounds = false;
		// Disabling density scaling leaves the decoded size set only by inSampleSize, and the
		// exact size is set by the scaling step below.
		options.inScaled = false;
		options.inMutable = true;
		bmp = BitmapFactory.decodeFile(address, options);

		bmp = Bitmap.createScaledBitmap(bmp, finalWidth, finalHeight, true);
		clickedImage.setImageBitmap(bmp);

		// Centres the image in the space above the bar: (1920 - 120 - 1440) / 2 = 180 for the
		// first example, with a left margin of (1080 - 600) / 2 = 240 for the tall one.
		float y = (float) ((screenHeight - (screenWidth / 9) - finalHeight) / 2.0);
		clickedImageParams = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
		clickedImageParams.setMargins((screenWidth - finalWidth) / 2, (int) (y), 0, 0);
		clickedImage.setLayoutParams(clickedImageParams);

		shareParams = new LinearLayout.LayoutParams(screenWidth / 12, screenWidth / 12);
		shareParams.setMargins(screenWidth * 3 / 16, screenWidth / 72, 0, 0);

		deleteParams = new LinearLayout.LayoutParams(
				(int) (screenWidth / 11.5), (int) (screenWidth / 11.5));
		deleteParams.setMargins(screenWidth * 3 / 16, (int) (screenWidth * 2.5 / 207.), 0, 0);

		share = (ImageView) findViewById(R.id.shareClickedImage);
		share.setLayoutParams(shareParams);
		share.setTag("shareImage");
		shareContainer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press swaps in the pressed share icon and release restores it; only the release
				// registers the file and starts sharing.
				try {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						share.setImageResource(R.drawable.share_clicked);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						share.setImageResource(R.drawable.share);

						File f = new File(address);
						if (f.exists()) {
							FileUtils.addImageToGallery(address,
									getApplicationContext());
						}

						Intent i = new Intent(getApplicationContext(),
								ShareActivity.class);
						// ShareActivity receives the file path and a fixed caption under these
						// extra keys.
						i.putExtra("imageToShareAddress", address);
						i.putExtra("sharedToInstagram",
								"Made with @sampleapp #samplelens #sampleapp");
						startActivity(i);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;

			}
		});
		share.setImageResource(R.drawable.share);

		delete = (ImageView) findViewById(R.id.deleteClickedImage);
		delete.setColorFilter(Color.argb(255, 30, 160, 180));
		delete.setLayoutParams(deleteParams);
		delete.setTag("deleteImage");
		delete.setImageResource(R.drawable.delete);
		deleteContainer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a release is handled. The screen closes only when the file existed and was
				// deleted, otherwise it stays open, and exceptions are ignored.
				try {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						File f = new File(address);
						if (f.exists()) {
							if (f.delete()) {
								Toast.makeText(getApplicationContext(),
										"Image deleted from Gallery", 300)
										.show();
								finish();
								return true;
							}
						}
					}
				} catch (Exception e) {
				}
				return true;

			}
		});

	}

	@Override
	public void onBackPressed() {
		if (clickedImage != null) {
			// The view is detached before recycling so it never draws a recycled bitmap.
			clickedImage.setImageBitmap(null);
			if (bmp != null) {
				bmp.recycle();
				bmp = null;
			}
		}
		File f = new File(address);
		if (f.exists()) {
			FileUtils.addImageToGallery(address, getApplicationContext());
		}
		finish();
	}

	/**
	 * Returns a power of two that is doubled while both halved dimensions, divided by it, still
	 * exceed the request. A result of 1 means the image already fits within the request.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

}
