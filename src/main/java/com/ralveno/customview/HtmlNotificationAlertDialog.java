/*
 * Shows a dialog that loads htmlAddress into a WebView and has an OK button and an optional Cancel
 * button, all sized from screenWidth. Callers set the screen width, background, address, button
 * texts, cancel visibility and callback through setters before show(), because onCreate reads them
 * once to build the layout. A tap reaches onClick, which tells the buttons apart by their view
 * tags, calls the matching AlertInterface method and then release, which clears the container and
 * dismisses the dialog.
 */
package com.ralveno.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;

public class HtmlNotificationAlertDialog extends Dialog implements View.OnClickListener {
    Context context;
    TextView okAlert,cancelAlert;
    String cancelString="",okString="";

    int screenWidth;
    int screenHeight;

    RelativeLayout.LayoutParams okParams,cancelParams;
    RelativeLayout.LayoutParams dividerParams;

    int bgResId;
    boolean isCancellable;

    /**
     * onClick compares each clicked view's tag with these two strings, so the tags set in onCreate
     * must match them.
     */
    String OK_TAG="ok";
    String CANCEL_TAG="cancel";
    boolean cancelButtonVisibility;

    RelativeLayout alertDialogContainer;
    View divider;

    private Drawable titleLeftDrawable;
    private Drawable titleRightDrawable;
    private Drawable titleTopDrawable;
    private Drawable titleBottomDrawable;
    private  String htmlAddress;

    boolean isCancelledOnTouchOutside=false;

    /**
     * Must be set before either button is tapped, because onClick calls it without a null check.
     */
    private AlertInterface mCallback;


    public HtmlNotificationAlertDialog(Context context) {
        super(context);
        this.context = context;
    }

