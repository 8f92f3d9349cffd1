/*
 * Serves as the start screen and switches in place between two layouts. The home layout offers
 * Edit and Camera. A picked picture is decoded, saved at full size through BitmapUtils, and saved
 * again fitted to the screen, and the fitted copy goes into the crop layout. In the crop layout, a
 * CropImageView sits over a LowerView with ratio and turn buttons. One onClick handles every
 * button: by id for the fixed ones and by tag for the generated crop buttons. A successful Apply
 * opens MainActivity and restores the home layout.
 */
package com.ralveno.finalworkspace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.notification.BaseNotification;
import com.ralveno.notification.NotificationDispatcher;
import com.ralveno.notification.NotificationService;
import com.ralveno.notification.ViewPagerNotificationActivity;
import com.ralveno.overam.LowerView;
import com.ralveno.overam.camera.CameraActivity;
import com.ralveno.service.GenuineReportService;
import com.ralveno.utils.BitmapUtils;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.io.InputStream;

/**
 * The home page every screen returns to. "Edit a photo" picks a picture, writes it to the cache (input_hd.png
 * at full size, input.png fitted to the screen) and shows it in the crop step: a LowerView under a
 * CropImageView, with the crop ratios, the turns and flips, and Apply, which opens the editor. "Camera" opens
 * the camera. It starts the notification service (and the genuine report until the server stored one) and
 * shows a due ViewPager notification's pager screen.
 */
public class FrontPageActivity extends Activity implements View.OnClickListener {

	/**
	 * The request code that onActivityResult must see before it handles a result.
	 */
	static final int PICK_PHOTO = 1;
	/**
	 * Tags containing ':' or equal to "free" are ratios. onClick sends every other tag, such as
	 * TURNS, to setRotationFlip.
	 */
	static final String[] RATIOS = { "free", "1:1", "3:4", "4:3", "16:9", "9:16" };
	static final String[] TURNS = { "RotateLeft", "RotateRight", "FlipHorizontal", "FlipVertical" };

