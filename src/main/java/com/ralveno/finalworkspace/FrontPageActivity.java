package com.ralveno.finalworkspace;

import android.app.Activity;
import android.os.Bundle;

import com.ralveno.camera.photoeditor.overam.R;

/**
 * The home page: every screen returns here.
 */
public class FrontPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.front_page_activity);
	}
}
