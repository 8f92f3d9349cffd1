/*
 * Shows the share screen for an image that was just made, with every view sized from the screen
 * width. Its four icons are tagged and go through onClick to a save toast, the Facebook dialog, an
 * Instagram intent or a general chooser. The image path and any caption overrides come from the
 * launching intent's extras. When a fixed package is not installed, an ad image is chosen by the
 * parity of a counter stored in SharedPreferences, and that counter goes up on each creation.
 * Every lifecycle callback is passed on to the Facebook UiLifecycleHelper.
 */
package com.ralveno.overam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralveno.camera.photoeditor.overam.MyApplication;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.finalworkspace.FrontPageActivity;
import com.ralveno.utils.AppTurboUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity implements View.OnClickListener{
	ImageView[] shareIcons;
	/**
	 * Indexes line up with shareDrawableIds. onClick tests indexes 0 to 2, and every other tag, in
	 * practice "more", falls through to shareToOthers.
	 */
	String[] shareTags={"save","fb","instagram","more"};
	int []shareDrawableIds={R.drawable.share_save,R.drawable.share_fb,R.drawable.share_insta,R.drawable.share_more};
		
	public int screenWidth,screenHeight;
	int shareLRMargin;
	ImageView shareArrow,home;
	int topContainerSize,topLRMargin;
	
	DisplayMetrics displayMetrics;
	SharedPreferences preferenceFile;
	SharedPreferences.Editor editPreference;
	
	LinearLayout shareImageContainer;
	RelativeLayout shareWatermarkContainer,topContainerShare;
	
	LinearLayout.LayoutParams shareIconParams,topContainerShareParams;
	RelativeLayout.LayoutParams shareArrowParams,shareImageContainerParams,homeParams,showWMParams,showWMSwitchParams;
	
	LinearLayout adDescriptionContainer;
	LinearLayout.LayoutParams adDescriptionContainerParams;
	
	TextView adDescription;
	ImageView shareAd;
	//sharing intent action
	public static final String ACTION_FACEBOOK="sharedToFacebook";
	public static final String ACTION_INSTAGRAM="sharedToInstagram";
	public static final String ACTION_OTHERS="sharedToOthers";
	//Constants required for sharing intent
	private String TEXT_FACEBOOK="",TEXT_INSTAGRAM="Made with @sampleapp #sampleapp",TEXT_OTHERS="Made with Overam http://share.example/app";
	  
	/**
	 * This is the file path of the image to share. When it is null, the share methods send text or
	 * a link instead of a photo.
	 */
	private String imageToShare=null; 
    private UiLifecycleHelper uiHelper;

    String SHARED_PREF_NAME="MainActivityPrefFileOveram";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It is built with a null status callback and must exist before any other lifecycle method
		// passes calls to it.
		uiHelper=new UiLifecycleHelper(this,null);
		uiHelper.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_share_jyoti);
		
		//Shared preferences
		  preferenceFile=getSharedPreferences(SHARED_PREF_NAME, 0);
		  editPreference=preferenceFile.edit();

		//Screen dimensions
		  displayMetrics=new DisplayMetrics();
		  WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		  windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		  // The sizes below all come from the width. At 1080 px wide, the top bar is 216 px tall,
		  // topLRMargin is 21 (1080/50 truncated) and shareLRMargin is 67 (1080/16 truncated).
		  screenWidth=displayMetrics.widthPixels;
		  screenHeight=displayMetrics.heightPixels;
		  
		  //screen dimensions saved to static variables
		  StaticVariables.screenWidth=screenWidth;
		  StaticVariables.screenHeight=screenHeight;
		  topContainerSize=(int)(screenWidth*0.2);
		  topLRMargin=screenWidth/50;
		  shareLRMargin=screenWidth/16;

		//Container at the top of the screen
		  topContainerShare=(RelativeLayout)findViewById(R.id.topContainerShare);
		  topContainerShareParams=new LinearLayout.LayoutParams(screenWidth, topContainerSize);
		  topContainerShare.setLayoutParams(topContainerShareParams);
		  
		  shareArrow=(ImageView)findViewById(R.id.shareArrow);
		  home=(ImageView)findViewById(R.id.homeShare);
		  
		  // At 1080 px wide the arrow is 216 by 83 px (1080*0.077 = 83.16, truncated).
		  shareArrowParams=new RelativeLayout.LayoutParams((int)(screenWidth*0.2),(int)(screenWidth*0.077));
		  shareArrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		  shareArrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		  shareArrowParams.leftMargin=topLRMargin;
		  shareArrowParams.topMargin=(int)(screenWidth*0.0615);
		  
		  shareArrow.setImageResource(R.drawable.share_arrow);
		  shareArrow.setColorFilter(Color.argb(255,110,110,110));
		  shareArrow.setLayoutParams(shareArrowParams);
		  shareArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// It uses the back path, so the saved toast in onBackPressed shows here too.
					onBackPressed();
				}
			});
		  
		  homeParams= new RelativeLayout.LayoutParams((int)(screenWidth*0.1),(int)(screenWidth*0.1));
		  homeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		  homeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		  homeParams.rightMargin=topLRMargin;
		  homeParams.topMargin=(int)(screenWidth*0.05);
		  home.setImageResource(R.drawable.share_home);
		  home.setColorFilter(Color.argb(255,110,110,110));
		  home.setLayoutParams(homeParams);
		  home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(),FrontPageActivity.class);
					// finish() only marks the activity to close, so startActivity on the next line
					// still opens the front page.
					ShareActivity.this.finish();
					startActivity(i);
					
				}
		  });
		  //container with share buttons
		  shareImageContainer=(LinearLayout)findViewById(R.id.shareImagesContainer);
		  shareImageContainerParams=new RelativeLayout.LayoutParams(screenWidth, screenWidth/4);
		  
		  
		  // All four icons share this one params object. At 1080 px each icon is 135 px with 67 px
		  // side margins, so 4*(135+134) = 1076 px fits the width.
		  shareIconParams=new LinearLayout.LayoutParams(screenWidth/8,screenWidth/8);
		  shareIconParams.leftMargin=shareLRMargin;
		  shareIconParams.rightMargin=shareLRMargin;
		  shareIconParams.topMargin=shareLRMargin;
		  
		  shareIcons=new ImageView[4];
		  for(int i=0;i<shareTags.length;i++){
			  shareIcons[i]=new ImageView(this);
			  shareIcons[i].setTag(shareTags[i]);
			  shareIcons[i].setLayoutParams(shareIconParams);
			  shareIcons[i].setImageResource(shareDrawableIds[i]);
			  shareIcons[i].setOnClickListener(this);
			  shareImageContainer.addView(shareIcons[i]);
		  }
		 
		  shareAd=(ImageView)findViewById(R.id.shareScrollAd);
		
		  // The ad fills the height left below the top bar and icon row. With a 1080 by 1920
		  // screen it is 1920-432-67 = 1421 px tall, after a 67 px top margin.
		  LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(screenWidth,(int)(screenHeight-screenWidth*0.4-shareLRMargin));
		  params.topMargin=shareLRMargin;
		  shareAd.setLayoutParams(params);
			// The ad is only filled, and the counter only advanced, when the package check finds
			// the package missing.
			if(!isRalveNoDownloaded()){		 
				if(AppTurboUtils.isAppturboUnlockable(getApplicationContext())){
					// An even counter shows ad 1 (or ad 3 when the unlock check fails) and an odd
					// counter shows ad 2. The counter is incremented in every branch, so
					// successive visits alternate: 0 shows the first ad and stores 1, and the next
					// visit shows ad 2.
					int temp=preferenceFile.getInt("sharingCounter",0);
				  if(temp%2==0){
					  shareAd.setImageResource(R.drawable.share_ad_1);  	
					  editPreference.putInt("sharingCounter",preferenceFile.getInt("sharingCounter",0)+1).apply();
				  }else{
					  shareAd.setImageResource(R.drawable.share_ad_2);  	
					  editPreference.putInt("sharingCounter",preferenceFile.getInt("sharingCounter",0)+1).apply();
				  }
				}else{
				  int temp=preferenceFile.getInt("sharingCounter",0);
				  if(temp%2==0){
					  shareAd.setImageResource(R.drawable.share_ad_3);  	
					  editPreference.putInt("sharingCounter",preferenceFile.getInt("sharingCounter",0)+1).apply();
				  }else{
					  editPreference.putInt("sharingCounter",preferenceFile.getInt("sharingCounter",0)+1).apply();
				  shareAd.setImageResource(R.drawable.share_ad_2);  
				  }
				}
			  shareAd.setScaleType(ImageView.ScaleType.FIT_CENTER);
			  shareAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			  shareAd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens a fixed store page through an ACTION_VIEW intent.
						String playstoreAddress="https://play.google.com/store/apps/details?id=com.ralveno.camera.photoeditor&hl=en";
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playstoreAddress));
						startActivity(browserIntent);
					}
				});
			}
		 	
		// The image path comes from "imageToShareAddress". Each caption extra is optional and
		// keeps its default when absent.
		Bundle bundle=getIntent().getExtras();
		imageToShare=bundle.getString("imageToShareAddress");
		
		TEXT_FACEBOOK=(bundle.getString(ACTION_FACEBOOK)!=null)?bundle.getString(ACTION_FACEBOOK):TEXT_FACEBOOK;
		TEXT_INSTAGRAM=(bundle.getString(ACTION_INSTAGRAM)!=null)?bundle.getString(ACTION_INSTAGRAM):TEXT_INSTAGRAM;
		TEXT_OTHERS=(bundle.getString(ACTION_OTHERS)!=null)?bundle.getString(ACTION_OTHERS):TEXT_OTHERS;
	}
	
	//activity result for facebook sharing
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the helper can match them to the dialog call recorded in
        // shareOnFacebook. Errors and success are only logged.
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("Activity", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("Activity", "Success!");
            }
        });
       }

	//check if APP is downloaded
    boolean isRalveNoDownloaded(){
    	// Goes through every installed package and compares names without regard to case,
    	// returning true at the first match.
    	List<PackageInfo> list = getApplicationContext().getPackageManager().getInstalledPackages(0);
		for(PackageInfo pi : list) {
			if(pi.packageName.equalsIgnoreCase("com.ralveno.camera.photoeditor")) return true;
		}
		return false;
  }
    @Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		 // Reads the display metrics again on each resume and refreshes the static dimensions.
		 DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		StaticVariables.screenWidth=displayMetrics.widthPixels;
		StaticVariables.screenHeight=displayMetrics.heightPixels;
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(uiHelper!=null){
        uiHelper.onDestroy();
        }
    }
	
	
	
