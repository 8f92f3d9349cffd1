/*
 * Shows one page of a notification pager: an image loaded from an address, a description below it,
 * and a click handler supplied by the hosting activity. The four page strings are kept both in
 * fields and in a "page" argument bundle. A page the system re-creates through the empty
 * constructor can therefore rebuild them in onCreateView. Both construction paths initialize the
 * shared ImageLoader singleton with a 30 MB disk cache before any image is displayed. The host
 * activity must be a ViewPagerNotificationActivity, because onCreateView casts to it.
 */
package com.ralveno.notification;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;

public class ViewPagerNotificationFragment extends Fragment {

    private String imageAddress;
    private String description;
    private String action;
    private String token;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public ViewPagerNotificationFragment() {
        // The system re-creates a page with this constructor on rotation or restore; onCreateView
        // then takes the page from its arguments.
    }

    public ViewPagerNotificationFragment(String imageAddress, String description, String action, String token, Context context) {
        this.imageAddress = imageAddress;
        this.description = description;
        this.action = action;
        this.token = token;
        Bundle page = new Bundle();
        // Position matters: index 0 is the image address, 1 the description, 2 the action and 3
        // the token, and onCreateView reads them back by these indexes.
        page.putStringArray("page", new String[] { imageAddress, description, action, token });
        setArguments(page);

        // 30 * 1024 * 1024 gives 31,457,280 bytes of disk cache, although the display options
        // built below set cacheOnDisk to false for these images.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCacheSize(30 * 1024 * 1024)
                .build();
        // Initialize ImageLoader
        ImageLoader.getInstance().init(config);
        this.imageLoader = ImageLoader.getInstance();

        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .showImageOnLoading(R.drawable.spinner_small)
                .showImageOnFail(R.drawable.error_small)
                .build();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A null loader means only the empty constructor ran, so the argument bundle is the only
        // source of the page values.
        if (imageLoader == null) {
            // A re-created page takes its values from its arguments and sets up the loader.
            String[] page = getArguments().getStringArray("page");
            imageAddress = page[0];
            description = page[1];
            action = page[2];
            token = page[3];
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getActivity())
                    .diskCacheSize(30 * 1024 * 1024).build());
            imageLoader = ImageLoader.getInstance();
            displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(false)
                    .showImageOnLoading(R.drawable.spinner_small).showImageOnFail(R.drawable.error_small).build();
        }

        View v = inflater.inflate(R.layout.viewpager_notification_fragment, container, false);

        // The image view, action and token go to the activity's handleClickEvent, so click
        // behaviour is decided there rather than in this fragment.
        ImageView imageView = (ImageView) v.findViewById(R.id.imageview_notification);
        TextView textView = (TextView) v.findViewById(R.id.textview_notification);
        ((ViewPagerNotificationActivity) getActivity()).handleClickEvent(imageView, action, token);

        ScrollView textScrollView = (ScrollView) v.findViewById(R.id.text_scrollview_viewpager_notification);
        RelativeLayout.LayoutParams params;

        // The image spans the full width, is pinned to the top-left, and takes its height from its
        // content.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // The spinner drawable shows while the image loads and the error drawable replaces it if
        // loading fails.
        imageLoader.displayImage(imageAddress, imageView, displayOptions);
        imageView.setLayoutParams(params);

        if (action == null || action.isEmpty()) {
            //Do nothing
        }

        // Text area below the image takes a tenth of the screen height
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (0.1 * StaticVariables.screenHeight));
        // The scroll view sits below the image by its id; with a screenHeight of 1920 the cast
        // gives a 192-pixel text area, and longer descriptions scroll inside it.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.BELOW, R.id.imageview_notification);
        textScrollView.setLayoutParams(params);
        textView.setText(description);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
