/*
 * Feeds a list of suggested apps into list rows. The constructor sorts the response's app list by
 * sort order and sets up the shared image loader. getView inflates or reuses a row, sizes its
 * views from StaticVariables.screenWidth, then binds title, description, favourite count,
 * favourite icon, an Install/Open button and the cover and icon images. The button and the
 * favourite icon both carry the app's package name in their tag and forward clicks to
 * MoreAppsActivity. Row sizes derive from the stored screen width, so it needs a value before the
 * first row is built.
 */
package com.ralveno.ecosystem;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;

public class MoreAppsListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getView reads this list by position on every bind, while getCount treats a null response as
	 * an empty list.
	 */
	private SuggestedAppResponse suggestedApps;
	/**
	 * Receives the clicks from each row's install button and favourite icon.
	 */
	private MoreAppsActivity activity;
	/**
	 * Points to the process-wide loader singleton, configured in the constructor and used by
	 * getView for the cover and icon images.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	/**
	 * 
	 * @param mContext
	 * @param suggestedApps
	 * @param activity
	 * 
	 *            <p>
	 *            Constructor to initialize the context and suggested apps
	 *            </p>
	 */
	public MoreAppsListAdapter(Context mContext,
			SuggestedAppResponse suggestedApps, MoreAppsActivity activity) {
		this.context = mContext;
		this.suggestedApps = suggestedApps;
		this.activity = activity;
		// Sorts the caller's own list, not a copy, so row positions follow sort order: apps with
		// sort orders 3, 1, 2 are shown as 1, 2, 3. The response must be non-null here, unlike in
		// getCount.
		Collections.sort(suggestedApps.getAppDetailList(), new SortPacks());
		// Creates default configuration for ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		// Initialize ImageLoader with configuration
		ImageLoader.getInstance().init(config);
		// SuggestAppsGridAdapter's constructor also configures this same singleton.
		imageLoader = ImageLoader.getInstance();

		// Configures options for DisplayImage
		displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.showImageOnLoading(R.drawable.spinner_big)
				.showImageOnFail(R.drawable.error_big).build();
	}

	/**
	 * <p>
	 * Sort the value based on the sorting order and return the value
	 * </p>
	 * 
	 */
	public class SortPacks implements Comparator<AppDetail> {
		@Override
		public int compare(AppDetail pack1, AppDetail pack2) {
			// The result is negative, zero or positive as pack1's sort order is below, equal to or
			// above pack2's, which gives ascending order.
			return pack1.getSortOrder() - pack2.getSortOrder();
		}
	}

	@Override
	public int getCount() {
		// Gives the size of the current list, or zero after setSuggestedApps(null).
		return suggestedApps != null ? suggestedApps.getAppDetailList().size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and 0 from getItemId for every position; getView reads row data
		// straight from suggestedApps instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Keeps a row's child views in the row's tag, so a reused row skips inflation, the view
	 * lookups and the size calculations.
	 */
	public static class RecordHolder {
		ImageView cover;
		ImageView icon;
		TextView title;
		TextView description;
		TextView likeTextView;
		ImageView likeIv;
		Button install;

	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		RecordHolder holder = null;

		// A recycled row without a holder tag is handled like a missing row and a fresh one is
		// inflated, so the cast in the else branch only sees rows this method tagged.
		if (row == null || row.getTag() == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.moreapps_entity, parent, false);
			holder = new RecordHolder();
			
			// Every size is a fraction of 90% of the screen width. With screenWidth 1080: width
			// and cover height 972, icon and title height 97, description and lower strip 194,
			// like icon 97, like text width 388, install button 291 by 97.
			int width_param = (int) (StaticVariables.screenWidth * 0.9);
			int cover_height = (int) (StaticVariables.screenWidth * 0.9 * 1);
			
			int icon_height = (int) (cover_height * 0.1);
			int icon_width = (int) (cover_height * 0.1);
			
			int title_height = (int) (cover_height * 0.1);
			int title_width = (int) (StaticVariables.screenWidth * 0.9);
			
			int description_height = (int) (cover_height * 0.2);
			int description_width = (int) (StaticVariables.screenWidth * 0.9);
			
			int lower_content_height = (int) (cover_height * 0.2);
			int lower_content_width = (int) (StaticVariables.screenWidth * 0.9);
			
			int like_Iv_height = (int) (lower_content_width * 0.1);
			int like_Iv_width = (int) (lower_content_width * 0.1);

			int like_text_width = (int) (lower_content_width * 0.4);

			int install_button_width = (int) (lower_content_width * 0.3);
			int install_button_height = (int) (lower_content_height * 0.5);

			// Row height stacks icon, description, cover and lower strip: 97 + 194 + 972 + 194 =
			// 1457 for a 1080 screen. The title sits beside the icon, so it adds no height.
			int height_param = icon_height + description_height + cover_height + lower_content_height;
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					width_param, height_param);
			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			RelativeLayout parentView = (RelativeLayout) row.findViewById(R.id.entity_parent_layout);
			parentView.setLayoutParams(rlp);
			
			
			
			rlp = new RelativeLayout.LayoutParams(icon_width,
					icon_height);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp.setMargins(15, 15, 15, 15);
			holder.icon = (ImageView) row.findViewById(R.id.entity_icon);
			holder.icon.setLayoutParams(rlp);
			
			rlp = new RelativeLayout.LayoutParams(title_width, title_height);
			// RIGHT_OF points at the icon's id, so the icon must keep that id in moreapps_entity.
			rlp.addRule(RelativeLayout.RIGHT_OF, R.id.entity_icon);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			holder.title = (TextView) row.findViewById(R.id.entity_title);
			holder.title.setLayoutParams(rlp);
			
			rlp = new RelativeLayout.LayoutParams(description_width, description_height);
			rlp.addRule(RelativeLayout.BELOW, R.id.entity_title);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			holder.description = (TextView) row.findViewById(R.id.entity_description);
			holder.description.setLayoutParams(rlp);
			


			rlp = new RelativeLayout.LayoutParams(width_param, cover_height);
			rlp.addRule(RelativeLayout.BELOW, R.id.entity_description);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			holder.cover = (ImageView) row.findViewById(R.id.entity_cover);
			holder.cover.setLayoutParams(rlp);

			// Set parameter for like Imageview
			rlp = new RelativeLayout.LayoutParams(like_Iv_width, like_Iv_height);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.setMargins(10, 0, 10, 0);
			holder.likeIv = (ImageView) row.findViewById(R.id.entity_like_iv);
			holder.likeIv.setLayoutParams(rlp);

			// Set parameter for like textview
			rlp = new RelativeLayout.LayoutParams(like_text_width,
					lower_content_height);
			rlp.addRule(RelativeLayout.RIGHT_OF, R.id.entity_like_iv);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			
			holder.likeTextView = (TextView) row
					.findViewById(R.id.entity_like_text);
			holder.likeTextView.setLayoutParams(rlp);

			// Set parameter for install button
			rlp = new RelativeLayout.LayoutParams(install_button_width,
					install_button_height);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.setMargins(10, 0, 10, 0);
			holder.install = (Button) row.findViewById(R.id.entity_button_install);
			holder.install.setLayoutParams(rlp);

			// Stores the holder so later calls with this row take the else branch.
			row.setTag(holder);

		} else {
			holder = (RecordHolder) row.getTag();
		}

		// Binding runs on every call, for new and reused rows alike, so each shown field is reset
		// from the app at this position.
		holder.title.setText(suggestedApps.getAppDetailList().get(position)
				.getTitle());
		holder.description.setText(suggestedApps.getAppDetailList().get(position)
				.getDescription());

		// The cast applies to the count before the division, so 1234 becomes 1.234 rather than 1.
		// "#.#" keeps at most one decimal, which gives "1.2k people love this app".
		float floatval = (float) suggestedApps.getAppDetailList().get(position)
				.getFavCount() / 1000;
		DecimalFormat df = new DecimalFormat("#.#");
		holder.likeTextView.setText(df.format(floatval) + "k people love this app");

		// Checks the device's installed packages on each bind, so the label changes to Open once
		// the app is installed and the row is redrawn.
		String buttonText = (isPackageExisted(suggestedApps.getAppDetailList()
				.get(position).getPackageName()) ? "Open" : "Install");
		holder.install.setText(buttonText);

		// The package name is stored in the view's tag because the listener passes only the view
		// to the activity.
		holder.install.setTag(suggestedApps.getAppDetailList().get(position)
				.getPackageName());
		holder.install.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.install(v);
			}
		});

		// Chooses the selected or plain favourite drawable from the app's fav status.
		if (suggestedApps.getAppDetailList().get(position).isFavStatus())
			holder.likeIv.setBackgroundResource(R.drawable.favourite_selected);
		else
			holder.likeIv.setBackgroundResource(R.drawable.favourite);

		holder.likeIv.setTag(suggestedApps.getAppDetailList().get(position)
				.getPackageName());
		holder.likeIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.setFavourite(v);
			}
		});

		// Both loads run asynchronously into the reused views. The display options show the
		// spinner drawable until each image arrives.
		imageLoader.displayImage(suggestedApps.getAppDetailList().get(position)
				.getCoverImageUrl(), holder.cover, displayOptions);
		imageLoader.displayImage(suggestedApps.getAppDetailList().get(position)
				.getIconUrl(), holder.icon, displayOptions);

		return row;

	}

	/**
	 * <p>
	 * Check package is existed or not
	 * </p>
	 * 
	 * @param targetPackage
	 * @return true if package is existed <br>
	 *         false if package is not existed
	 */
	public boolean isPackageExisted(String targetPackage) {
		// getPackageInfo throws NameNotFoundException when no installed package has this name, so
		// reaching return true means the package is installed.
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(targetPackage,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * @return the suggested apps
	 */
	public SuggestedAppResponse getSuggestedApps() {
		return suggestedApps;
	}

	/**
	 * Replaces the response without sorting it or redrawing the list; a null value makes getCount
	 * return 0.
	 */
	public void setSuggestedApps(SuggestedAppResponse suggestedApps) {
		this.suggestedApps = suggestedApps;
	}

}
