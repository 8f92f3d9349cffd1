/*
 * A RelativeLayout tile that stores the data of one overlay pack next to the image and label views
 * that display it. Every constructor runs init, so a fresh tile has placeholder views, null data
 * and a sort order of -100 until its setters are called.
 */
package com.velvizo.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RelativeLayoutOverlay extends RelativeLayout {
	int id;
	Context context;
	String TAG;
	ImageView iconImage;
	TextView iconName;
	String address;
	Bitmap bitmap;
	String pack_text;
	String script_path;
	String folderAddress;
	String packID;
	int sortOrder;
	String pack_name;

	public RelativeLayoutOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public RelativeLayoutOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public RelativeLayoutOverlay(Context context) {
		super(context);
		this.context = context;
		init();
	}

	void init() {
		TAG = null;
		id = 0;

		// These placeholder views mean the getters return a view even before the setters replace
		// them.
		iconImage = new ImageView(context);
		iconName = new TextView(context);


		bitmap = null;

		pack_text = null;
		folderAddress = null;
		packID = null;
		pack_name = null;

		// Only setSortOrder changes this, so a tile whose pack never set an order keeps -100.
		sortOrder = -100;

	}

	@Override
	public int getId() {

		return id;
	}

	/**
	 * The id is kept only in this class's field. Since super.setId is never called, the id the
	 * framework stores for the view stays unchanged, while getId above returns this field.
	 */
	@Override
	public void setId(int id) {

		this.id = id;
	}

	public String getTAG() {
		return TAG;
	}

	public void setTAG(String tAG) {
		TAG = tAG;
	}

	public ImageView getIconImage() {
		return iconImage;
	}

	/**
	 * The bitmap is read at call time, so setBitmap must come first. With no bitmap, the view gets
	 * an opaque light grey background instead of an image.
	 */
	public void setIconImage(ImageView iconImage) {
		this.iconImage = iconImage;

		if (getBitmap() != null)
			this.iconImage.setImageBitmap(getBitmap());
		else
			this.iconImage.setBackgroundColor(Color.argb(255, 245, 245, 245));

	}

	public TextView getIconName() {
		return iconName;
	}

	public void setIconName(TextView iconName) {
		this.iconName = iconName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public String getPack_text() {
		return pack_text;
	}

	public void setPack_text(String pack_text) {
		this.pack_text = pack_text;
	}

	public String getScript_path() {
		return script_path;
	}

	public void setScript_path(String script_path) {
		this.script_path = script_path;
	}

	public String getFolderAddress() {
		return folderAddress;
	}

	public void setFolderAddress(String folderAddress) {
		this.folderAddress = folderAddress;
	}

	public String getPackID() {
		return packID;
	}

	public void setPackID(String packID) {
		this.packID = packID;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getPack_name() {
		return pack_name;
	}

	public void setPack_name(String pack_name) {
		this.pack_name = pack_name;
	}


}
