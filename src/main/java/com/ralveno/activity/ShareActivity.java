/*
 * Shows a share panel at the bottom of the screen: a titled grid of share targets that slides in
 * and closes when its background is tapped. onCreate sizes the window from the screen width and
 * reads the image path and per-target captions from the launching intent's extras. Most public
 * share methods pass through shareViaIntent, which builds an ACTION_SEND intent limited to one
 * package, opens a chooser, finishes the activity and sends an analytics event. The Facebook path
 * instead uses the SDK share dialog, which UiLifecycleHelper tracks. For that to work, each
 * lifecycle callback and onActivityResult must be forwarded to the helper.
 */
package com.ralveno.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralveno.camera.photoeditor.overam.MyApplication;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.middlelayer.adapter.ShareGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity {

	/**
	 * Default captions per target. onCreate replaces each one that has a matching string extra,
	 * and the shareTo methods then pass it as EXTRA_TEXT.
	 */
	private String TEXT_FACEBOOK = "";
	private String TEXT_TWITTER = "#demoapp";
	private String TEXT_INSTAGRAM = "Made with @demoapp #demoapp #demostudioapp";
	private String TEXT_WHATSAPP = "Made with Overam http://app-link.example/share";
	private String TEXT_LINE = "Made with Overam http://app-link.example/share";
	private String TEXT_VK = "";
	private String TEXT_KAKAOTALK = "Made with Overam http://app-link.example/share";
	private String TEXT_KAKAOSTORY = "Made with Overam http://app-link.example/share";
	private String TEXT_HANGOUT = "Made with Overam http://app-link.example/share";
	private String TEXT_VIBER = "Made with Overam http://app-link.example/share";
	private String TEXT_WECHAT = "Made with Overam http://app-link.example/share";
	private String TEXT_KIK = "Made with Overam http://app-link.example/share";
	private String TEXT_MESSENGER = "Made with Overam http://app-link.example/share";
	private String TEXT_ODNOKLASSNIKI = "";
	private String TEXT_OTHERS = "Made with Overam http://app-link.example/share";
	
    /**
     * Each constant is both the intent-extra key for a caption override and the analytics action
     * name sent after sharing.
     */
    public static final String ACTION_INSTAGRAM = "sharedToInstagram";
    public static final String ACTION_FACEBOOK = "sharedToFacebook";
    public static final String ACTION_TWITTER = "sharedToTwitter";
    public static final String ACTION_WHATSAPP = "shareToWhatsapp";
    public static final String ACTION_LINE = "sharedToLine";
    public static final String ACTION_VK = "sharedToVK";
    public static final String ACTION_KAKAOTALK = "sharedToKakaoTalk";
    public static final String ACTION_KAKAOSTORY = "sharedToKakaoStory";
    public static final String ACTION_HANGOUT = "sharedToHangout";
    public static final String ACTION_VIBER = "sharedToViber";
    public static final String ACTION_WECHAT = "sharedToWechat";
    public static final String ACTION_KIK = "sharedToKik";
    public static final String ACTION_MESSENGER = "sharedToMessenger";
    public static final String ACTION_ODNOKLASSNIKI = "sharedToOdnoklassniki";
    public static final String ACTION_GMAIL = "sharedToGmail";
    public static final String ACTION_OTHERS = "sharedToOthers";
	
	/**
	 * Created in onCreate and fed every lifecycle event below, so a pending share-dialog call can
	 * be resolved when its result comes back.
	 */
	private UiLifecycleHelper uiHelper;
	DisplayMetrics displayMetrics;
	RelativeLayout.LayoutParams titleParams, gridParams;

	RelativeLayout mainContainer;

	public int screenWidth, screenHeight;

	/**
	 * Absolute file path of the image. When it is null, each share path sends text only, and
	 * Facebook shares a link instead.
	 */
	private String imageToShare = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built with a null status callback, so the helper is used only to track share-dialog
		// calls, not session changes.
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		displayMetrics = new DisplayMetrics();
		// "window" is the value of Context.WINDOW_SERVICE.
		WindowManager wm = (WindowManager) getSystemService("window");
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Static copies let other classes read the screen size. onResume refreshes them.
		StaticVariables.screenWidth = displayMetrics.widthPixels;
		StaticVariables.screenHeight = displayMetrics.heightPixels;

		// Place the window as a panel at the bottom of the screen
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Panel height is 74.48% of the screen width. For example, 1080 wide gives (int)804.384 =
		// 804 px.
		params.height = (int)(screenWidth*0.7448);
		params.width = screenWidth;
		// Offsets the window down so its bottom meets the screen bottom. For example, 1920 −
		// 804.384 gives (int)1115.616 = 1115.
		params.y = (int)(screenHeight-screenWidth*0.7448);
		this.getWindow().setAttributes(params);
		
		Bundle extra = getIntent().getExtras();
		
		// Reads the "imageToShareAddress" extra. If it is absent, the result is null and every
		// share becomes text-only.
		imageToShare = extra.getString("imageToShareAddress");
		// Only a null extra keeps the default. An empty-string extra still replaces it, leaving an
		// empty caption.
		TEXT_FACEBOOK = (extra.getString(ACTION_FACEBOOK) != null) ? extra.getString(ACTION_FACEBOOK) : TEXT_FACEBOOK;
		TEXT_TWITTER = (extra.getString(ACTION_TWITTER) != null) ? extra.getString(ACTION_TWITTER) : TEXT_TWITTER;
		TEXT_INSTAGRAM = (extra.getString(ACTION_INSTAGRAM) != null) ? extra.getString(ACTION_INSTAGRAM) : TEXT_INSTAGRAM;
		TEXT_WHATSAPP = (extra.getString(ACTION_WHATSAPP) != null) ? extra.getString(ACTION_WHATSAPP) : TEXT_WHATSAPP;
		TEXT_LINE = (extra.getString(ACTION_LINE) != null) ? extra.getString(ACTION_LINE) : TEXT_LINE;
		TEXT_VK = (extra.getString(ACTION_VK) != null) ? extra.getString(ACTION_VK) : TEXT_VK;
		TEXT_KAKAOTALK = (extra.getString(ACTION_KAKAOTALK) != null) ? extra.getString(ACTION_KAKAOTALK) : TEXT_KAKAOTALK;
		TEXT_KAKAOSTORY = (extra.getString(ACTION_KAKAOSTORY) != null) ? extra.getString(ACTION_KAKAOSTORY) : TEXT_KAKAOSTORY;
		TEXT_HANGOUT = (extra.getString(ACTION_HANGOUT) != null) ? extra.getString(ACTION_HANGOUT) : TEXT_HANGOUT;
		TEXT_VIBER = (extra.getString(ACTION_VIBER) != null) ? extra.getString(ACTION_VIBER) : TEXT_VIBER;
		TEXT_WECHAT = (extra.getString(ACTION_WECHAT) != null) ? extra.getString(ACTION_WECHAT) : TEXT_WECHAT;
		TEXT_KIK = (extra.getString(ACTION_KIK) != null) ? extra.getString(ACTION_KIK) : TEXT_KIK;
		TEXT_MESSENGER = (extra.getString(ACTION_MESSENGER) != null) ? extra.getString(ACTION_MESSENGER) : TEXT_MESSENGER;
		TEXT_ODNOKLASSNIKI = (extra.getString(ACTION_ODNOKLASSNIKI) != null) ? extra.getString(ACTION_ODNOKLASSNIKI) : TEXT_ODNOKLASSNIKI;
		TEXT_OTHERS = (extra.getString(ACTION_OTHERS) != null) ? extra.getString(ACTION_OTHERS) : TEXT_OTHERS;
		
		// A failure anywhere in the view setup is printed and the rest of the block is skipped.
		// onCreate then continues to the click listener.
		try {
			mainContainer = (RelativeLayout) findViewById(R.id.share_master_parent_layout);
			titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth / 8);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			RelativeLayout title_container = (RelativeLayout) findViewById(R.id.title_container_share);
			title_container.setLayoutParams(titleParams);
			TextView title = (TextView) findViewById(R.id.title_share);
			Typeface roboto = null;
			roboto = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Regular.ttf");
			title.setTypeface(roboto);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			ShareGridAdapter shareGridAdapter = new ShareGridAdapter(this, getApplicationContext());
			gridParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Places the grid under the title bar, which relies on title_container having an id in
			// the layout.
			gridParams.addRule(RelativeLayout.BELOW, title_container.getId());
			// About 7% of the screen width is used for the top margin and both grid spacings. For
			// example, 1080 gives (int)77.112 = 77 px.
			gridParams.topMargin = (int)(screenWidth * 0.0714);
			GridView gridview = (GridView) findViewById(R.id.gridview_share);
			gridview.setVerticalSpacing((int)(screenWidth * 0.0714));
			gridview.setHorizontalSpacing((int)(screenWidth * 0.0714));
			gridview.setLayoutParams(gridParams);
			gridview.setAdapter(shareGridAdapter);
			Animation slide_in = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_child_bottom);
			// setAnimation attaches the animation instead of starting it, so the slide-in plays
			// when the container is next drawn.
			mainContainer.setAnimation(slide_in);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Tapping the panel background outside the grid items dismisses the activity.
		mainContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Passes the result to the helper, which matches it to the tracked dialog call and invokes
	    // this callback. Success and error are only logged.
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
	
	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		// Re-reads the display size on each resume, for example after rotation. It updates the
		// static copies only, not the screenWidth fields or the window size set in onCreate.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService("window");
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		StaticVariables.screenWidth = displayMetrics.widthPixels;
		StaticVariables.screenHeight = displayMetrics.heightPixels;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Lets the helper store the pending dialog call so it survives the activity being
	    // recreated.
	    uiHelper.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Guards onDestroy against uiHelper not having been assigned.
	    if(uiHelper != null) {
	    	uiHelper.onDestroy();
	    }
	}

	/**
	 * Shares to Facebook through the SDK dialog rather than through a plain intent. It then
	 * finishes the activity and reports "sharedToFacebook".
	 */
	public void shareOnFacebook() {
		FacebookDialog shareDialog;
		if(imageToShare != null) 
		{
			// Check if the Facebook app is installed and we can present the share dialog
			if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
			        FacebookDialog.ShareDialogFeature.PHOTOS)) {
			
				// The builder takes a list of files. Here it holds just the single image.
				List<File> list = new ArrayList<File>();
				File image = new File(imageToShare);
			    list.add(image);
		        // Publish the post using the Share Dialog
		        shareDialog = new FacebookDialog.PhotoShareDialogBuilder(this).addPhotoFiles(list).setApplicationName("Demo Studio").build();
		        // present() launches the dialog. Handing its PendingCall to the helper lets
		        // onActivityResult route the result to the callback.
		        uiHelper.trackPendingDialogCall(shareDialog.present());
			} 
		}
		else {
			// With no image, a link is shared, and canPresentShareDialog is not checked on this
			// path.
			shareDialog = new FacebookDialog.ShareDialogBuilder(this).setLink("http://app-link.example/share").build();
	        uiHelper.trackPendingDialogCall(shareDialog.present());
		}
		// finish() only schedules teardown, so the tracker code below still runs on this instance.
		finish();
		Tracker tracker = ((MyApplication) getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(
						getString(R.string.categoryPhotoShared))
				.setAction("sharedToFacebook").build());
	}
	
	/**
	 * Each of these wrappers supplies a target package, the caption that onCreate may have
	 * overridden, and the matching analytics action.
	 */
	public void shareToViber() {
		shareViaIntent("com.viber.voip", imageToShare, TEXT_VIBER, ACTION_VIBER);
	}
	
	public void shareToKik() {
		shareViaIntent("kik.android", imageToShare, TEXT_KIK, ACTION_KIK);
	}
	
	public void shareToWeChat() {
		shareViaIntent("com.tencent.mm", imageToShare, TEXT_WECHAT, ACTION_WECHAT);
	}
	
	public void shareToMessenger() {
		shareViaIntent("com.facebook.orca", imageToShare, TEXT_MESSENGER, ACTION_MESSENGER);
	}
	
	public void shareToOdnoklassniki() {
		shareViaIntent("ru.ok.android", imageToShare, TEXT_ODNOKLASSNIKI, ACTION_ODNOKLASSNIKI);
	}
	
	public void shareToWhatsApp() {
		shareViaIntent("com.whatsapp", imageToShare, TEXT_WHATSAPP, ACTION_WHATSAPP);
	}
	
	public void shareToInstagram() {
		shareViaIntent("com.instagram.android", imageToShare, TEXT_INSTAGRAM, ACTION_INSTAGRAM);
	}
	
	public void shareToKakaoStory() {
		shareViaIntent("com.kakao.story", imageToShare, TEXT_KAKAOSTORY, ACTION_KAKAOSTORY);
	}
	
	public void shareToVK() {
		shareViaIntent("com.vkontakte.android", imageToShare, TEXT_VK, ACTION_VK);	
	}
	
	public void shareToTwitter() {
		shareViaIntent("com.twitter.android", imageToShare, TEXT_TWITTER, ACTION_TWITTER);
	}
	
	public void shareToLine() {
		shareViaIntent("jp.naver.line.android", imageToShare, TEXT_LINE, ACTION_LINE);
	}
	
	public void shareToHangout() {
		shareViaIntent("com.google.android.talk", imageToShare, TEXT_HANGOUT, ACTION_HANGOUT);
	}
	
	public void shareToKakaoTalk() {
		shareViaIntent("com.kakao.talk", imageToShare, TEXT_KAKAOTALK, ACTION_KAKAOTALK);
	}

	/**
	 * Uses a fixed subject and body rather than a caption from the extras. Unlike the other paths,
	 * it neither finishes the activity nor sends an analytics event.
	 */
	public void shareToGmail() {
		Intent share = new Intent(Intent.ACTION_SEND);

		if(imageToShare != null) 
		{
			share.setType("image/jpeg");

			// Add data to the intent, the receiving app will decide what to do with it.
			File media = new File(imageToShare);
			// Uri.fromFile produces a file: scheme URI pointing straight at the image path.
			Uri uri = Uri.fromFile(media); 
			
			share.putExtra(Intent.EXTRA_STREAM, uri);
		}
		else share.setType("text/plain");
		
		share.putExtra(Intent.EXTRA_SUBJECT, "Made with Overam");
		share.putExtra(Intent.EXTRA_TEXT, "I made this photo using demoapp, download it from playstore http://app-link.example/share");
		// Restricts the intent to the Gmail package, so the chooser lists only its activities.
		share.setPackage("com.google.android.gm");
		startActivity(Intent.createChooser(share, "Share to Gmail"));
	}
	
	/**
	 * Same pattern as shareViaIntent, but with no package restriction, so the chooser lists every
	 * app that accepts the type.
	 */
	public void shareToOthers() {
		Intent share = new Intent(Intent.ACTION_SEND);

		if(imageToShare != null) 
		{
			share.setType("image/jpeg");

			// Add data to the intent, the receiving app will decide what to do with it.
			File media = new File(imageToShare);
			Uri uri = Uri.fromFile(media); 
				
			share.putExtra(Intent.EXTRA_STREAM, uri);
		}
		else share.setType("text/plain");

		share.putExtra(Intent.EXTRA_TEXT, "Made with Overam http://app-link.example/share");
		startActivity(Intent.createChooser(share, "Share to"));
		
		finish();
		Tracker tracker = ((MyApplication) getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(
						getString(R.string.categoryPhotoShared))
				.setAction("sharedToOthers").build());
	}
	
	/**
	 * The imageToShare parameter shadows the field. Callers pass the field, so the behaviour is
	 * the same.
	 */
	private void shareViaIntent(String packageName, String imageToShare, String textToShare, String actionToReport) {
		Intent share = new Intent(Intent.ACTION_SEND);

		if(imageToShare != null) 
		{
			// "image/jpeg" is declared whatever the file's real format, and receivers choose their
			// handlers by this type.
			share.setType("image/jpeg");

			// Add data to the intent, the receiving app will decide what to do with it.
			File media = new File(imageToShare);
			Uri uri = Uri.fromFile(media); 
				
			share.putExtra(Intent.EXTRA_STREAM, uri);
		}
		else share.setType("text/plain");
		
		share.putExtra(Intent.EXTRA_TEXT, textToShare);
		share.setPackage(packageName);
		// A chooser is shown even though only one package can match.
		startActivity(Intent.createChooser(share, "Share to"));
		
		// The chooser runs as its own activity, so finishing this panel right after startActivity
		// does not cancel the share.
		finish();
		Tracker tracker = ((MyApplication) getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		// The category comes from a string resource, and the action is the caller's ACTION_
		// constant, so events from different targets are told apart only by action.
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(
						getString(R.string.categoryPhotoShared))
				.setAction(actionToReport).build());
	}
}
