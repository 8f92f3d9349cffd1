/*
 * Feeds suggested apps into grid cells. The constructor sorts the response's list in place by sort
 * order and configures the shared image loader. getView inflates or reuses a cell, sizes its views
 * from StaticVariables.screenWidth, then binds icon, title and a price label. The label reads OPEN
 * for installed packages and FREE for others. The label and the three-dots icon both carry the
 * package name in their tag and send clicks to SuggestAppsActivity.install.
 */
package com.ralveno.ecosystem;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralveno.camera.photoeditor.overam.R;
import com.ralveno.constants.StaticVariables;

import java.util.Collections;
import java.util.Comparator;

public class SuggestAppsGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getView reads this list by position on every bind, while getCount treats a null response as
	 * empty.
	 */
	private SuggestedAppResponse suggestedApps;
	private SuggestAppsActivity activity;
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
	public SuggestAppsGridAdapter(Context mContext,
			SuggestedAppResponse suggestedApps, SuggestAppsActivity activity) {
		this.context = mContext;
		this.suggestedApps = suggestedApps;
		this.activity = activity;
		// Sorts the caller's list itself, ascending by sort order, so cells follow that order. The
		// response must be non-null here.
		Collections.sort(suggestedApps.getAppDetailList(), new SortPacks());
		// Creates default configuration for ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		// Initialize ImageLoader with configuration
		ImageLoader.getInstance().init(config);
		// MoreAppsListAdapter's constructor also configures this same process-wide singleton.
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
			// above pack2's.
			return pack1.getSortOrder() - pack2.getSortOrder();
		}
	}

	@Override
	public int getCount() {
		return suggestedApps != null ? suggestedApps.getAppDetailList().size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and 0 from getItemId for every position; getView reads data straight
		// from suggestedApps.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds a cell's child views in its tag, so a reused cell skips inflation, lookups and sizing.
	 */
	public static class RecordHolder {
		ImageView icon;
		TextView title;
		ImageView threeDots;
		TextView price;

	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		RecordHolder holder = null;

		// A recycled cell without a holder tag gets a fresh inflation, so the cast below only
		// meets tagged cells.
		if (row == null || row.getTag() == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.suggestapps_entity, parent, false);
			holder = new RecordHolder();
			
			// Cell width is 30% of the screen and its height is 1.8 times that. With screenWidth
			// 1080: cell 324 by 583, icon 291 square, title 232 by 145, three dots 58 square,
			// price 216 by 145.
			int width_param = (int) (StaticVariables.screenWidth * 0.3);
			int height_param = (int) (width_param * 1.8);
			int icon_height = (int) (height_param * 0.5);
			int icon_width = (int) (height_param * 0.5);
			int title_width = (int) (icon_width * 0.8);
			int title_height = (int) (height_param * 0.25);
			int three_dots_width = (int) (icon_width * 0.2);
			int three_dots_height = (int) (icon_width * 0.2);
			int price_width = (int) (StaticVariables.screenWidth * 0.2);
			int price_height = (int) (height_param * 0.25);

			RelativeLayout.LayoutParams  rlp = new RelativeLayout.LayoutParams (width_param, height_param);
			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			RelativeLayout parentView = (RelativeLayout) row.findViewById(R.id.entity_parent_layout);
			parentView.setLayoutParams(rlp);
		
			rlp = new RelativeLayout.LayoutParams (icon_width, icon_height);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp.setMargins(10, 10, 10, 10);
			holder.icon = (ImageView) row.findViewById(R.id.entity_icon);
			holder.icon.setLayoutParams(rlp);
			
			rlp = new RelativeLayout.LayoutParams(title_width, title_height);
			// The title sits under the icon, at 80% of the icon's width.
			rlp.addRule(RelativeLayout.BELOW, R.id.entity_icon);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			holder.title = (TextView) row.findViewById(R.id.entity_title);
			holder.title.setLayoutParams(rlp);
			
			// Set parameter for three dots Imageview
			rlp = new RelativeLayout.LayoutParams(three_dots_width, three_dots_height);
			// Shares the strip below the icon with the title, at the cell's right edge.
			rlp.addRule(RelativeLayout.BELOW, R.id.entity_icon);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlp.setMargins(0, 10, 10, 0);
			holder.threeDots = (ImageView) row.findViewById(R.id.entity_three_dots);
			holder.threeDots.setLayoutParams(rlp);
			
			rlp = new RelativeLayout.LayoutParams(price_width, price_height);
			// BELOW refers to the title's id, so the title must keep that id in
			// suggestapps_entity.
			rlp.addRule(RelativeLayout.BELOW, R.id.entity_title);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			holder.price = (TextView) row.findViewById(R.id.entity_price);
			holder.price.setLayoutParams(rlp);
			

			// Stores the holder so later calls with this cell take the else branch.
			row.setTag(holder);

		} else {
			holder = (RecordHolder) row.getTag();
		}

		// Binding runs for new and reused cells alike, replacing the previous app's icon, title
		// and label.
		imageLoader.displayImage(suggestedApps.getAppDetailList().get(position)
				.getIconUrl(), holder.icon, displayOptions);

		holder.title.setText(suggestedApps.getAppDetailList().get(position)
				.getTitle());
		
		// The trailing spaces are part of the label text. Checks installed packages on each bind,
		// so the label changes once the app is installed and the cell is redrawn.
		String buttonText = (isPackageExisted(suggestedApps.getAppDetailList()
				.get(position).getPackageName()) ? "OPEN " : "FREE ");
		holder.price.setText(buttonText);

		// The listener passes only the view to the activity, so the package name travels in its
		// tag.
		holder.price.setTag(suggestedApps.getAppDetailList().get(position)
				.getPackageName());
		holder.price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.install(v);
			}
		});
		
		holder.threeDots.setTag(suggestedApps.getAppDetailList().get(position)
				.getPackageName());
		// Both views call the same install handler, so tapping the dots acts exactly like tapping
		// the label.
		holder.threeDots.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.install(v);
			}
		});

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
		// getPackageInfo throws NameNotFoundException for an unknown package name, so reaching
		// return true means the package is installed.
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(targetPackage,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

}
