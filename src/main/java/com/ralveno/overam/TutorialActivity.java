package com.ralveno.overam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralveno.camera.photoeditor.overam.R;

/**
 * How the editor works, in a few lines; "Got it" closes it.
 */
public class TutorialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		findViewById(R.id.tutorialDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
