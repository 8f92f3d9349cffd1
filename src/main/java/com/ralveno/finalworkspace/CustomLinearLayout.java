package com.ralveno.finalworkspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tool or effect tile: an icon above its name. setBitmap and setText come first; setIconImage and
 * setIconName then put them on the views the tile shows.
 */
public class CustomLinearLayout extends LinearLayout {

	private Bitmap bitmap;
	private String TAG, text, category;
	private ImageView iconImage;
	private TextView iconName;

	public CustomLinearLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getTAG() {
		return TAG;
	}

	public void setTAG(String TAG) {
		this.TAG = TAG;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public ImageView getIconImage() {
		return iconImage;
	}

	public void setIconImage(ImageView iconImage) {
		this.iconImage = iconImage;
		iconImage.setImageBitmap(bitmap);
	}

	public TextView getIconName() {
		return iconName;
	}

	public void setIconName(TextView iconName) {
		this.iconName = iconName;
		iconName.setText(text);
	}
}