//shares to facebook
public void shareOnFacebook() {
	// With an image, a photo dialog opens only if the native share dialog supports photos;
	// otherwise a toast is shown. Without an image, a link share dialog is built instead. The
	// analytics event below is sent in every case.
	if(imageToShare!=null){
		if (FacebookDialog.canPresentShareDialog(getApplicationContext(),FacebookDialog.ShareDialogFeature.PHOTOS)) {
			
	        List<File> photoFiles = new ArrayList<File>();
	        File f = new File(imageToShare);
	        photoFiles.add(f);
	       
					FacebookDialog shareDialog = new FacebookDialog.PhotoShareDialogBuilder(this).addPhotoFiles(photoFiles).setApplicationName("Ralveno").build();
					// Recording the pending call lets onActivityResult pass the dialog's result
					// back to the helper.
					uiHelper.trackPendingDialogCall(shareDialog.present());
	    } else {
	        Toast.makeText(getApplicationContext(),  "Please Install Facebook App to share.", Toast.LENGTH_SHORT).show() ;
	    }
	}
	else{
			//for share dialog
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
			.setLink("http://share.example/app")
			.build();
			uiHelper.trackPendingDialogCall(shareDialog.present());
	}
	// Issue photo sharing tracker
	Tracker t =((MyApplication)this.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
	t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.categoryPhotoShared)) .setAction("sharedToFacebook")      .build());
		
		}	

