/*
 * Shows a styled message dialog. The setters only store values, and onCreate reads them once when
 * the dialog is first built, so later calls do not change a dialog that was already created. A
 * button press dismisses the dialog first and then reports to the callback: the OK id means OK,
 * and any other view means cancel.
 */
package com.ralveno.finalworkspace;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;

/**
 * The app's alert: a title, a message, OK and an optional Cancel. A button dismisses the dialog and tells the
 * callback; without setmCallback the callback is the activity that opens it, when it is an AlertInterface.
 * The setters take effect when the dialog is first shown.
 */
public class AlertDialogCustomView extends Dialog implements View.OnClickListener {

	public interface AlertInterface {
		void onOKPressed();

		void onCancelPressed();
	}

	/**
	 * Set from the context when it implements AlertInterface, or later by setmCallback. Null makes
	 * the buttons only dismiss.
	 */
	private AlertInterface mCallback;
	private boolean cancelButtonVisible = true;
	/**
	 * A value of 0 for bgResource, headerColor, textColor or screenWidth means the layout's own
	 * setting is kept. This means a colour of 0 (transparent) can never be applied.
	 */
	private int bgResource, headerColor, textColor, screenWidth, screenHeight;
	/**
	 * Sizes in dip.
	 */
	private float headerTextSize = 22f, messageTextSize = 16f;
	private String alertTitle = "", message = "";

	public AlertDialogCustomView(Context context, int theme) {
		super(context, theme);
		if (context instanceof AlertInterface)
			mCallback = (AlertInterface) context;
	}

	public void setmCallback(AlertInterface mCallback) {
		this.mCallback = mCallback;
	}

	public void setCancelButtonVisibility(boolean visible) {
		cancelButtonVisible = visible;
	}

	public void setBgResource(int bgResource) {
		this.bgResource = bgResource;
	}

	public void setHeaderColor(int headerColor) {
		this.headerColor = headerColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setHeaderTextSize(float headerTextSize) {
		this.headerTextSize = headerTextSize;
	}

	public void setMessageTextSize(float messageTextSize) {
		this.messageTextSize = messageTextSize;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog_custom);
		LinearLayout container = (LinearLayout) findViewById(R.id.alertContainer);
		if (bgResource != 0)
			container.setBackgroundResource(bgResource);
		// Replaces the container's layout params. With a screenWidth of 1080, the dialog is (int)
		// 918.0 = 918 px wide and wraps its content in height.
		if (screenWidth > 0)
			container.setLayoutParams(new FrameLayout.LayoutParams((int) (screenWidth * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		TextView title = (TextView) findViewById(R.id.alertTitle);
		title.setText(alertTitle);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, headerTextSize);
		if (headerColor != 0)
			title.setBackgroundColor(headerColor);
		TextView messageView = (TextView) findViewById(R.id.alertMessage);
		messageView.setText(message);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageTextSize);
		if (textColor != 0)
			messageView.setTextColor(textColor);
		findViewById(R.id.alertOK).setOnClickListener(this);
		View cancel = findViewById(R.id.alertCancel);
		cancel.setOnClickListener(this);
		// GONE frees the space as well as hiding the button, so OK alone can take the row.
		cancel.setVisibility(cancelButtonVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Dismisses before the callback, so a callback that opens another dialog does not find
		// this one still showing.
		dismiss();
		if (mCallback == null)
			return;
		if (v.getId() == R.id.alertOK)
			mCallback.onOKPressed();
		else
			mCallback.onCancelPressed();
	}

	/** Drops the callback; the dialog is not dismissed. */
	public void release() {
		// After this, presses only dismiss the dialog.
		mCallback = null;
	}
}