    public HtmlNotificationAlertDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }

    protected HtmlNotificationAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html_alert_dialog);
        // The window width is 85% of screenWidth in pixels, so 1080 gives 918. The height follows
        // the content.
        getWindow().getAttributes().width=(int)(screenWidth*0.85);
       getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        Typeface light= Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");


        alertDialogContainer=(RelativeLayout)findViewById(R.id.htmlAlertDialogContainer);
        // bgResId stays 0 unless setBgResource is called, and setBackgroundResource(0) removes the
        // background.
        alertDialogContainer.setBackgroundResource(bgResId);

        // The WebView is a square with the same side as the window width, 918 by 918 for a width
        // of 1080.
        RelativeLayout.LayoutParams webviewParams= new RelativeLayout.LayoutParams((int)(screenWidth*0.85), (int)(screenWidth*0.85));
        WebView message=(WebView)findViewById(R.id.htmlAlertMessage);

        // htmlAddress is passed to loadUrl as it is, so it must be set before show().
        message.loadUrl(htmlAddress);
        message.setLayoutParams(webviewParams);




        RelativeLayout.LayoutParams bottomContainerParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomContainerParams.addRule(RelativeLayout.BELOW,message.getId());
        // The button row sits under the WebView with a gap of screenWidth/45, which is 24 pixels
        // for 1080.
        bottomContainerParams.topMargin=screenWidth/45;

        RelativeLayout bottomContainer=(RelativeLayout)findViewById(R.id.bottomAlert);
        bottomContainer.setLayoutParams(bottomContainerParams);

        // With Cancel shown, OK takes the left half: (int)(1080*0.85)/2 = 459 wide by 1080/9 = 120
        // high. Without Cancel, OK spans the full 918.
        if(getCancelButtonVisibility()) {
            okParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.85) / 2, screenWidth / 9);
            okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        else{
            okParams=new RelativeLayout.LayoutParams((int)(screenWidth*0.85),screenWidth/9);
            okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        if(getCancelButtonVisibility()) {
            cancelParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.85) / 2, screenWidth / 9);
            cancelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


            cancelAlert = (TextView) findViewById(R.id.htmlAlertCancel);
            cancelAlert.setTypeface(light);
            cancelAlert.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.5f);
            cancelAlert.setVisibility(View.VISIBLE);
            cancelAlert.setLayoutParams(cancelParams);
            cancelAlert.setTag(CANCEL_TAG);
            // An empty cancelString, which is the default, falls back to "Cancel". A null
            // cancelString would throw here.
            if (cancelString.isEmpty())
                cancelAlert.setText("Cancel");
            else
                cancelAlert.setText(getCancelString());
            cancelAlert.setOnClickListener(this);



            // A 3-pixel-wide divider, screenWidth/15 high (72 for 1080), is centred between the
            // two half-width buttons. It is only shown when Cancel is visible.
            dividerParams = new RelativeLayout.LayoutParams(3, screenWidth / 15);
            dividerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            divider=this.findViewById(R.id.divider1);
            divider.setVisibility(View.VISIBLE);
            divider.setLayoutParams(dividerParams);
        }
        okAlert=(TextView)findViewById(R.id.htmlAlertOK);
        okAlert.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18.5f);
        okAlert.setTypeface(light);
        okAlert.setTag(OK_TAG);
        okAlert.setLayoutParams(okParams);
        // okString starts empty, so the button reads "OK" unless setOkString gave other text. A
        // null value would throw.
        if(okString.isEmpty())
            okAlert.setText("OK");
        else {
            okAlert.setText(getOkString());
        }
        okAlert.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The OK path clears the container before calling back. Either path then calls release,
        // which dismisses the dialog, so each button closes it after its callback returns.
        if(v.getTag().toString().equals(OK_TAG)){
            alertDialogContainer.removeAllViews();
            mCallback.onOKPressed();
            release();
        }

        if(v.getTag().toString().equals(CANCEL_TAG)){
           mCallback.onCancelPressed();
            release();
        }
    }

    /**
     * Swallows every exception, so dismissing an already dismissed or detached dialog fails
     * silently. context is nulled first, so onCreate must not run again on this instance
     * afterwards.
     */
    public void release(){
        try{
            if(context!=null)
                context=null;
            if(alertDialogContainer!=null){
                alertDialogContainer.removeAllViews();
            }
            HtmlNotificationAlertDialog.this.dismiss();
        }catch(Exception e){

        }
    }

    /**
     * Callback for the two buttons. Each method runs on the click, before the dialog is dismissed.
     */
    public  interface  AlertInterface{
        void onOKPressed();
        void onCancelPressed();
    }

    public AlertInterface getmCallback() {
        return mCallback;
    }

    public void setmCallback(AlertInterface mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * onCreate reads this twice to choose the button layout, so changing it after show() has no
     * effect.
     */
    public boolean getCancelButtonVisibility(){
        return  cancelButtonVisibility;
    }

    public void setCancelButtonVisibility(boolean cancelButtonVisibility){
        this.cancelButtonVisibility=cancelButtonVisibility;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getCancelString() {
        return cancelString;
    }

    public void setCancelString(String cancelString) {
        this.cancelString = cancelString;
    }

    public String getOkString() {
        return okString;
    }

    public void setOkString(String okString) {
        this.okString = okString;
    }

    public void setBgResource(int id) {
        bgResId = id;
    }

    public Drawable getTitleLeftDrawable() {
        return titleLeftDrawable;
    }

    public void setTitleLeftDrawable(Drawable titleLeftDrawable) {
        this.titleLeftDrawable = titleLeftDrawable;
    }

    public Drawable getTitleRightDrawable() {
        return titleRightDrawable;
    }

    public void setTitleRightDrawable(Drawable titleRightDrawable) {
        this.titleRightDrawable = titleRightDrawable;
    }

    public Drawable getTitleTopDrawable() {
        return titleTopDrawable;
    }

    public void setTitleTopDrawable(Drawable titleTopDrawable) {
        this.titleTopDrawable = titleTopDrawable;
    }

    public Drawable getTitleBottomDrawable() {
        return titleBottomDrawable;
    }

    public void setTitleBottomDrawable(Drawable titleBottomDrawable) {
        this.titleBottomDrawable = titleBottomDrawable;
    }

    public String getHtmlAddress() {
        return htmlAddress;
    }

    public void setHtmlAddress(String htmlAddress) {
        this.htmlAddress = htmlAddress;
    }
}
