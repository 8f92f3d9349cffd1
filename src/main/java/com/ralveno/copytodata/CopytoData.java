/*
 * Walks an asset folder recursively and writes each file it finds to the matching path under the
 * destination, creating folders along the way. The boolean result tells whether every copy
 * succeeded. An IOException from listing gives false.
 */
package com.ralveno.copytodata;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an asset folder, with its sub-folders, into a folder on the device.
 */
public class CopytoData {

	Context context;

	public CopytoData(Context context) {
		this.context = context;
	}

	// Copies assetPath into destDir; returns false when any file cannot be copied.
	public boolean copyAssetFolder(AssetManager assetManager, String assetPath, String destDir) {
		try {
			String[] files = assetManager.list(assetPath);
			new File(destDir).mkdirs();
			// Failures are collected rather than returned early, so the rest of the tree is still
			// copied after one file fails.
			boolean copied = true;
			for (String file : files) {
				String from = assetPath + "/" + file;
				String to = destDir + "/" + file;
				// An entry that lists children is treated as a folder and recursed into. One with
				// none is copied as a file, so an empty asset folder is taken for a file.
				String[] children = assetManager.list(from);
				if (children != null && children.length > 0)
					copied &= copyAssetFolder(assetManager, from, to);
				else
					copied &= copyAsset(assetManager, from, to);
			}
			return copied;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
		try {
			InputStream in = assetManager.open(fromAssetPath);
			OutputStream out = new FileOutputStream(toPath);
			// Copies in 8 KB chunks until read returns -1 at the end of the asset.
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
