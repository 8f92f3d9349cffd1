/*
 * Tests PehliActivity, the launch screen, on the first start and on later starts. launch installs
 * a paused executor before the activity starts, then runs the queued background copy and the main
 * looper, so the copied files and preferences can be checked as soon as it returns. The
 * first-start test also moves the looper clock to reveal the start button and follows it home.
 * firstFileOfInstallables reads the bundled zip to learn which file its unpacking should create.
 */
package com.ralveno.finalworkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class PehliActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final PausedExecutorService background = new PausedExecutorService();

	/**
	 * The same preferences file the app uses for its launch flags.
	 */
	private SharedPreferences prefs() {
		return context.getSharedPreferences("MainActivityPrefFileOveram", Context.MODE_PRIVATE);
	}

	private PehliActivity launch() {
		// The executor has to be installed before setup, because the activity starts its copy task
		// while it is being created.
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<PehliActivity> controller = Robolectric.buildActivity(PehliActivity.class).setup();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	@Test
	public void firstLaunchCopiesAndUnpacksDataThenStartLeadsHome() throws Exception {
		PehliActivity activity = launch();

		assertTrue(new File(context.getFilesDir(), "installables.zip").isFile());
		// The zip's first file only exists if the unpack step ran after the copy.
		assertTrue(new File(context.getFilesDir(), firstFileOfInstallables()).isFile());
		assertTrue(prefs().getBoolean("DATA_COPIED", false));
		assertTrue(prefs().getBoolean("showTutonLaunch", false));
		// The install date is stored as four, two and two digits joined by dashes.
		assertTrue(prefs().getString("Date of installation", "").matches("\\d{4}-\\d{2}-\\d{2}"));

		// the start button shows once the five pictures have passed
		RelativeLayout papa = activity.findViewById(com.ralveno.camera.photoeditor.overam.R.id.first_launch_papa);
		// The start button is taken to be the last child of the layout.
		ImageView start = (ImageView) papa.getChildAt(papa.getChildCount() - 1);
		assertEquals(View.INVISIBLE, start.getVisibility());
		// Four steps of three seconds advance the looper clock by twelve seconds.
		for (int tick = 0; tick < 4; tick++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		assertEquals(View.VISIBLE, start.getVisibility());

		start.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FrontPageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterLaunchGoesStraightHome() {
		// With DATA_COPIED already set, no copy task runs, so this test needs neither launch nor
		// the paused executor.
		prefs().edit().putBoolean("DATA_COPIED", true).apply();
		PehliActivity activity = Robolectric.buildActivity(PehliActivity.class).setup().get();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FrontPageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void zipThatCannotBeUnpackedLeavesDataCopiedUnset() throws Exception {
		// a folder where the zip's first file goes makes its unpacking fail
		assertTrue(new File(context.getFilesDir(), firstFileOfInstallables()).mkdirs());
		launch();

		// When unpacking fails, neither the copied flag nor the install date is written.
		assertFalse(prefs().contains("DATA_COPIED"));
		assertFalse(prefs().contains("Date of installation"));
	}

	private String firstFileOfInstallables() throws Exception {
		InputStream in = context.getAssets().open("root/installables.zip");
		ZipInputStream zip = new ZipInputStream(in);
		ZipEntry entry;
		// The loop stops at the first entry that is not a directory, or at null when no entry is
		// left.
		while ((entry = zip.getNextEntry()) != null && entry.isDirectory()) {
		}
		zip.close();
		// A zip with no file entries fails here instead of returning a null name.
		assertNotNull(entry);
		return entry.getName();
	}
}
