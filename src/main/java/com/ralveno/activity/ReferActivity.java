package com.ralveno.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralveno.camera.photoeditor.overam.R;

/**
 * Asks the buyer to tell friends about the app; the shop opens it after a purchase.
 */
public class ReferActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refer);
	}
}
