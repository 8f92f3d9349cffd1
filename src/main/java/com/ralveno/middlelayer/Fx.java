/*
 * Runs an effect adapter over images and, for the Save action, copies a cached image to external
 * storage. The adapter lives in one field: the script-taking constructor builds it for the
 * Mat-based executeLive, and execute builds it on an Execute call with no seekbar name. Later
 * Execute calls with a name, and Apply, reuse it. release and releaseLive end its use by clearing
 * the field.
 */
package com.ralveno.middlelayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterFx;
import com.ralveno.filters.representation.FilterRepresentationFx;
import com.ralveno.middlelayer.adapter.FxAdapter;
import com.ralveno.middlelayer.script.FxScriptObject;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.utils.BitmapUtils;
import com.ralveno.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Fx {

	FxAdapter fxAdapter;
	private String TAG = "Fx";
	FxScriptObject scriptObjectLive;
	/**
	 * Leaves fxAdapter null, so before Apply or a named Execute, execute must run with Execute and
	 * a null seekbar name; otherwise those paths throw code 1000.
	 */
	public Fx(){
		
	}
	public Fx(String script , Context context,int width ,int height) throws HDException{
		
		
		// DeSerialise
		FxScriptObject scriptObject = null;
		// A parse failure is printed and passed on, so no adapter is built.
		try {
			scriptObject = new JsonParser<FxScriptObject>()
					.DeSerialize(script, FxScriptObject.class);
			this.scriptObjectLive = scriptObject;
		} catch (HDException e) {
			e.printStackTrace();
			throw e;
		}

		// This constructor passes the final flag as true, and execute passes false; the size is
		// given by the caller, not read from a bitmap.
		fxAdapter = new FxAdapter(scriptObject,
				width, height, context,true);
		
		
	}
	public Bitmap execute(String action, int seekbarVal, String seekbarName,
			String script, Bitmap inputBitmap, Context context)
			throws HDException {

		Bitmap outputBitmap = null;

		// Action names match without regard to case; an unknown action returns null.
		if (action.equalsIgnoreCase("Execute")) {
			if(seekbarName == null){
				Log.i(TAG,"Inside Fx , Execute called, seekbar name == null");
				
				// DeSerialise
				FxScriptObject scriptObject = new JsonParser<FxScriptObject>()
						.DeSerialize(script, FxScriptObject.class);

				// A null seekbar name rebuilds the adapter from the script, replacing any previous
				// one.
				fxAdapter = new FxAdapter(scriptObject,
						inputBitmap.getWidth(), inputBitmap.getHeight(), context,false);
				outputBitmap = fxAdapter.edit(inputBitmap);

			}else{
				Log.i(TAG,"Inside Fx , Execute called, seekbar name == null");
				if (fxAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("fxAdapter is null.To use seekbar, initialize sketchAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					fxAdapter.setSeekbarParams(seekbarVal, seekbarName);
					outputBitmap = fxAdapter.edit(inputBitmap);
				}
				
			}
		} else if (action.equalsIgnoreCase("Apply")) {
			if (fxAdapter == null) {
				HDException hde = new HDException();
				hde.setMessage("fxAdapter is null.To use seekbar, initialize sketchAdapter first");
				hde.setCode(1000);
				throw hde;
			} else {
				
				FilterRepresentationFx filterRep = fxAdapter.getRep();
				// Apply ignores inputBitmap and the script: it loads a Mat through
				// getCalibratedHDMat from the representation's requiredBitmapsSave and filters it
				// with a fresh ImageFilterFx sized to that Mat.
				Mat mat = BitmapUtils.getCalibratedHDMat(filterRep.requiredBitmapsSave, context);
				ImageFilterFx imageFilterFx = new ImageFilterFx(mat.cols(), mat.rows(), filterRep, context);
				mat = imageFilterFx.save(mat);
				// Converting BGR to RGB in place prepares the three-channel Mat for matToBitmap
				// into the ARGB_8888 bitmap.
				Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB);
				outputBitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
				Utils.matToBitmap(mat, outputBitmap);
				mat.release();

			}
		} else if (action.equalsIgnoreCase("Save")) {
			// Save copies input_hd.png from the cache directory into an Overam folder on external
			// storage, named IMG_ plus a yyyyMMdd_HHmmss timestamp and .png, then adds it to the
			// gallery; it returns null even on success.
			File photoDir = new File(Environment.getExternalStorageDirectory(),
					"Overam");
			if (!photoDir.exists()) {
				if (!photoDir.mkdirs()) {
					Log.i(TAG, "failed to create directory");
					// A folder that can't be made ends Save with null rather than an exception.
					return null;
				}
			}

			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			final String fileAddress = photoDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".png";
			File photoFile = new File(fileAddress);

			File sourceFile = new File(context.getCacheDir()
					+ "/input_hd.png");
			try (FileInputStream in = new FileInputStream(sourceFile);
					FileOutputStream out = new FileOutputStream(photoFile)) {
				FileUtils.copyFile(in, out);
				FileUtils.addImageToGallery(fileAddress, context);
			} catch (FileNotFoundException e) {
				// A missing source file maps to BitmapUtils.FILE_MISSING and any other I/O error
				// to code 1003; both streams are closed before either catch runs.
				HDException hde = new HDException();
				hde.setMessage(e.getMessage());
				hde.setCode(BitmapUtils.FILE_MISSING);
				throw hde;
			} catch (IOException e) {
				HDException hde = new HDException();
				hde.setMessage(e.getMessage());
				hde.setCode(1003);
				throw hde;
			}

		}

		return outputBitmap;
	}
	
	public Bitmap executeLive(String action, int seekbarVal, String seekbarName,
			String script, Mat inputMat, Context context)
			throws HDException {

		Bitmap outputBitmap = null;
		

		if (action.equalsIgnoreCase("Execute")) {
			
	
				if (fxAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("fxAdapter is null.To use seekbar, initialize sketchAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					// Seekbar values are optional here; without a name, the adapter reruns its
					// current settings on the Mat.
					if(seekbarName != null){
						fxAdapter.setSeekbarParams(seekbarVal, seekbarName);
					}
					outputBitmap = fxAdapter.editLive(inputMat);
				}
			
			
		}  else if (action.equalsIgnoreCase("Save")) {
			
			if (fxAdapter == null) {
				HDException hde = new HDException();
				hde.setMessage("fxAdapter is null.To apply , initialize sketchAdapter first");
				hde.setCode(1000);
				throw hde;
			} else {
				FilterRepresentationFx filterRep = fxAdapter.getRep();
				ImageFilterFx imageFilterFx;
				// The live Save path filters inputMat directly and converts the result from BGRA
				// to RGBA, four channels, unlike the BGR-to-RGB step in Apply.
				imageFilterFx = new ImageFilterFx(inputMat.cols(), inputMat.rows(), filterRep, context);
				Mat mat = imageFilterFx.save(inputMat);
			    outputBitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
				Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGRA2RGBA);
				Utils.matToBitmap(mat, outputBitmap);
				mat.release();
				Log.i("Saved", "Save successfully applied");
			}
		}

		return outputBitmap;
	}

	/**
	 * Both release methods dereference fxAdapter, so each needs a built adapter, and a second call
	 * without rebuilding would throw NullPointerException; both return true.
	 */
	public boolean releaseLive() {
		fxAdapter.releaseLive();
		fxAdapter = null;
		return true;
	}
	public boolean release() {
		fxAdapter.release();
		fxAdapter= null;
		return true;
	}
}
