/*
 * Runs a set of artistic image filters for two flows: still images passed as Bitmaps through
 * execute, and live frames passed as OpenCV Mats through executeLive. In both flows, an "Execute"
 * call that starts a session reads a script with JsonParser from scriptAddress, wraps it in the
 * adapter matching levelCode2 and draws. Later "Execute" calls feed seekbar values into that same
 * adapter and redraw. "Apply" and "Save" then render a full image with a new filter built from the
 * adapter's representation, except the still "Save", which copies a cached file to external
 * storage. The adapter fields and liveScriptObject are the shared state, and release and
 * releaseLive clear them.
 */
package com.ralveno.middlelayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.artistic.ImageFilterColorCurves;
import com.ralveno.filters.artistic.ImageFilterColorSketch;
import com.ralveno.filters.artistic.ImageFilterCurves;
import com.ralveno.filters.artistic.ImageFilterDodge;
import com.ralveno.filters.artistic.ImageFilterGrunge;
import com.ralveno.filters.artistic.ImageFilterSketch;
import com.ralveno.filters.artistic.ImageFilterSlapdash;
import com.ralveno.filters.representation.FilterRepresentationColorCurves;
import com.ralveno.filters.representation.FilterRepresentationColorSketch;
import com.ralveno.filters.representation.FilterRepresentationCurves;
import com.ralveno.filters.representation.FilterRepresentationDodge;
import com.ralveno.filters.representation.FilterRepresentationGrunge;
import com.ralveno.filters.representation.FilterRepresentationSketch;
import com.ralveno.filters.representation.FilterRepresentationSlapdash;
import com.ralveno.middlelayer.adapter.ColorCurvesAdapter;
import com.ralveno.middlelayer.adapter.ColorSketchAdapter;
import com.ralveno.middlelayer.adapter.CurvesAdapter;
import com.ralveno.middlelayer.adapter.DodgeAdapter;
import com.ralveno.middlelayer.adapter.GrungeAdapter;
import com.ralveno.middlelayer.adapter.SketchAdapter;
import com.ralveno.middlelayer.adapter.SlapdashAdapter;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.script.artistic.ColorCurvesScriptObject;
import com.ralveno.middlelayer.script.artistic.ColorSketchScriptObject;
import com.ralveno.middlelayer.script.artistic.CurvesScriptObject;
import com.ralveno.middlelayer.script.artistic.DodgeScriptObject;
import com.ralveno.middlelayer.script.artistic.GrungeScriptObject;
import com.ralveno.middlelayer.script.artistic.SketchScriptObject;
import com.ralveno.middlelayer.script.artistic.SlapdashScriptObject;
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

/**
 * Holds one adapter per artistic filter, chosen by levelCode2: 3001 sketch, 3002 color sketch,
 * 3003 slapdash, 3005 curves, 3006 dodge, 3007 color curves, 3008 grunge. Several adapter fields
 * can be non-null at once, because switching filters in execute releases their filters but never
 * clears the fields.
 */
public class Artistic {

	/**
	 * Serves as the only "live session started" flag for executeLive. While it is non-null,
	 * executeLive reuses the adapter that matches levelCode2 instead of building one.
	 * releaseLive and release set it back to null.
	 */
	ScriptObject liveScriptObject;
	/**
	 * Each adapter field is assigned only when an "Execute" call creates that filter's adapter,
	 * and is set back to null only by release or releaseLive. The "Apply" branch of execute and
	 * the "Save" branch of executeLive read the field and throw HDException code 1000 when it is
	 * null.
	 */
	SketchAdapter sketchAdapter;
	CurvesAdapter curvesAdapter;
	ColorSketchAdapter colorSketchAdapter;
	ColorCurvesAdapter colorCurvesAdapter;
	SlapdashAdapter slapdashAdapter;
	DodgeAdapter dodgeAdapter;
	GrungeAdapter grungeAdapter;
	String scriptAddress=null;

	private final String TAG="Artistic";
	
	/**
	 * Passed unchanged as the second argument of every adapter constructor in both flows; nothing
	 * in this class changes it.
	 */
	int quality=1;