//shares to instagram with Captions
public void shareToInstagram() {
	// This path sends no analytics event when the package is missing, because shareViaIntent,
	// which reports, is never reached.
	if(isPackageInstalled("com.instagram.android",getApplicationContext()))
    	shareViaIntent("com.instagram.android",imageToShare,TEXT_INSTAGRAM,ACTION_INSTAGRAM);
	else Toast.makeText(getApplicationContext(),"Please Install Instagram App to share.",Toast.LENGTH_SHORT).show();
	}
//Other Methods of sharing
public void shareToOthers() {
	 // Shares as a JPEG file Uri when an image path exists, otherwise as plain text. The caption
	 // is attached either way, and any matching app can be picked in the chooser.
	 Intent share = new Intent(Intent.ACTION_SEND);
	 if(imageToShare!=null){
     share.setType("image/jpeg");
     // For attaching the image
     File media = new File(imageToShare);
   
     // Uri of the media file given to the share intent
     Uri uri = Uri.fromFile(media);
   // Add the URI and the caption to the Intent.
	 share.putExtra(Intent.EXTRA_STREAM, uri);
	 }else{
	 share.setType("text/plain");
	 }
	 share.putExtra(Intent.EXTRA_TEXT, TEXT_OTHERS);
	 startActivity(Intent.createChooser(share, "Share to"));
	 // Issue photo sharing tracker
	 Tracker t =((MyApplication)this.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
	 t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.categoryPhotoShared)) .setAction(ACTION_OTHERS)      .build());
	 
}

