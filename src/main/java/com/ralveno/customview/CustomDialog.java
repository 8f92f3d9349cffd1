/*
 * Shows a spinner-style progress dialog built from the custom_progress_dialog layout, with a
 * loading text and a square progress bar sized from the screen width. The message, fallback screen
 * size and spinner visibility are read once in onCreate, so they must be set before the dialog is
 * first shown. release empties the container view and clears the view and context references.
 */
package com.ralveno.customview;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;

public class CustomDialog extends ProgressDialog {
    Context context;
    ImageView loadingImage;
    ProgressBar progressbar;
    TextView textLoading;

    LinearLayout phool_pattiContainer;

    LinearLayout.LayoutParams progressParams;


    /**
     * Stays null unless messageString is called, and then onCreate keeps whatever text the layout
     * already gives textLoading.
     */
    String message = null;

    /**
     * Fallback size in pixels, used for the spinner only when StaticVariables.screenWidth is zero.
     */
    int screenWidth, screenHeight;

    public void messageString(String message) {
        this.message = message;
    }

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setScreenDimens(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
    /**
     * Defaults to true, so the bar is shown unless setPhoolVisible(false) is called before
     * onCreate runs.
     */
    boolean phoolVisible=true;
    public void setPhoolVisible(boolean visibility){
        phoolVisible = visibility;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_dialog);
        // Any exception while finding or styling views is printed and swallowed, so the dialog
        // keeps whatever setup finished before the failure.
        try{

            phool_pattiContainer = (LinearLayout)findViewById(R.id.phool_pattiContainer);

            setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The bar is a square a quarter of the screen width: a width of 1080 gives 270 by 270
            // pixels. If both widths are zero the square is 0 by 0.
            if (StaticVariables.screenWidth != 0) {
                progressParams = new LinearLayout.LayoutParams(
                        StaticVariables.screenWidth / 4, StaticVariables.screenWidth / 4);
            } else {
                progressParams = new LinearLayout.LayoutParams(
                        screenWidth / 4, screenWidth / 4);
            }
            progressParams.gravity= Gravity.CENTER;
            Typeface light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            textLoading = (TextView) this.findViewById(R.id.textLoading);
            textLoading.setTypeface(light);
            // The shared width decides the text size as well: 25dip when
            // StaticVariables.screenWidth is set, 28dip when the local fallback width is used.
            if (StaticVariables.screenWidth != 0) {
                textLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            } else
                textLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

            progressbar = (ProgressBar) this.findViewById(R.id.progressBar);
            if(phoolVisible)
                progressbar.setVisibility(View.VISIBLE);
            else
                progressbar.setVisibility(View.GONE);
            progressbar.setLayoutParams(progressParams);
            if (message != null) {
                textLoading.setText(message);
            }

        }catch(Exception e){
                e.printStackTrace();
        }
    }

    /**
     * Removes the container's child views and nulls the references, and prints any exception
     * instead of throwing it.
     */
    public void release(){
        try{
            if(phool_pattiContainer!=null){
                phool_pattiContainer.removeAllViews();
                phool_pattiContainer=null;
            }
            if(loadingImage!=null){
                loadingImage=null;
            }
            if(progressbar!=null){
                progressbar = null;
            }
            context=null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