	/**
	 * Handles the still-image flow. The action is matched ignoring case against "Execute", "Apply"
	 * and "Save". Any other action returns bmp untouched, as does an "Apply" with an unknown
	 * levelCode2. An "Execute" with an unknown levelCode2 returns null.
	 */
	public Bitmap execute(String action,int progress,String seekbarTag,String scriptAddress,int levelCode2,Bitmap bmp,Context ctx) throws HDException{
		// Stays null unless one of the levelCode2 branches under "Execute" assigns it.
		Bitmap outputBmp=null;

		// Matching calls equalsIgnoreCase on action itself, so a null action throws
		// NullPointerException before any branch runs; the same holds in executeLive.
		if(action.equalsIgnoreCase("Execute")){
			if(levelCode2 == 3001){     //sketch	
				if(seekbarTag==null){      //initalizing the new object and adapter (first time)
					// Frees the filter inside every adapter that still exists, not only the sketch
					// one, before this field is overwritten with a new adapter. Adapters of other
					// codes keep their fields, now holding released filters; a null seekbarTag for
					// one of those codes rebuilds its adapter.
					releaseImageFilters();
					JsonParser<SketchScriptObject> parser=new JsonParser<SketchScriptObject>();
					SketchScriptObject scrObj=parser.DeSerialize(scriptAddress,SketchScriptObject.class);
					// The adapter is sized from this bitmap's width and height and built with the
					// live flag false. Later seekbar calls reuse it without checking the size of
					// the bitmap they pass.
					sketchAdapter=new SketchAdapter(scrObj,quality,bmp.getWidth(),bmp.getHeight(),ctx,false);
					outputBmp=sketchAdapter.draw(bmp);

				}else{   //adapter and script already exist, seekbar operation
					// A seekbar call only redraws an existing adapter, so a non-null seekbarTag
					// before any null-tag call for this code throws HDException code 1000.
					if(sketchAdapter==null){
						HDException e=new HDException(); e.setMessage("sketchAdapter is null." +
								"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
						throw e;
					}
					// The parameters are stored before draw so that the returned bitmap reflects
					// the new slider value; draw receives the bmp passed in this call.
					sketchAdapter.setSeekbarParams(progress, seekbarTag);
					outputBmp=sketchAdapter.draw(bmp);
				}
			}else if(levelCode2 == 3005){    //curves
				if(seekbarTag==null){      //initalizing the new object and adapter (first time)
					releaseImageFilters();
					JsonParser<CurvesScriptObject> parser=new JsonParser<CurvesScriptObject>();
					CurvesScriptObject scrObj=parser.DeSerialize(scriptAddress,CurvesScriptObject.class);
					curvesAdapter=new CurvesAdapter(scrObj,quality,bmp.getWidth(),bmp.getHeight(),ctx,false);
					outputBmp=curvesAdapter.draw(bmp);

				}else{   //adapter and script already exist, seekbar operation
					if(curvesAdapter==null){
						HDException e=new HDException(); e.setMessage("curvesAdapter is null." +
								"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
						throw e;
					}
					curvesAdapter.setSeekbarParams(progress, seekbarTag);
					outputBmp=curvesAdapter.draw(bmp);
				}
			}else if(levelCode2 == 3002){   //colorsketch 
				if(seekbarTag==null){      //initalizing the new object and adapter (first time)
					releaseImageFilters();
					JsonParser<ColorSketchScriptObject> parser=new JsonParser<ColorSketchScriptObject>();
					ColorSketchScriptObject scrObj=parser.DeSerialize(scriptAddress,ColorSketchScriptObject.class);
					colorSketchAdapter=new ColorSketchAdapter(scrObj,quality,bmp.getWidth(),bmp.getHeight(),ctx,false);
					outputBmp=colorSketchAdapter.draw(bmp);

				}else{   //adapter and script already exist, seekbar operation
					if(colorSketchAdapter==null){
						HDException e=new HDException(); e.setMessage("colorSketchAdapter is null." +
								"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
						throw e;
					}
					colorSketchAdapter.setSeekbarParams(progress, seekbarTag);
					outputBmp=colorSketchAdapter.draw(bmp);
				}
			}else if(levelCode2 == 3007){     //colorcurves
				// Each remaining branch differs from sketch only in the script class and adapter
				// type, so a change to the init or seekbar steps has to be repeated in all seven
				// branches.
				if(seekbarTag==null){      //initalizing the new object and adapter (first time)
					releaseImageFilters();
					JsonParser<ColorCurvesScriptObject> parser=new JsonParser<ColorCurvesScriptObject>();
					ColorCurvesScriptObject scrObj=parser.DeSerialize(scriptAddress,ColorCurvesScriptObject.class);
					colorCurvesAdapter=new ColorCurvesAdapter(scrObj,quality,bmp.getWidth(),bmp.getHeight(),ctx,false);
					outputBmp=colorCurvesAdapter.draw(bmp);

				}else{   //adapter and script already exist, seekbar operation
					if(colorCurvesAdapter==null){
						HDException e=new HDException(); e.setMessage("colorCurvesAdapter is null." +
								"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
						throw e;
					}
					colorCurvesAdapter.setSeekbarParams(progress, seekbarTag);
					outputBmp=colorCurvesAdapter.draw(bmp);
				}
			}else if(levelCode2 == 3006){     //Dodge
				if(seekbarTag==null){      //initalizing the new object and adapter (first time)
					releaseImageFilters();
					JsonParser<DodgeScriptObject> parser=new JsonParser<DodgeScriptObject>();
					DodgeScriptObject scrObj=parser.DeSerialize(scriptAddress,DodgeScriptObject.class);
					dodgeAdapter=new DodgeAdapter(scrObj,quality,bmp.getWidth(),bmp.getHeight(),ctx,false);
					outputBmp=dodgeAdapter.draw(bmp);

				}else{   //adapter and script already exist, seekbar operation
					if(dodgeAdapter==null){
						HDException e=new HDException(); e.setMessage("DodgeAdapter is null." +
								"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
						throw e;
					}
					dodgeAdapter.setSeekbarParams(progress, seekbarTag);
					outputBmp=dodgeAdapter.draw(bmp);
				}
			}else if(levelCode2 == 3008){     //Grunge
				if(seekbarTag==null){      //initalizing the new object and adapter (first time)
					releaseImageFilters();
					JsonParser<GrungeScriptObject> parser=new JsonParser<GrungeScriptObject>();
					GrungeScriptObject scrObj=parser.DeSerialize(scriptAddress,GrungeScriptObject.class);
					grungeAdapter=new GrungeAdapter(scrObj,quality,bmp.getWidth(),bmp.getHeight(),ctx,false);
					outputBmp=grungeAdapter.draw(bmp);

				}else{   //adapter and script already exist, seekbar operation
					if(grungeAdapter==null){
						HDException e=new HDException(); e.setMessage("GrungeAdapter is null." +
								"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
						throw e;
					}
					grungeAdapter.setSeekbarParams(progress, seekbarTag);
					outputBmp=grungeAdapter.draw(bmp);
				}
			}else if(levelCode2 == 3003){     //Slapdash
				if(seekbarTag==null){      //initalizing the new object and adapter (first time)
					releaseImageFilters();
					JsonParser<SlapdashScriptObject> parser=new JsonParser<SlapdashScriptObject>();
					SlapdashScriptObject scrObj=parser.DeSerialize(scriptAddress,SlapdashScriptObject.class);
					slapdashAdapter=new SlapdashAdapter(scrObj,quality,bmp.getWidth(),bmp.getHeight(),ctx,false);
					outputBmp=slapdashAdapter.draw(bmp);

				}else{   //adapter and script already exist, seekbar operation
					if(slapdashAdapter==null){
						HDException e=new HDException(); e.setMessage("SlapdashAdapter is null." +
								"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
						throw e;
					}
					slapdashAdapter.setSeekbarParams(progress, seekbarTag);
					outputBmp=slapdashAdapter.draw(bmp);
				}
			}
			// Still null here when levelCode2 matched none of the branches above.
			return outputBmp;
			
		}else if(action.equalsIgnoreCase("Apply")){

			// Apply ignores bmp and the preview size. It renders at full resolution from a
			// calibrated HD Mat, loaded from the bitmaps named by the representation's
			// requiredBitmapsSave, using the adapter's current representation.
			if(levelCode2 == 3001){     //sketch
				if(sketchAdapter==null){
					HDException e=new HDException(); e.setMessage("fxAdapter is null." +
							"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}
				
				FilterRepresentationSketch rep=sketchAdapter.getRep();
				Mat mat=BitmapUtils.getCalibratedHDMat(rep.requiredBitmapsSave,ctx);
				// A new filter is built for every Apply, sized to the HD Mat's columns and rows
				// rather than to the size the preview adapter was built with.
				ImageFilterSketch filter =new ImageFilterSketch(mat.cols(),mat.rows(),rep,ctx);
				Mat outImg=filter.save(mat);
				// The HD input is no longer needed once filter.save has returned its result, so it
				// is released before the bitmap copy.
				mat.release();
				// The bitmap takes outImg's exact columns and rows because Utils.matToBitmap
				// requires the Mat and the Bitmap to have equal dimensions; ARGB_8888 is one of
				// the configs it accepts.
				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);

				Utils.matToBitmap(outImg,outputBmp);

				// matToBitmap copies the pixels into the bitmap, so the Mat returned by
				// filter.save can be released before returning.
				outImg.release();	
				return outputBmp;
			}else if(levelCode2 == 3005){
				if(curvesAdapter==null){
					HDException e=new HDException(); e.setMessage("curvesAdapter is null." +
							"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}
				
				FilterRepresentationCurves rep=curvesAdapter.getRep();
				Mat mat=BitmapUtils.getCalibratedHDMat(rep.requiredBitmapsSave,ctx);
				ImageFilterCurves filter =new ImageFilterCurves(mat.cols(),mat.rows(),rep,ctx);
				Mat outImg=filter.save(mat);
				mat.release();
				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);

				Utils.matToBitmap(outImg,outputBmp);

				outImg.release();	
				return outputBmp;
			}else if(levelCode2 == 3002){
				if(colorSketchAdapter==null){
					HDException e=new HDException(); e.setMessage("colorSketchAdapter is null." +
							"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}
				
				FilterRepresentationColorSketch rep=colorSketchAdapter.getRep();
				Mat mat=BitmapUtils.getCalibratedHDMat(rep.requiredBitmapsSave,ctx);
				ImageFilterColorSketch filter =new ImageFilterColorSketch(mat.cols(),mat.rows(),rep,ctx);
				Mat outImg=filter.save(mat);
				mat.release();

				// Only the color sketch Apply branch swaps the channel order before conversion, in
				// place on outImg; COLOR_BGR2RGB applies to a three-channel Mat. The other Apply
				// branches hand the filter output to matToBitmap unchanged.
				Imgproc.cvtColor(outImg, outImg, Imgproc.COLOR_BGR2RGB);

				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);

				Utils.matToBitmap(outImg,outputBmp);

				outImg.release();	
				return outputBmp;

			}else if(levelCode2 == 3007){
				if(colorCurvesAdapter==null){
					HDException e=new HDException(); e.setMessage("colorSketchAdapter is null." +
							"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}
				
				FilterRepresentationColorCurves rep=colorCurvesAdapter.getRep();
				Mat mat=BitmapUtils.getCalibratedHDMat(rep.requiredBitmapsSave,ctx);
				ImageFilterColorCurves filter =new ImageFilterColorCurves(mat.cols(),mat.rows(),rep,ctx);
				Mat outImg=filter.save(mat);
				mat.release();
				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);

				Utils.matToBitmap(outImg,outputBmp);

				outImg.release();	
				return outputBmp;
			}else if(levelCode2 == 3006){
				if(dodgeAdapter==null){
					HDException e=new HDException(); e.setMessage("DodgeAdapter is null." +
							"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}
				
				FilterRepresentationDodge rep=dodgeAdapter.getRep();
				Mat mat=BitmapUtils.getCalibratedHDMat(rep.requiredBitmapsSave,ctx);
				ImageFilterDodge filter =new ImageFilterDodge(mat.cols(),mat.rows(),rep,ctx);
				Mat outImg=filter.save(mat);
				mat.release();
				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);

				Utils.matToBitmap(outImg,outputBmp);

				outImg.release();	
				return outputBmp;
			}else if(levelCode2 == 3008){
				if(grungeAdapter==null){
					HDException e=new HDException(); e.setMessage("DodgeAdapter is null." +
							"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}
				
				FilterRepresentationGrunge rep=grungeAdapter.getRep();
				Mat mat=BitmapUtils.getCalibratedHDMat(rep.requiredBitmapsSave,ctx);
				ImageFilterGrunge filter =new ImageFilterGrunge(mat.cols(),mat.rows(),rep,ctx);
				Mat outImg=filter.save(mat);
				mat.release();
				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);

				Utils.matToBitmap(outImg,outputBmp);

				outImg.release();	
				return outputBmp;
			}else if(levelCode2 == 3003){
				if(slapdashAdapter==null){
					HDException e=new HDException(); e.setMessage("SlapdashAdapter is null." +
							"To use seekbar, initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}
				
				FilterRepresentationSlapdash rep=slapdashAdapter.getRep();
				Mat mat=BitmapUtils.getCalibratedHDMat(rep.requiredBitmapsSave,ctx);
				ImageFilterSlapdash filter =new ImageFilterSlapdash(mat.cols(),mat.rows(),rep,ctx);
				Mat outImg=filter.save(mat);
				mat.release();
				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);

				Utils.matToBitmap(outImg,outputBmp);

				outImg.release();	
				return outputBmp;
			}

		}else if (action.equalsIgnoreCase("Save")) {

			// Save ignores levelCode2, the adapters and bmp; it only copies a cached file into an
			// "Overam" directory at the root of external storage. If the directory is missing and
			// cannot be created, the failure is logged and null is returned instead of an
			// exception.
			File dir = new File(Environment.getExternalStorageDirectory(), "Overam");
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					Log.i(TAG, "failed to create directory");
					return null;
				}
			}
			// The stamp has second resolution and yields names of the form IMG_ plus 8 digits,
			// underscore, 6 digits, then .png. Two saves within one second therefore get the same
			// path, and the second FileOutputStream truncates and rewrites the first file.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
			.format(new Date());

			String imageAddress = dir.getPath() + File.separator
					+ "IMG_"+timeStamp + ".png";

			File photoFile = new File(imageAddress);

			// The source is input_hd.png in the app cache directory. Its content is copied through
			// the streams, and bmp itself is never written.
			File sourceFile = new File(ctx.getCacheDir() + "/input_hd.png");
			// Both streams are opened in the resource header, so both are closed whether the copy
			// succeeds or throws.
			try (FileInputStream in = new FileInputStream(sourceFile); FileOutputStream out = new FileOutputStream(photoFile)) {
				FileUtils.copyFile(in, out);
				// The gallery is updated only after copyFile returns without an exception.
				FileUtils.addImageToGallery(imageAddress, ctx);
			} catch (FileNotFoundException e) {
				HDException ex= new HDException();
				ex.setMessage(e.getMessage());
				ex.setCode(BitmapUtils.FILE_MISSING);
				throw ex;
			} catch (IOException e) {
				HDException ex= new HDException();
				ex.setMessage(e.getMessage());
				ex.setCode(1003);
				throw ex;
			}

		}
		// Reached after a successful Save, an unknown action, or an Apply with an unknown
		// levelCode2; in each of these cases the caller gets its own bmp back.
		return bmp;
	}

	/**
	 * Ends a live session. It clears liveScriptObject so that the next executeLive "Execute"
	 * builds a fresh adapter, then calls releaseLive on each adapter that exists and nulls its
	 * field. Unlike release, it calls each adapter's releaseLive rather than release, and adapters
	 * created by execute share these fields, so they are dropped here as well. It always returns
	 * true.
	 */
	public boolean releaseLive(){
		liveScriptObject=null;
		if(sketchAdapter!=null){
			sketchAdapter.releaseLive();
			sketchAdapter=null;
		}
		if(colorSketchAdapter!=null){
			colorSketchAdapter.releaseLive();
			colorSketchAdapter=null;
		}
		if(dodgeAdapter!=null){
			dodgeAdapter.releaseLive();
			dodgeAdapter=null;
		}
		if(grungeAdapter!=null){
			grungeAdapter.releaseLive();
			grungeAdapter=null;
		}
		if(colorCurvesAdapter!=null){
			colorCurvesAdapter.releaseLive();
			colorCurvesAdapter=null;
		}
		if(slapdashAdapter!=null){
			slapdashAdapter.releaseLive();
			slapdashAdapter=null;
		}
		if(curvesAdapter!=null){
			curvesAdapter.releaseLive();
			curvesAdapter=null;
		}

		return true;
	}

	/**
	 * Calls release() on every existing adapter and nulls its field. liveScriptObject is cleared
	 * too, so the next executeLive starts a new session. The method always returns true.
	 */
	public boolean release(){
		liveScriptObject=null;

		if(sketchAdapter!=null){
			sketchAdapter.release();
			sketchAdapter=null;
		}
		if(colorSketchAdapter!=null){
			colorSketchAdapter.release();
			colorSketchAdapter=null;
		}
		if(dodgeAdapter!=null){
			dodgeAdapter.release();
			dodgeAdapter=null;
		}
		if(grungeAdapter!=null){
			grungeAdapter.release();
			grungeAdapter=null;
		}
		if(colorCurvesAdapter!=null){
			colorCurvesAdapter.release();
			colorCurvesAdapter=null;
		}
		if(slapdashAdapter!=null){
			slapdashAdapter.release();
			slapdashAdapter=null;
		}
		if(curvesAdapter!=null){
			curvesAdapter.release();
			curvesAdapter=null;
		}

		return true;
	}

	/**
	 * Handles live frames given as Mats. "Execute" builds or reuses the adapter for levelCode2,
	 * sized to the passed w and h and created with the live flag true, and draws inputImg with
	 * drawLive. "Save" renders inputImg with a new filter built from the adapter's representation.
	 * inputImg is never released here, so the caller keeps ownership of it.
	 */
	public Bitmap executeLive(String action,int progress,String seekbarTag,String scriptAddress,int levelCode2,Mat inputImg,Context ctx,int w,int h) throws HDException{
		Bitmap outputBmp=null;
		if(action.equalsIgnoreCase("Execute")){
			if(levelCode2 == 3001){     //sketch	
				// Initialization depends on liveScriptObject alone, not on levelCode2. Before
				// switching to a different filter code, releaseLive must be called, or the else
				// branch will use that code's adapter field as it currently stands.
				if(liveScriptObject==null){      //initalizing the new object and adapter (first time)
					Log.i(TAG, "script object is null, initializing new Object and adapter");
					JsonParser<SketchScriptObject> parser=new JsonParser<SketchScriptObject>();
					SketchScriptObject scrObj=parser.DeSerialize(scriptAddress,SketchScriptObject.class);
					// The session flag is set before the adapter is built. If the constructor
					// throws, the session stays marked as started, and the next call takes the
					// else branch with this code's adapter field as it stood before.
					liveScriptObject=scrObj;
					// Width and height come from the w and h arguments, not from inputImg, and
					// true selects the adapter's live mode.
					sketchAdapter=new SketchAdapter(scrObj,quality,w,h,ctx,true);
					outputBmp=sketchAdapter.drawLive(inputImg);

				}else{   //adapter and script already exist, seekbar operation
					// Unlike execute, a null seekbarTag here rebuilds nothing; it redraws the
					// frame with the parameters already set, which is the ordinary per-frame path.
					if(seekbarTag!=null){
						sketchAdapter.setSeekbarParams(progress, seekbarTag);
					}
					outputBmp=sketchAdapter.drawLive(inputImg);
				}

			}else if(levelCode2 == 3002){
				if(liveScriptObject==null){      //initalizing the new object and adapter (first time)
					Log.i(TAG, "script object is null, initializing new Object and adapter");
					JsonParser<ColorSketchScriptObject> parser=new JsonParser<ColorSketchScriptObject>();
					ColorSketchScriptObject scrObj=parser.DeSerialize(scriptAddress,ColorSketchScriptObject.class);
					liveScriptObject=scrObj;
					colorSketchAdapter=new ColorSketchAdapter(scrObj,quality,w,h,ctx,true);
					outputBmp=colorSketchAdapter.drawLive(inputImg);

				}else{   //adapter and script already exist, seekbar operation
					if(seekbarTag!=null){
						colorSketchAdapter.setSeekbarParams(progress, seekbarTag);
					}
					outputBmp=colorSketchAdapter.drawLive(inputImg);
				}

			}else if(levelCode2 == 3006){
				if(liveScriptObject==null){      //initalizing the new object and adapter (first time)
					Log.i(TAG, "script object is null, initializing new Object and adapter");
					JsonParser<DodgeScriptObject> parser=new JsonParser<DodgeScriptObject>();
					DodgeScriptObject scrObj=parser.DeSerialize(scriptAddress,DodgeScriptObject.class);
					liveScriptObject=scrObj;
					dodgeAdapter=new DodgeAdapter(scrObj,quality,w,h,ctx,true);
					outputBmp=dodgeAdapter.drawLive(inputImg);

				}else{   //adapter and script already exist, seekbar operation
					if(seekbarTag!=null){
						dodgeAdapter.setSeekbarParams(progress, seekbarTag);
					}
					outputBmp=dodgeAdapter.drawLive(inputImg);
				}

			}else if(levelCode2 == 3005){
				if(liveScriptObject==null){      //initalizing the new object and adapter (first time)
					Log.i(TAG, "script object is null, initializing new Object and adapter");
					JsonParser<CurvesScriptObject> parser=new JsonParser<CurvesScriptObject>();
					CurvesScriptObject scrObj=parser.DeSerialize(scriptAddress,CurvesScriptObject.class);
					liveScriptObject=scrObj;
					curvesAdapter=new CurvesAdapter(scrObj,quality,w,h,ctx,true);
					outputBmp=curvesAdapter.drawLive(inputImg);

				}else{   //adapter and script already exist, seekbar operation
					if(seekbarTag!=null){
						curvesAdapter.setSeekbarParams(progress, seekbarTag);
					}
					outputBmp=curvesAdapter.drawLive(inputImg);
				}

			}else if(levelCode2 == 3007){
				if(liveScriptObject==null){      //initalizing the new object and adapter (first time)
					Log.i(TAG, "script object is null, initializing new Object and adapter");
					JsonParser<ColorCurvesScriptObject> parser=new JsonParser<ColorCurvesScriptObject>();
					ColorCurvesScriptObject scrObj=parser.DeSerialize(scriptAddress,ColorCurvesScriptObject.class);
					liveScriptObject=scrObj;
					colorCurvesAdapter=new ColorCurvesAdapter(scrObj,quality,w,h,ctx,true);
					outputBmp=colorCurvesAdapter.drawLive(inputImg);

				}else{   //adapter and script already exist, seekbar operation
					if(seekbarTag!=null){
						colorCurvesAdapter.setSeekbarParams(progress, seekbarTag);
					}
					outputBmp=colorCurvesAdapter.drawLive(inputImg);
				}

			}else if(levelCode2 == 3003){
				if(liveScriptObject==null){      //initalizing the new object and adapter (first time)
					Log.i(TAG, "script object is null, initializing new Object and adapter");
					JsonParser<SlapdashScriptObject> parser=new JsonParser<SlapdashScriptObject>();
					SlapdashScriptObject scrObj=parser.DeSerialize(scriptAddress,SlapdashScriptObject.class);
					liveScriptObject=scrObj;
					slapdashAdapter=new SlapdashAdapter(scrObj,quality,w,h,ctx,true);
					outputBmp=slapdashAdapter.drawLive(inputImg);

				}else{   //adapter and script already exist, seekbar operation
					if(seekbarTag!=null){
						slapdashAdapter.setSeekbarParams(progress, seekbarTag);
					}
					outputBmp=slapdashAdapter.drawLive(inputImg);
				}

			}else if(levelCode2 == 3008){
				if(liveScriptObject==null){      //initalizing the new object and adapter (first time)
					Log.i(TAG, "script object is null, initializing new Object and adapter");
					JsonParser<GrungeScriptObject> parser=new JsonParser<GrungeScriptObject>();
					GrungeScriptObject scrObj=parser.DeSerialize(scriptAddress,GrungeScriptObject.class);
					liveScriptObject=scrObj;
					grungeAdapter=new GrungeAdapter(scrObj,quality,w,h,ctx,true);
					outputBmp=grungeAdapter.drawLive(inputImg);

				}else{   //adapter and script already exist, seekbar operation
					if(seekbarTag!=null){
						grungeAdapter.setSeekbarParams(progress, seekbarTag);
					}
					outputBmp=grungeAdapter.drawLive(inputImg);
				}

			}

		}else if(action.equalsIgnoreCase("Save")){
			if(levelCode2 == 3001){
				if(sketchAdapter==null){
					HDException e=new HDException(); e.setMessage("sketchAdapter is null." +
							"To apply , initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}

				FilterRepresentationSketch rep=sketchAdapter.getRep();
				// The filter is sized to inputImg and built from the adapter's representation, so
				// the saved frame uses whatever parameters that representation holds at this
				// moment.
				ImageFilterSketch filter =new ImageFilterSketch(inputImg.cols(),inputImg.rows(),rep,ctx);
				Mat outImg=filter.save(inputImg);
				// Creating the bitmap before cvtColor works because the conversion keeps the Mat's
				// size.
				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);
				
				// COLOR_BGRA2RGBA reorders four channels in place, so filter.save must return a
				// four-channel Mat here. Every live Save branch does this conversion, while
				// execute's Apply converts only for color sketch.
				Imgproc.cvtColor(outImg, outImg, Imgproc.COLOR_BGRA2RGBA);

				Utils.matToBitmap(outImg,outputBmp);

				// Only the Mat returned by the filter is released; inputImg belongs to the caller.
				outImg.release();	
				Log.i("Saved", "Save successfully applied");
				return outputBmp;
			}else if(levelCode2 == 3005){
				if(curvesAdapter==null){
					HDException e=new HDException(); e.setMessage("fxAdapter is null." +
							"To apply , initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}

				FilterRepresentationCurves rep=curvesAdapter.getRep();
				ImageFilterCurves filter =new ImageFilterCurves(inputImg.cols(),inputImg.rows(),rep,ctx);
				Mat outImg=filter.save(inputImg);
				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);
	
				Imgproc.cvtColor(outImg, outImg, Imgproc.COLOR_BGRA2RGBA);

				Utils.matToBitmap(outImg,outputBmp);

				outImg.release();	
				Log.i("Saved", "Save successfully applied");
				return outputBmp;

			}else if(levelCode2 == 3002){
				if(colorSketchAdapter==null){
					HDException e=new HDException(); e.setMessage("fxAdapter is null." +
							"To apply , initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}

				FilterRepresentationColorSketch rep=colorSketchAdapter.getRep();
				ImageFilterColorSketch filter =new ImageFilterColorSketch(inputImg.cols(),inputImg.rows(),rep,ctx);
				Mat outImg=filter.save(inputImg);
				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);

				Imgproc.cvtColor(outImg, outImg, Imgproc.COLOR_BGRA2RGBA);
				
				Utils.matToBitmap(outImg,outputBmp);

				outImg.release();	
				Log.i("Saved", "Save successfully applied");
				return outputBmp;

			}else if(levelCode2 == 3007){
				if(colorCurvesAdapter==null){
					HDException e=new HDException(); e.setMessage("fxAdapter is null." +
							"To apply , initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}

				FilterRepresentationColorCurves rep=colorCurvesAdapter.getRep();
				ImageFilterColorCurves filter =new ImageFilterColorCurves(inputImg.cols(),inputImg.rows(),rep,ctx);
				Mat outImg=filter.save(inputImg);
				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);

				Imgproc.cvtColor(outImg, outImg, Imgproc.COLOR_BGRA2RGBA);
				
				Utils.matToBitmap(outImg,outputBmp);

				outImg.release();	
				Log.i("Saved", "Save successfully applied");
				return outputBmp;

			}else if(levelCode2 == 3006){
				if(dodgeAdapter==null){
					HDException e=new HDException(); e.setMessage("fxAdapter is null." +
							"To apply , initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}

				FilterRepresentationDodge rep=dodgeAdapter.getRep();
				ImageFilterDodge filter =new ImageFilterDodge(inputImg.cols(),inputImg.rows(),rep,ctx);
				Mat outImg=filter.save(inputImg);
				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);

				Imgproc.cvtColor(outImg, outImg, Imgproc.COLOR_BGRA2RGBA);
				
				Utils.matToBitmap(outImg,outputBmp);

				outImg.release();	
				Log.i("Saved", "Save successfully applied");
				return outputBmp;

			}else if(levelCode2 == 3008){
				if(grungeAdapter==null){
					HDException e=new HDException(); e.setMessage("fxAdapter is null." +
							"To apply , initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}

				FilterRepresentationGrunge rep=grungeAdapter.getRep();
				ImageFilterGrunge filter =new ImageFilterGrunge(inputImg.cols(),inputImg.rows(),rep,ctx);
				Mat outImg=filter.save(inputImg);
				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);

				Imgproc.cvtColor(outImg, outImg, Imgproc.COLOR_BGRA2RGBA);
				
				Utils.matToBitmap(outImg,outputBmp);

				outImg.release();	
				Log.i("Saved", "Save successfully applied");
				return outputBmp;

			}else if(levelCode2 == 3003){
				if(slapdashAdapter==null){
					HDException e=new HDException(); e.setMessage("fxAdapter is null." +
							"To apply , initialize sketchAdapter first"); e.setCode(1000);
					throw e;
				}

				FilterRepresentationSlapdash rep=slapdashAdapter.getRep();
				ImageFilterSlapdash filter =new ImageFilterSlapdash(inputImg.cols(),inputImg.rows(),rep,ctx);
				Mat outImg=filter.save(inputImg);
				outputBmp=Bitmap.createBitmap(outImg.cols(),outImg.rows(),Bitmap.Config.ARGB_8888);
				Imgproc.cvtColor(outImg, outImg, Imgproc.COLOR_BGRA2RGBA);

				Utils.matToBitmap(outImg,outputBmp);

				outImg.release();	
				Log.i("Saved", "Save successfully applied");
				return outputBmp;

			}

		}

		// Null when the action or the levelCode2 matched nothing; otherwise the live frame from
		// the "Execute" branch.
		return outputBmp;

	}


	/**
	 * Releases the filter held inside each existing adapter, without nulling any adapter field or
	 * touching liveScriptObject. Only the null-seekbarTag path of execute calls it, just before
	 * one adapter field is replaced. An adapter left over from an earlier call still has a
	 * non-null field, so getFilter().release() runs again for it on every later call.
	 */
	private void releaseImageFilters(){
		if(sketchAdapter!=null){
			sketchAdapter.getFilter().release();
		}if(curvesAdapter!=null){
			curvesAdapter.getFilter().release();
		}if(colorSketchAdapter!=null){
			colorSketchAdapter.getFilter().release();
		}if(colorCurvesAdapter!=null){
			colorCurvesAdapter.getFilter().release();
		}if(dodgeAdapter!=null){
			dodgeAdapter.getFilter().release();
		}if(grungeAdapter!=null){
			grungeAdapter.getFilter().release();
		}if(slapdashAdapter!=null){
			slapdashAdapter.getFilter().release();
		}

	}


}