	CropImageView cropView;
	LowerView lower;
	int screenWidth, screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads OpenCV before cache() creates any Mat.
		OpenCVLoader.initDebug();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Kept both here and in the shared statics, so other screens can read the size.
		screenWidth = StaticVariables.screenWidth = metrics.widthPixels;
		screenHeight = StaticVariables.screenHeight = metrics.heightPixels;
		// Must come before the dispatcher below, which looks up front_page_papa in the layout that
		// showHome sets.
		showHome();
		startService(new Intent(this, NotificationService.class));
		// The report service starts only until the flag in "Shared_pref_online" is true.
		if (!getSharedPreferences("Shared_pref_online", 0).getBoolean(StaticVariables.LICENSE_REPORTED_ON_SERVER, false))
			startService(new Intent(this, GenuineReportService.class));
		// Passes this activity, whose showViewPagerNotification can then be called.
		new NotificationDispatcher(getApplicationContext(), BaseNotification.NOTIFICATION_TYPE_VIEWPAGER, this,
				(RelativeLayout) findViewById(R.id.front_page_papa)).dispatch();
	}

	/** Opens the pager screen of a downloaded ViewPager notification (NotificationDispatcher calls it). */
	public void showViewPagerNotification(String configPath, String token, String folder) {
		Intent intent = new Intent(this, ViewPagerNotificationActivity.class);
		intent.putExtra(BaseNotification.INTENT_VIEWPAGER_NOTIFICATION_CONFIG, configPath);
		intent.putExtra(BaseNotification.INTENT_VIEWPAGER_TOKEN, token);
		intent.putExtra(BaseNotification.INTENT_CONTENT_FOLDER, folder);
		startActivity(intent);
	}

	void showHome() {
		getActionBar().show();
		// Also runs after Apply. setContentView builds new views, so the listeners have to be set
		// again.
		setContentView(R.layout.front_page_activity);
		findViewById(R.id.editPhoto).setOnClickListener(this);
		findViewById(R.id.openCamera).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.editPhoto) {
			Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
			startActivityForResult(pick, PICK_PHOTO);
		} else if (v.getId() == R.id.openCamera) {
			startActivity(new Intent(this, CameraActivity.class));
		} else if (v.getId() == R.id.cropApply) {
			try {
				cropView.Apply();
				startActivity(new Intent(this, MainActivity.class));
				showHome();
			} catch (HDException e) {
				Toast.makeText(this, "Unable to crop the photo", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getTag() != null) {
			String mode = v.getTag().toString();
			if (mode.contains(":") || mode.equals("free"))
				cropView.setModeButton(mode);
			else
				cropView.setRotationFlip(mode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled pick and a result with no Uri.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		Bitmap preview = cache(data.getData());
		if (preview == null)
			Toast.makeText(this, "Unable to open the photo", Toast.LENGTH_SHORT).show();
		else
			showCrop(preview);
	}

	// writes the picture to cache/input_hd.png and its screen-sized copy to cache/input.png; null when it cannot be read
	Bitmap cache(Uri picture) {
		try {
			InputStream in = getContentResolver().openInputStream(picture);
			Bitmap full = BitmapFactory.decodeStream(in);
			in.close();
			// decodeStream gives null for data it cannot decode.
			if (full == null)
				return null;
			Mat hd = new Mat();
			Utils.bitmapToMat(full, hd);
			// bitmapToMat yields RGBA. Converting to BGR gives the channel order that
			// Highgui.imwrite expects for both saved files.
			Imgproc.cvtColor(hd, hd, Imgproc.COLOR_RGBA2BGR);
			BitmapUtils.saveHDMat(hd, this);
			float density = getResources().getDisplayMetrics().density;
			int maxWidth = (int) (screenWidth * 0.95);
			// Leaves room for two bars, each 0.185 screen widths high, plus a 10 dp margin. At
			// 1080x1920 and density 3, the result is 1026 x (int) 1490.4 = 1490.
			int maxHeight = (int) (screenHeight - screenWidth * 0.185 * 2 - 10 * density);
			// The smaller ratio makes the picture fit both ways. A 2052x1538 photo gets a scale of
			// 0.5 and becomes 1026x769, then 1026x768 after the line below.
			double scale = Math.min(maxWidth / (double) hd.cols(), maxHeight / (double) hd.rows());
			// Clearing the lowest bit makes both sides even by rounding down at most one pixel.
			int width = ((int) (hd.cols() * scale)) & ~1, height = ((int) (hd.rows() * scale)) & ~1;
			Mat small = new Mat();
			Imgproc.resize(hd, small, new Size(width, height));
			Highgui.imwrite(getCacheDir() + File.separator + StaticVariables.INPUT_NAME, small);
			hd.release();
			small.release();
			// Matches input.png's size, so the preview and the cached file agree.
			return Bitmap.createScaledBitmap(full, width, height, true);
		} catch (Exception e) {
			// Any failure, including a missing stream, ends in null, and the caller then shows a
			// toast.
			Log.e("FrontPageActivity", "picture " + picture, e);
			return null;
		}
	}

	void showCrop(Bitmap preview) {
		getActionBar().hide();
		setContentView(R.layout.crop_step);
		RelativeLayout container = (RelativeLayout) findViewById(R.id.cropContainer);
		lower = new LowerView(this);
		lower.mBitmap = preview;
		// A mutable copy, so the crop view works on a bitmap apart from mBitmap.
		lower.bitmap = preview.copy(Bitmap.Config.ARGB_8888, true);
		cropView = new CropImageView(this);
		cropView.initialize(lower.bitmap, screenWidth, screenHeight, true);
		cropView.setLowerView(lower);
		// Added first, so the crop view added next draws on top of it.
		container.addView(lower);
		container.addView(cropView);
		addButtons((ViewGroup) findViewById(R.id.cropRatios), RATIOS);
		addButtons((ViewGroup) findViewById(R.id.cropTurns), TURNS);
		findViewById(R.id.cropApply).setOnClickListener(this);
	}

	private void addButtons(ViewGroup bar, String[] modes) {
		for (String mode : modes) {
			TextView button = new TextView(this);
			button.setText(mode);
			button.setTag(mode);
			button.setPadding(2, 12, 2, 12);
			button.setSingleLine(true);
			button.setGravity(Gravity.CENTER);
			button.setTextSize(11);
			button.setTextColor(getResources().getColor(R.color.cameraBgColor));
			button.setOnClickListener(this);
			// Zero width with weight 1 shares the bar equally among the buttons.
			bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