private void shareViaIntent(String packageName,String imageToShare ,String textToShare,String actionToReport){
	
	 // Works the same way as shareToOthers, but setPackage limits the chooser to the target app,
	 // and the caption and action name are passed in.
	 Intent share = new Intent(Intent.ACTION_SEND);
	
     if(imageToShare!=null){
    	 share.setType("image/jpeg");
    	 
      // For attaching the image
       File media = new File(imageToShare);
     
       // Uri of the media file given to the share intent
       Uri uri = Uri.fromFile(media);
     // Add the URI and the caption to the Intent.
  	  share.putExtra(Intent.EXTRA_STREAM, uri);
     }else{
    	 share.setType("text/plain");
     }
 	 share.putExtra(Intent.EXTRA_TEXT, textToShare);
 	 share.setPackage(packageName);
    
 	 
 	 startActivity(Intent.createChooser(share, "Share to"));
 	 // The activity finishes right after the chooser is started; the analytics lines after it
 	 // still run in this call.
 	 ShareActivity.this.finish();
 	 // Issue photo sharing tracker
 	 Tracker t =((MyApplication)this.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
 	 t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.categoryPhotoShared)) .setAction(actionToReport)      .build());
}


	@Override
	public void onClick(View v) {
		
		// Icons are matched by their string tag. The save icon only shows a toast here.
		if(v.getTag().toString().equals(shareTags[0])){
			Toast.makeText(getApplicationContext(), "Image Saved to Gallery",Toast.LENGTH_SHORT).show();
		}
		else if(v.getTag().toString().equals(shareTags[1]))
		{try{shareOnFacebook();}
		catch(FacebookException e){ Toast.makeText(getApplicationContext(),  "Please Install Facebook App to share.", Toast.LENGTH_SHORT).show() ;}
		}
		else if(v.getTag().toString().equals(shareTags[2]))shareToInstagram();
		else shareToOthers();
	}


	@Override
	public void onBackPressed() {
		// Every back press shows this toast, including one made through the top arrow.
		Toast.makeText(getApplicationContext(), "Image Saved to Gallery",Toast.LENGTH_SHORT).show();
		super.onBackPressed();
	}



	//check is a package name is installed
private boolean isPackageInstalled(String packagename, Context context) {
     PackageManager pm = context.getPackageManager();
     try {
         // GET_ACTIVITIES is only a lookup flag here. NameNotFoundException is the signal that the
         // package is not installed.
         pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
         return true;
     } catch (PackageManager.NameNotFoundException e) {
         return false;
     }
 }
	
	
	

}
