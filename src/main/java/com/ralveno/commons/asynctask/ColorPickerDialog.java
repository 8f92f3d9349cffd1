package com.ralveno.commons.asynctask;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.finalworkspace.ColorPicker;

/**
 * In client side code, refer to {@link #ColorPickerDialog(Context, int, OnColorSelectedListener, int)},
 * {@link OnColorSelectedListener} to know more.
 * 
 * 
 */
public class ColorPickerDialog extends AlertDialog {

	int initialColor;
	private final OnColorSelectedListener onColorSelectedListener;
	Context context;

	/**
	 * Creates a color picker dialog with specified context, initial color. A
	 * {@link OnColorSelectedListener} callback must also be specified to know
	 * when a color is selected.
	 * 
	 * @param context
	 *            context
	 * @param initialColor
	 *            the initial color of the picker, in 0xAARRGGBB format
	 * @param onColorSelectedListener
	 *            a callback to be invoked when a color is selected
	 * @param id
	 *            theme resource id of the dialog.
	 */
	public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener onColorSelectedListener,int id) {

		// The theme resource id goes straight to AlertDialog, so it controls the dialog's style
		// and background.
		super(context, id);
		this.context = context;
		this.initialColor = initialColor;
		this.onColorSelectedListener = onColorSelectedListener;
	}

	/**
	 * A listener which is invoked when the user selects a color.
	 * 
	 */
	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	private ColorPicker colorPickerView;
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case BUTTON_POSITIVE:
				int selectedColor = colorPickerView.getColor();
				onColorSelectedListener.onColorSelected(selectedColor);
				break;

			case BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker_dialog);
		
		// Window size is taken from the static screen dimensions. These are 0 until they are
		// assigned, which gives a zero-sized window. For example, 1080x1920 gives a 1026x1248 px
		// window.
		getWindow().getAttributes().width = (int) (0.95*StaticVariables.screenWidth);
		getWindow().getAttributes().height = (int) (0.65*StaticVariables.screenHeight);
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.colorDialogContainer);
		LinearLayout ll = (LinearLayout) findViewById(R.id.colorContainer);
	
		RelativeLayout.LayoutParams layoutrel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutrel.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The picker exists only after onCreate, so getColor() on it can be called only once the
		// dialog has been shown.
		colorPickerView = new ColorPicker(context);
		colorPickerView.setColor(initialColor);	
		ll.addView(colorPickerView, layoutrel);
		
		TextView okButton = (TextView) findViewById(R.id.colorOK);
		// Each button is half the dialog width and a ninth of the screen width high. For example,
		// a 1080 px screen gives 513x120 px buttons.
		RelativeLayout.LayoutParams okLp = new RelativeLayout.LayoutParams((int)(0.95*StaticVariables.screenWidth)/2, StaticVariables.screenWidth/9);
		okLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		okLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		okButton.setLayoutParams(okLp);
		// The size is in raw pixels, scaled by density. For example, 1080 * 0.03 * 3.0 gives 97.2
		// px.
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,StaticVariables.screenWidth*0.03f * context.getResources().getDisplayMetrics().density);
		okButton.setText("OK");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called before dismiss() and is never null-checked, so a listener
				// must be supplied.
				int selectedColor = colorPickerView.getColor();
				onColorSelectedListener.onColorSelected(selectedColor);
				dismiss();
			}
		});
	
		TextView cancelButton = (TextView) findViewById(R.id.colorCancel);
		RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams((int)(0.95*StaticVariables.screenWidth)/2, StaticVariables.screenWidth/9);
		cancelLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		cancelLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,StaticVariables.screenWidth*0.03f * context.getResources().getDisplayMetrics().density);
		
		cancelButton.setLayoutParams(cancelLp);
		cancelButton.setText("Cancel");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses and never reports a color.
				dismiss();
			}
		});

	}

	

	@Override
	public void onDetachedFromWindow() {
		Log.i("dialog detached", "DialogDetached");
		super.onDetachedFromWindow();
	}
	
}
