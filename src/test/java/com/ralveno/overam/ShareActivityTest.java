/*
 * Builds the share activity from an intent carrying a saved JPEG's path or, in the second test,
 * only a caption. Its targets are clicked by view tag, and the outcome is read from the latest
 * toast or from the chooser intent the activity starts. A target whose app is not installed shows
 * a toast. Once the package is installed in the shadow package manager, the same click starts a
 * chooser aimed at that package.
 */
package com.ralveno.overam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.finalworkspace.FrontPageActivity;
import com.ralveno.middlelayer.MasterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The editor's share screen: its save, Facebook, Instagram and "more" targets, and home. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@Test
	public void targetsShareTheSavedPhotoAndHomeReturnsToTheFrontPage() throws Exception {
		// A small JPEG made with MasterTest.picture is written to the app's external files folder,
		// and its path is passed as imageToShareAddress.
		File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Overam_20261217_120000.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		MasterTest.picture(80, 60).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("imageToShareAddress", photo.getPath());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

		share.findViewById(android.R.id.content).findViewWithTag("save").performClick();
		assertEquals("Image Saved to Gallery", ShadowToast.getTextOfLatestToast());
		share.findViewById(android.R.id.content).findViewWithTag("fb").performClick();
		assertEquals("Please Install Facebook App to share.", ShadowToast.getTextOfLatestToast());
		share.findViewById(android.R.id.content).findViewWithTag("instagram").performClick();
		assertEquals("Please Install Instagram App to share.", ShadowToast.getTextOfLatestToast());

		PackageInfo instagram = new PackageInfo();
		instagram.packageName = "com.instagram.android";
		// Registering the package in the shadow package manager makes the instagram target start a
		// chooser instead of showing the toast. The wrapped intent must name the package and
		// stream the photo's file URI.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
		share.findViewById(android.R.id.content).findViewWithTag("instagram").performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.instagram.android", sent.getPackage());
		assertEquals(android.net.Uri.fromFile(photo), sent.getParcelableExtra(Intent.EXTRA_STREAM));

		// The generic target shares the photo as image/jpeg through a chooser.
		share.findViewById(android.R.id.content).findViewWithTag("more").performClick();
		sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/jpeg", sent.getType());

		// Home is checked only after idling the main looper, because the front page's start may be
		// posted rather than immediate.
		share.findViewById(R.id.homeShare).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FrontPageActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreSharesTheCaptionAloneWhenNoPhotoIsGiven() {
		// With only the ACTION_OTHERS caption and no image path, the generic target shares plain
		// text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra(ShareActivity.ACTION_OTHERS, "Made with Overam");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

		share.findViewById(android.R.id.content).findViewWithTag("more").performClick();
		Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", sent.getType());
	}
}
