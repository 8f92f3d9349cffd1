package com.ralveno.notification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;
import com.ralveno.exceptions.HDException;
import com.ralveno.finalworkspace.FrontPageActivity;
import com.ralveno.middlelayer.xml.JsonParser;

/*

 Activity to show a view pager Notification activity.
 
 Configuration of this activity will be passed using JSON string
 a) Title: Title of Activity
 b) Content: String containing list of Image Names, Discriptions below them
 c) Button_Name: Name of the Button
 d) Button_Action: Action coming from server

 Dynamic :
 1) Number of pages depending upon the number of image-description combo

 */



public class ViewPagerNotificationActivity extends FragmentActivity {

	/**
	 * The page count equals the number of image names; it sizes both the dots and the adapter.
	 */
	private int numPages;
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	String viewPagerToken;
	ViewPagerNotificationConfig notificationConfig = null;
	String contentFolder; // Folder in which pictures reside

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager_notification);

		int sWidth  = StaticVariables.screenWidth;
		int sHeight  = StaticVariables.screenHeight;

		// Fetching Configuration
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; getExtras() returns null otherwise.
		String jsonString  = extras.getString("viewpagerNotificationConfig");
		this.viewPagerToken = extras.getString("viewpagerNotificationToken");
		this.contentFolder = extras.getString("contentFolder"); // is sent as a
		// string containing
		// address of the
		// folder

		try {
			// If the config cannot be parsed, the activity closes before the pager is built.
			notificationConfig = new JsonParser<ViewPagerNotificationConfig>().
					DeSerialize(jsonString, ViewPagerNotificationConfig.class);
		} catch (HDException e) {
			e.printStackTrace();
			finish();
			return;
		}
		numPages = notificationConfig.getImageNames().size();


		// Building UI (Layout Config, Title, Image, Discription
		{
			// UI PARAMETERS
			// These parameters are used to layout the activity page for three
			// element,
			// 1) Container containing the title of the Notification
			// 2) View pager containing the images
			// 3) Button

			// FOR THE MAIN CONTAINER
			int container_viewPager_width = (int) (sWidth * 0.90);
			// Sums title, square image area, dots and button. For example, a 1080x1920 screen
			// gives 144 + 982 + 212 + 50 = 1388 px high and 972 px wide.
			int container_viewPager_height = (int) (
					
					// Title Heigth
					sHeight * 0.075
					
					// Margin
					+ sWidth * 0.90 + 10
					
					// Dots Container
					+ (sHeight * 0.10) + 20
					
					// Button Height
					+ 50
					
					

			);

			// FOR THE TITLE CONTNAINER
			int title_container_width = (int) (sWidth * 0.90);
			int title_container_height = (int) (sHeight * 0.075);

			// SET CONTAINER SIZE AND POSITION
			// LAYOUT FOR MAIN CONTANITER
			RelativeLayout.LayoutParams mainContainerL = new RelativeLayout.LayoutParams(
					container_viewPager_width, container_viewPager_height);
			mainContainerL.addRule(RelativeLayout.CENTER_IN_PARENT);

			RelativeLayout viewPagercontainer = (RelativeLayout) findViewById(R.id.container_viewpager_notification);
			viewPagercontainer.setLayoutParams(mainContainerL);

			// LAYOUT FOR TITIE CONTAINER
			RelativeLayout.LayoutParams titleContainerL = new RelativeLayout.LayoutParams(
					title_container_width, title_container_height);
			titleContainerL.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			RelativeLayout view_pagerTitle = (RelativeLayout) findViewById(R.id.title_container_viewpager_notification);
			view_pagerTitle.setLayoutParams(titleContainerL);

			TextView title = (TextView) findViewById(R.id.title_viewpager_notification);
			title.setText(notificationConfig.getTitle());

			// Set the Button Name and the Tag
			Button button = (Button) findViewById(R.id.button_viewpager_notification);

			button.setText(notificationConfig.getButtonName());
			handleClickEvent(button, notificationConfig.getButtonAction(),
					viewPagerToken);
			// Creating Dots
			LinearLayout dotsContainer = (LinearLayout) findViewById(R.id.dots_container_viewpager_notification); 

			// Dot i stands for page i; changeDotState looks dots up by child index.
			for (int i = 0; i < numPages; i++) {
				ImageView dot = new ImageView(getApplicationContext());
				LinearLayout.LayoutParams dotL = new LinearLayout.LayoutParams(30,
						30);
				dotL.setMargins(5, 5, 5, 5);
				dot.setImageResource(R.drawable.dot_empty);
				dot.setLayoutParams(dotL);
				dotsContainer.addView(dot);
			}
			
			// Page 0 is marked here because the listener is added later and fires only on page
			// changes.
			changeDotState(0);
		}

		// Creating View Pager (containing image+discription)
		mPager = (ViewPager) findViewById(R.id.notification_pager);
		mPagerAdapter = new NotificationsPagerAdapter(getSupportFragmentManager(),
				numPages, getApplicationContext(), notificationConfig, contentFolder, viewPagerToken);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int currentPageNumber) {
				changeDotState(currentPageNumber);				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	
	/**
	 * Clears only the two neighbours, which assumes each change moves one page. Index 0 and the
	 * last page skip the missing side.
	 */
	final void changeDotState(int currentPageNumber)
	{
		ImageView dot = null;
		LinearLayout dotsContainer = (LinearLayout) findViewById(R.id.dots_container_viewpager_notification); 
		dot = (ImageView) dotsContainer.getChildAt(currentPageNumber);
		dot.setImageResource(R.drawable.dot_filled);

		if ((currentPageNumber - 1) >= 0) {
			dot = (ImageView) dotsContainer.getChildAt(currentPageNumber - 1);
			dot.setImageResource(R.drawable.dot_empty);

		}

		if ((currentPageNumber + 1) < numPages) {
			dot = (ImageView) dotsContainer.getChildAt(currentPageNumber + 1);
			dot.setImageResource(R.drawable.dot_empty);
		}			
	}
	
	/**
	 * Records the notification as cancelled so the next service run reports it to the server.
	 */
	public void CancelNotification(View button) {
		NotificationStatus n = new NotificationStatus(getApplicationContext());
		n.retireLocally(viewPagerToken, "cancelled");
		finish();
	}

	/**
	 * The action selects the button behaviour: "open_activity_startActivity" opens the front page,
	 * and "open_url_" followed by a URL opens that URL. Both clicks retire the token as "clicked"
	 * and close. Any other action leaves the button without a listener.
	 */
	public void handleClickEvent(View button, String action, String token) {
		final String urls = action;
		final String buttonTag = token;
		final NotificationStatus status = new NotificationStatus(getApplicationContext());

		if (action.contains("open_activity_")) {

			// The substring assumes the prefix is at the start, although contains() matches it
			// anywhere.
			String activityName = action.substring("open_activity_".length(), action.length());

			if (activityName.equalsIgnoreCase("startActivity")) {
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent i = new Intent(ViewPagerNotificationActivity.this,
								FrontPageActivity.class);
						startActivity(i);
						status.retireLocally(buttonTag, "clicked");
						finish();
					}
				});
			}
		}

		if (action.contains("open_url_")) {
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = urls.substring("open_url_".length(), urls.length());
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
					status.retireLocally(buttonTag, "clicked");
					finish();

				}
			});
		}

	}

	/**
	 * Closing with back also counts as a response; the token is retired as "backPressed".
	 */
	@Override
	public void onBackPressed() {

		NotificationStatus n = new NotificationStatus(getApplicationContext());
		n.retireLocally(viewPagerToken, "backPressed");

		finish();
		super.onBackPressed();

	}
}
