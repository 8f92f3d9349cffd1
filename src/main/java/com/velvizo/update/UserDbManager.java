/*
 * Keeps a context and its content resolver, along with the column names for per-layer blending,
 * edit, filter, opacity and overlay values.
 */
package com.velvizo.update;

import android.content.ContentResolver;
import android.content.Context;

public class UserDbManager {
	Context mContext;
	ContentResolver mContentResolver;
	public UserDbManager(Context context){
		mContext=context;
		mContentResolver=context.getContentResolver();
	}
	
	public String[] projection={
			"_id",
			"layer",
			"blendingMode",
			"edit",
			"filter",
			"opacity",
			"overlay"
	};
}
