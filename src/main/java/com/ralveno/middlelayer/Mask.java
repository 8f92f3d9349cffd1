/*
 * Runs a mask edit on a bitmap in one of two modes, picked by a case-insensitive action string.
 * "Execute" either loads a mask script into a new MaskAdapter or changes one seekbar on the
 * adapter it already holds, and then edits the preview bitmap. "Apply" renders onto the HD Mat,
 * saves it and returns the full-size bitmap. The maskAdapter field carries state from call to
 * call, so a script-loading Execute must come before seekbar updates and before Apply, or
 * HDException code 1000 is thrown.
 */
package com.ralveno.middlelayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.ralveno.exceptions.HDException;
import com.ralveno.filters.ImageFilterMask;
import com.ralveno.filters.representation.FilterRepresentationMask;
import com.ralveno.middlelayer.adapter.MaskAdapter;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.script.edit.MaskScriptObject;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.utils.BitmapUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Mask {

    String scriptAddress = null;
    /**
     * Built by a script-loading Execute and reused by later seekbar calls and by Apply; each new
     * script replaces it and so resets earlier seekbar values.
     */
    MaskAdapter maskAdapter;
    ScriptObject liveScriptObject;
    private final String TAG = "Mask";


    public Bitmap execute(String action, int seekbarVal, String seekBarName, String scriptAddress, Bitmap input,
                          Context applicationContext) throws HDException {
        if (action.equalsIgnoreCase("Execute")) {
            Log.i(TAG, "execute inside Mask seekbar name = " + seekBarName);
            // A null seekbar name marks a fresh script: it is parsed from scriptAddress and the
            // adapter is sized to this input bitmap.
            if (seekBarName == null) {
                JsonParser<MaskScriptObject> parser = new JsonParser<MaskScriptObject>();
                MaskScriptObject maskScriptObject = parser.DeSerialize(scriptAddress, MaskScriptObject.class);
                maskAdapter = new MaskAdapter(maskScriptObject, input.getWidth(), input.getHeight(), applicationContext, false);
                input = maskAdapter.edit(input);
            } else {
                if (maskAdapter != null) {
                    // Seekbar changes only update the existing adapter's parameters for the
                    // current input size; the edit is then re-run on the input passed in.
                    maskAdapter.setFilterParams(input.getWidth(), input.getHeight(), seekbarVal, seekBarName);
                } else {
                    HDException hde = new HDException();
                    hde.setMessage("maskAdapter is null.To use seekbar, "
                            + "initialize maskAdapter first");
                    hde.setCode(1000);
                    throw hde;
                }
                input = maskAdapter.edit(input);
            }
        } else if (action.equalsIgnoreCase("Apply")) {
            Log.i(TAG, "Apply inside Mask ");
            if (maskAdapter != null) {
                FilterRepresentationMask rep = maskAdapter.getRep();
                // Apply works on the HD Mat loaded from the cache, not on the preview bitmap, and
                // returns the full-size result.
                Mat inputMat = BitmapUtils.getCalibratedHDMat(rep.requiredBitmapsSave, applicationContext);
                ImageFilterMask imageFilterMask = maskAdapter.getFilter();
                // The preview filter's transform matrix is copied to a new filter built at the HD
                // Mat's size, so the HD render uses the transform already set on the preview.
                Matrix m = imageFilterMask.getTransformMatrix();
                ImageFilterMask filter = new ImageFilterMask(inputMat.cols(), inputMat.rows(), rep, applicationContext);
                filter.setTransform(m);
                inputMat = filter.save(inputMat);
                // If saving the HD result fails, code 1006 is thrown before any bitmap conversion.
                if (!BitmapUtils.saveResultHDMat(inputMat, applicationContext)) {
                    HDException hde = new HDException();
                    hde.setCode(1006);
                    throw hde;
                }
                // The Mat is converted in place from BGR to RGB, copied into an ARGB_8888 bitmap
                // of the same size, and then released, so only the bitmap is kept.
                Imgproc.cvtColor(inputMat, inputMat, Imgproc.COLOR_BGR2RGB);
                input = Bitmap.createBitmap(inputMat.cols(), inputMat.rows(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(inputMat, input);
                inputMat.release();
            } else {
                HDException hde = new HDException();
                hde.setMessage("maskAdapter is null.To apply, "
                        + "initialize maskAdapter first");
                hde.setCode(1000);
                throw hde;
            }
        }
        // For any action other than Execute or Apply, the input bitmap comes back unchanged.
        return input;
    }

    private void releaseImageFilters() {

    }

    public boolean releaseLive() {
        liveScriptObject = null;
        return true;
    }

    public Bitmap executeLive(String action, int seekbarVal, String seekBarName, String scriptAddress, int level2,
                              Mat input, Context applicationContext, int width, int height) throws HDException {
        if (action.equalsIgnoreCase("Execute")) {
        }
        return null;
    }
}
