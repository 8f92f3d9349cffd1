/*
 * Routes edit requests to Fx, Artistic or Mask, using level codes read from a JSON script, and
 * also exports the cached HD image to the gallery. execute parses a script only when scriptAddress
 * is non-null. The level codes and the progress flag are kept in fields, so a call without a
 * script is routed like the last one that had a script. executeLive keeps its own script, which is
 * parsed once and kept until releaseLive or release clears it. Both release methods also drop the
 * Fx and Artistic helpers, so the next call builds fresh ones. The static block loads OpenCV and
 * the native filter library once when the class is loaded.
 */
package com.ralveno.middlelayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.utils.BitmapUtils;
import com.ralveno.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

public class Master {

    String TAG = "Master";

    /**
     * Static and shared by every instance. The adapters' live draw methods overwrite it with their
     * representation's requiredBitmapsSave, so it holds whatever value the most recent live draw
     * set.
     */
    public static int maxBitmapsRequired = 2;

    Fx fx;

    Artistic artistic;

    Mask mask;


    /**
     * levelCode1 picks the handler (2000 Fx, 3000 Artistic, 4000 Mask), and levelCode2 is passed
     * on to Artistic only.
     */
    int levelCode1, levelCode2;

    /**
     * A value of 0 makes progress-change events return null without doing any work.
     */
    int onProgressExecute = 0;

    ScriptObject script;

