/*
 * Shows a first-launch screen that copies bundled assets into internal storage once, then moves on
 * to FrontPageActivity. onCreate checks the DATA_COPIED preference and forwards at once if it is
 * set. Otherwise it builds a progress bar, a label, a slideshow image and a hidden start button in
 * code. It then starts photosRunnable on a 3-second main-thread loop and runs CopyDatafromAssets
 * in the background. The button appears only when onPostExecuteHoGya and aakhariImageDikhChukiHai
 * are both true, so the copy has finished and all five images have been shown.
 */
package com.ralveno.finalworkspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.copytodata.CopytoData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PehliActivity extends Activity {

	ImageView startEditing;
	TextView text;
	RelativeLayout papa;

	SharedPreferences preferenceFile;

	SharedPreferences.Editor editPreference;

	DisplayMetrics displayMetrics;
	ImageView photos = null;
	/**
	 * Set by OnClickStart and onDestroy so that a tick already queued on the handler returns
	 * without reposting itself.
	 */
	boolean stopRefreshing = false;
	/**
	 * Bound to the main looper, so the runnable may touch views directly.
	 */
	Handler handle = new Handler(Looper.getMainLooper());
	int photoIndex = 0;
	/**
	 * Must match the five branches in the runnable; photoIndex cycles through 0..4.
	 */
	int TOTAL_PHOTOS = 5;

	/**
	 * Set when index 4 is shown and never reset, so it freezes the progress bar and stays true as
	 * one of the two conditions for showing the start button.
	 */
	boolean aakhariImageDikhChukiHai = false;

	Runnable photosRunnable = new Runnable() {

		@Override
		public void run() {
			// photos is nulled in onDestroy, so a late tick stops here instead of touching a
			// detached view.
			if (stopRefreshing == true || photos == null)
				return;
			try {

				photoIndex++;
				// The increment comes before the modulo, so after index 4 the value 5 wraps to 0
				// and front_1 shows again.
				photoIndex = photoIndex % TOTAL_PHOTOS;

				// The bar only moves during the first pass through the five images. The first tick
				// gives photoIndex 1, so progress is (1+1)*100/5 = 40; photoIndex 4 gives 100. After that
				// the wrap to 0 cannot push it back.
				if (aakhariImageDikhChukiHai == false)
					mProgress.setProgress(((photoIndex + 1) * 100) / TOTAL_PHOTOS);

				if (photoIndex == 0) {
					// Clearing the resource and drawable first drops the previous image before the
					// next one is loaded.
					photos.setImageResource(0);
					photos.setImageDrawable(null);
					photos.setImageResource(R.drawable.front_1);
				} else if (photoIndex == 1) {
					photos.setImageResource(0);
					photos.setImageDrawable(null);
					photos.setImageResource(R.drawable.front_2);
				} else if (photoIndex == 2) {
					photos.setImageResource(0);
					photos.setImageDrawable(null);
					photos.setImageResource(R.drawable.front_3);
				} else if (photoIndex == 3) {
					photos.setImageResource(0);
					photos.setImageDrawable(null);
					photos.setImageResource(R.drawable.front_4);
				} else if (photoIndex == 4) {
					photos.setImageResource(0);
					photos.setImageDrawable(null);
					photos.setImageResource(R.drawable.front_5);
					aakhariImageDikhChukiHai = true;
				}

				// Neither flag is ever reset, so once both are true every later tick repeats this
				// reveal without effect.
				if (onPostExecuteHoGya && aakhariImageDikhChukiHai && startEditing != null && mProgress != null && text != null) {

					startEditing.setVisibility(View.VISIBLE);
					startEditing.setClickable(true);
					startEditing.setEnabled(true);

					mProgress.setVisibility(View.INVISIBLE);
					mProgress.setClickable(false);
					mProgress.setEnabled(false);

					text.setVisibility(View.INVISIBLE);
					text.setClickable(false);
					text.setEnabled(false);

				}

				photos.postInvalidate();
				// The loop only continues through this repost; an exception or Error thrown
				// earlier in the tick ends the slideshow.
				handle.postDelayed(this, 3000);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {

				// An Error such as running out of memory while decoding lands here; the view is
				// emptied and no further tick is posted.
				if (photos != null) {
					photos.setImageResource(0);
					photos.setImageDrawable(null);
				}

			}
		}
	};

	/**
	 * The DATA_COPIED key in this file is read both here and by the background task.
	 */
	String SHARED_PREF_NAME = "MainActivityPrefFileOveram";

	/**
	 * Defaults to true and is overwritten only by copyAssetFolder's result; onPostExecute finishes
	 * the activity when it is false.
	 */
	boolean dataCopied = true;

	private ProgressBar mProgress;
	/**
	 * Written in onPostExecute on the main thread and read by the runnable on its next tick.
	 */
	boolean onPostExecuteHoGya = false;

	int screenWidth, screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		preferenceFile = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
		editPreference = preferenceFile.edit();

		// On later launches the copy was already recorded, so the whole setup is skipped.
		if (preferenceFile.getBoolean("DATA_COPIED", false)) {
			startActivity(new Intent(getApplicationContext(), FrontPageActivity.class));
			finish();
		} else {
			setContentView(R.layout.first_launch_activity);

			papa = (RelativeLayout) findViewById(R.id.first_launch_papa);
			mProgress = new ProgressBar(PehliActivity.this, null, android.R.attr.progressBarStyleHorizontal);
			// The bar is screenHeight/40 tall and sits screenHeight/50 below the top; these same
			// terms are summed later to size the band above the image.
			RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, screenHeight / 40);
			progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			progressParams.setMargins(0, screenHeight / 50, 0, 0);
			mProgress.setLayoutParams(progressParams);
			mProgress.setId(1234098);
			mProgress.setProgressDrawable(this.getResources().getDrawable(R.drawable.dialog_progress));
			papa.addView(mProgress);

			text = new TextView(this);
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Ids are set by hand because the views are built in code, and the BELOW/ABOVE rules
			// need them.
			textParams.addRule(RelativeLayout.BELOW, mProgress.getId());
			textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			textParams.setMargins(0, screenHeight / 50, 0, 0);
			text.setLayoutParams(textParams);
			text.setGravity(Gravity.CENTER);
			text.setId(54368456);
			text.setText("Loading... Preparing Application for the first time");

			final float scale = this.getResources().getDisplayMetrics().density;
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			// Pixel height of the 14dp label, used only in the layout sums below; a density of 2
			// gives 28.
			final float textSize = 14 * scale;

			final Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
			text.setTypeface(myFont);
			text.setTextColor(Color.argb(255, 25, 25, 25));
			papa.addView(text);

			startEditing = new ImageView(this);

			final double ratio = 5.53;

			// Height of the band taken by the bar, label and margins. With a 1080x1920 screen and
			// density 2 it is 48+38+38+28+38 = 190.
			final int SEmaxHaight = (screenHeight / 40 + screenHeight / 50 + screenHeight / 50 + (int) (textSize) + screenHeight / 50);
			final int SEmaxWidth = (int) (screenWidth * 0.9);

			int SEwidth = (int) (SEmaxHaight * ratio);
			int SEheight = SEmaxHaight;

			// Continuing that example, the width 190*5.53 gives 1050, which exceeds 1080*0.9 =
			// 972, so the width becomes 972 and the height 972/5.53 = 175.
			if (SEwidth > SEmaxWidth) {

				SEwidth = SEmaxWidth;
				SEheight = (int) (SEwidth / ratio);

			}

			photos = new ImageView(this);
			photos.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			// Space left for the image under the band. On a 1080x1600 screen with density 2 the
			// band is 164, so maxHeight is 1436; 1080*1.5 = 1620 exceeds it, giving height 1436,
			// width 957 and x_margin 61.
			int maxHeight = screenHeight - screenHeight / 40 - screenHeight / 50 - screenHeight / 50 - (int) (textSize) - screenHeight / 50;
			int width = screenWidth;
			int height = (int) (width * 1.5);
			int x_margin = 0;

			if (height > maxHeight) {
				height = maxHeight;
				width = (int) (height / 1.5);
				x_margin = (screenWidth - width) / 2;
			}

			RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(width, height);
			ivParams.addRule(RelativeLayout.BELOW, text.getId());
			ivParams.setMargins(x_margin, screenHeight / 50, 0, 0);
			photos.setImageResource(R.drawable.front_1);
			photos.setId(1796358);
			photos.setScaleType(ImageView.ScaleType.FIT_CENTER);
			photos.setLayoutParams(ivParams);
			papa.addView(photos);

			RelativeLayout.LayoutParams startEditingParams = new RelativeLayout.LayoutParams(SEwidth, SEheight);
			// Sized to the band computed above, where the bar and label sit until the runnable
			// hides them.
			startEditingParams.addRule(RelativeLayout.ABOVE, photos.getId());
			startEditingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			startEditingParams.setMargins(0, screenHeight / 60, 0, 0);
			startEditing.setImageResource(R.drawable.start_editing);
			startEditing.setLayoutParams(startEditingParams);
			// Hidden and disabled until the runnable sees both completion flags.
			startEditing.setVisibility(View.INVISIBLE);
			startEditing.setClickable(false);
			startEditing.setEnabled(false);
			startEditing.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					OnClickStart();

				}
			});
			papa.addView(startEditing);

			// front_1 is already set, so the first tick after 3 seconds moves on to front_2.
			handle.postDelayed(photosRunnable, 3000);

			CopyDatafromAssets asyncTask = new CopyDatafromAssets();
			asyncTask.execute();
		}

	}

	public void OnClickStart() {

		stopRefreshing = true;
		try {
			handle.removeCallbacks(photosRunnable);
		} catch (Exception e) {

		}
		startActivity(new Intent(getApplicationContext(), FrontPageActivity.class));
		finish();

	}

	@Override
	protected void onDestroy() {

		if (photos != null) {
			photos.setImageResource(0);
			photos.setImageDrawable(null);
			photos.setBackgroundResource(0);
			photos = null;
		}

		if (papa != null) {
			papa.removeAllViews();
			papa = null;
		}

		stopRefreshing = true;
		try {
			if (handle != null)
				handle.removeCallbacks(photosRunnable);
		} catch (Exception e) {

		}
		Log.i("PEHLI  Activity destroy", "PEHLI  Activity destroy");
		super.onDestroy();
	}

	public class CopyDatafromAssets extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				if (preferenceFile.getBoolean("DATA_COPIED", false) == false) {

					Log.i("FrontPageActivity", "Copy hua data");

					CopytoData copydata = new CopytoData(getApplicationContext());
					dataCopied = copydata.copyAssetFolder(getAssets(), "root", getFilesDir().getAbsolutePath());
					// Reads the zip from the files directory, so it has to run after the asset
					// folder copy.
					boolean copyFlag = unpackZip(getApplicationContext().getFilesDir() + "/", "installables.zip");
					// Only the extraction result decides the flag. When it is false nothing is
					// stored, and the next launch runs the whole copy again.
					if (copyFlag == true) {
						editPreference.putBoolean("DATA_COPIED", true).apply();

						String date = null;
						try {
							date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
						} catch (Exception rte) {
							rte.printStackTrace();
						}

						if (date == null) {
							date = "0-0-0";
						}

						// Written only on the successful first-launch path, together with the
						// install date.
						editPreference.putBoolean("showTutonLaunch", true).apply();

						editPreference.putString("Date of installation", date).apply();

						Log.i("date", "   " + date);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				// Set before the failure check, so the runnable can reveal the button on its next
				// tick if the activity stays open.
				onPostExecuteHoGya = true;

				if (!dataCopied) {
					Toast.makeText(getApplicationContext(), "Unable to copy data,  maybe due to insufficient space", Toast.LENGTH_LONG).show();

					// onDestroy then stops the slideshow loop.
					finish();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// Extracts path + zipname into path; returns false on any I/O error.
	private boolean unpackZip(String path, String zipname) {
		try (InputStream is = new FileInputStream(path + zipname);
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is))) {
			String filename;
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;

			// Entry names are appended to path as they stand. A file whose parent directory does
			// not exist fails to open, which ends the extraction and returns false.
			while ((ze = zis.getNextEntry()) != null) {
				filename = ze.getName();

				if (ze.isDirectory()) {
					File fmd = new File(path + filename);
					fmd.mkdirs();
					Log.i("MainActiviyt unpack zip ", " fmd.getPath " + fmd.getAbsolutePath());

					continue;
				}

				try (FileOutputStream fout = new FileOutputStream(path + filename)) {
					// Copies the current entry in 1 KB chunks; read returns -1 at the end of the
					// entry, not the end of the archive.
					while ((count = zis.read(buffer)) != -1) {
						fout.write(buffer, 0, count);
					}
				}
				zis.closeEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A missing zip also lands here. Files already extracted before the error stay on
			// disk.
			return false;
		}
		return true;
	}
}
