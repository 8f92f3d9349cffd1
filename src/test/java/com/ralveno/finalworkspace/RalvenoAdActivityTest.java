/*
 * Opens RalvenoAdActivity and checks that it shows the promotion drawable and that tapping its
 * container sends an ACTION_VIEW intent to the app's store page and finishes the activity.
 */
package com.ralveno.finalworkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.ralveno.camera.photoeditor.overam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RalvenoAdActivityTest {

	@Test
	public void showsThePromotionAndATapOpensTheStorePage() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), RalvenoAdActivity.class);
		RalvenoAdActivity activity = Robolectric.buildActivity(RalvenoAdActivity.class, start).setup().get();
		ImageView promotion = activity.findViewById(R.id.promoAd);
		// The drawable is matched through the resource id Robolectric recorded when it was
		// created.
		assertEquals(R.drawable.ralveno_frontpage, shadowOf(promotion.getDrawable()).getCreatedFromResId());

		activity.findViewById(R.id.tryOurAppContainer).performClick();

		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.ralveno.camera.photoeditor&hl=en", store.getDataString());
		// The tap that opens the store page also finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