    static {
        // The native library is loaded only if OpenCV initialises; when initDebug returns false,
        // neither is logged and the native filters stay unloaded.
        if (OpenCVLoader.initDebug()) {
            try {
                System.loadLibrary("EditFilters");
                Log.i("", "Successfully Loaded Libraries");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * input is decoded again on every Execute, and other actions such as Apply get the bitmap from
     * the last Execute; result holds the last handler output.
     */
    Bitmap input = null, result = null;


    public Master() {
    }

    public Bitmap execute(int seekbarVal, String seekBarName, String scriptAddress, Context applicationContext,
                          String progressTag, String action) throws HDException {

        if (scriptAddress != null) {
            JsonParser<ScriptObject> p = new JsonParser<ScriptObject>();
            script = p.DeSerialize(scriptAddress, ScriptObject.class);
            levelCode1 = script.getLevelCode1();
            levelCode2 = script.getLevelCode2();
            onProgressExecute = script.getOnProgressExecute();
            Log.i(TAG, "scriptAddress Not Null");
        }

        // For example, with onProgressExecute 0 and the tag "progressChange", the call returns
        // null before any decoding. A null tag or any other tag carries on.
        if (progressTag != null) {
            if (onProgressExecute == 0) {
                if (progressTag.equalsIgnoreCase("progressChange")) {
                    return null;
                }
            }
        }

        // The bitmap is decoded as mutable so that handlers are able to modify it in place.
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inMutable = true;

        if (action.equalsIgnoreCase("Execute")) {
            Log.i(TAG, "loaded a new input");
            // If the cached preview file is missing or cannot be decoded, FILE_MISSING is thrown
            // and no handler runs.
            input = BitmapFactory.decodeFile(FileUtils.GetCacheDir(applicationContext) + "input.png", op);
            if (input == null) {
                HDException hde = new HDException();
                hde.setCode(BitmapUtils.FILE_MISSING);
                throw hde;
            }
        }


        // Save decodes the cached HD image as ARGB_8888, writes it as a JPG named by prefix plus a
        // timestamp to the second, registers it with the gallery and recycles it. It returns null
        // in every outcome, including a failed mkdirs.
        if (action.equalsIgnoreCase("Save")) {
            File myPath = new File(Environment.getExternalStorageDirectory(), "Overam");
            if (!myPath.exists()) {
                if (!myPath.mkdirs()) {
                    Log.i(TAG, "failed to create directory");
                    return null;
                }
            }
            final String imageTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageAddress = myPath.getPath() + File.separator
                    + "Overam"
                    + "_" + imageTimeStamp + ".jpg";
            BitmapFactory.Options op2 = new BitmapFactory.Options();
            op2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bmap = BitmapFactory.decodeFile(applicationContext.getCacheDir() + "/input_hd.png", op2);
            if (bmap == null) {
                HDException hde = new HDException();
                hde.setCode(BitmapUtils.FILE_MISSING);
                throw hde;
            }
            BitmapUtils.SaveBitmap(bmap, imageAddress, applicationContext, true);
            FileUtils.addImageToGallery(imageAddress, applicationContext);
            bmap.recycle();
            return null;
        } else {

            // result is a field. An unknown levelCode1 leaves the previous call's result to be
            // returned; an HDException is logged and passed on.
            switch (levelCode1) {

                case 2000:
                    // Handlers are created lazily and kept between calls, so their state, such as
                    // Mask's adapter, survives from Execute to seekbar calls to Apply.
                    if (fx == null) {
                        fx = new Fx();
                    }
                    try {
                        Log.i(TAG, "calling FX");
                        result = fx.execute(action, seekbarVal, seekBarName, scriptAddress, input, applicationContext);

                    } catch (HDException hde) {
                        Log.e(TAG, hde.getMessage());
                        throw hde;
                    }

                    break;

                case 3000:
                    if (artistic == null)
                        artistic = new Artistic();

                    try {
                        result = artistic.execute(action, seekbarVal, seekBarName, scriptAddress, levelCode2, input, applicationContext);
                    } catch (HDException hde) {
                        Log.e(TAG, hde.getMessage());
                        throw hde;
                    }

                    break;

                case 4000:
                    if (mask == null)
                        mask = new Mask();

                    try {
                        result = mask.execute(action, seekbarVal, seekBarName, scriptAddress, input, applicationContext);
                    } catch (HDException hde) {
                        Log.e(TAG, hde.getMessage());
                        throw hde;
                    }

                    break;
            }

            // Alpha is marked on whatever result holds, which may be a bitmap from an earlier
            // call.
            if (result != null) {
                result.setHasAlpha(true);
            }
            return result;
        }
    }

    /**
     * The live script state is kept apart from execute's, so live previews and normal edits do not
     * overwrite each other's routing.
     */
    ScriptObject scriptLive;
    int liveLevelCode1, liveLevelCode2;
    int liveOnProgressExecute;

    public Bitmap executeLive(Mat inputMat, int seekbarVal, String seekBarName, String scriptAddress,
                              Context applicationContext, String progressTag, String action, int width, int height) throws HDException {

        // The script is parsed only on the first call after a release; until then, later
        // scriptAddress values do not change the routing.
        if (scriptLive == null) {
            JsonParser<ScriptObject> p = new JsonParser<ScriptObject>();
            scriptLive = p.DeSerialize(scriptAddress, ScriptObject.class);
            liveLevelCode1 = scriptLive.getLevelCode1();
            liveLevelCode2 = scriptLive.getLevelCode2();
            liveOnProgressExecute = scriptLive.getOnProgressExecute();
        }

        if (progressTag != null) {
            if (liveOnProgressExecute == 0) {
                if (progressTag.equalsIgnoreCase("progressChange")) {
                    return null;
                }
            }
        }

        switch (liveLevelCode1) {

            case 2000:
                if (fx == null) {
                    // If execute already created fx with the no-argument constructor, that
                    // instance is reused here as it is.
                    fx = new Fx(scriptAddress, applicationContext, width, height);
                }

                try {
                    return fx.executeLive(action, seekbarVal, seekBarName, scriptAddress, inputMat, applicationContext);

                } catch (HDException hde) {
                    // Live errors are logged and swallowed, and control falls through to return
                    // null; unmatched level codes, 4000 included, also return null.
                    Log.e(TAG, hde.getMessage());
                }

                break;

            case 3000:
                if (artistic == null)
                    artistic = new Artistic();

                try {
                    return artistic.executeLive(action, seekbarVal, seekBarName, scriptAddress, liveLevelCode2,
                            inputMat, applicationContext, width, height);
                } catch (HDException hde) {
                    Log.e(TAG, hde.getMessage());
                }

                break;
        }
        return null;
    }

    /**
     * The live script and the Fx and Artistic helpers are dropped, but mask is kept.
     */
    public boolean releaseLive() {
        scriptLive = null;
        if (fx != null) {
            fx.releaseLive();
            fx = null;
        }

        if (artistic != null) {
            artistic.releaseLive();
            artistic = null;
        }
        return true;
    }

    /**
     * This differs from releaseLive only in calling each helper's release instead of its
     * releaseLive.
     */
    public boolean release() {
        scriptLive = null;
        if (fx != null) {
            fx.release();
            fx = null;
        }
        if (artistic != null) {
            artistic.release();
            artistic = null;
        }
        return true;
    }
}
