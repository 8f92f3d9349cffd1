/*
 * Supplies a 16-tile grid of share targets for a ShareActivity. Each tile is a labelled coloured
 * circle, and clicking it calls the sheet's share method for that position. TARGETS, COLORS and
 * the switch in share must keep the same order.
 */
package com.ralveno.middlelayer.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralveno.activity.ShareActivity;

/**
 * The share sheet's targets: a tile for each, which shares through the sheet.
 */
public class ShareGridAdapter extends BaseAdapter {

	private static final String[] TARGETS = { "Facebook", "Instagram", "WhatsApp", "Twitter", "Messenger", "Line",
			"Viber", "WeChat", "Kik", "VK", "KakaoTalk", "KakaoStory", "Hangouts", "Odnoklassniki", "Gmail", "More" };
	/**
	 * Indexed by the same position as TARGETS, so both arrays need the same length and order.
	 */
	private static final int[] COLORS = { 0xFF3B5998, 0xFFC13584, 0xFF25D366, 0xFF1DA1F2, 0xFF0084FF, 0xFF00B900,
			0xFF665CAC, 0xFF09B83E, 0xFF82BC23, 0xFF4A76A8, 0xFFF9E000, 0xFFE8A200, 0xFF0F9D58, 0xFFED812B, 0xFFD44638,
			0xFF5D6D7E };

	private final ShareActivity sheet;
	private final Context context;

	public ShareGridAdapter(ShareActivity sheet, Context context) {
		this.sheet = sheet;
		this.context = context;
	}

	@Override
	public int getCount() {
		return TARGETS.length;
	}

	@Override
	public String getItem(int position) {
		return TARGETS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled tile may still hold another position's text, colour and listener, so all of
		// them are set again below.
		TextView tile = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(COLORS[position]);
		circle.setSize(96, 96);
		// The circle's 96x96 px size becomes its bounds here.
		tile.setCompoundDrawablesWithIntrinsicBounds(null, circle, null, null);
		tile.setText(TARGETS[position]);
		tile.setGravity(Gravity.CENTER);
		tile.setTextColor(0xFF191919);
		// Captures this call's position, so a recycled tile shares to the target it now shows.
		tile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(position);
			}
		});
		return tile;
	}

	private void share(int position) {
		switch (position) {
		case 0: sheet.shareOnFacebook(); break;
		case 1: sheet.shareToInstagram(); break;
		case 2: sheet.shareToWhatsApp(); break;
		case 3: sheet.shareToTwitter(); break;
		case 4: sheet.shareToMessenger(); break;
		case 5: sheet.shareToLine(); break;
		case 6: sheet.shareToViber(); break;
		case 7: sheet.shareToWeChat(); break;
		case 8: sheet.shareToKik(); break;
		case 9: sheet.shareToVK(); break;
		case 10: sheet.shareToKakaoTalk(); break;
		case 11: sheet.shareToKakaoStory(); break;
		case 12: sheet.shareToHangout(); break;
		case 13: sheet.shareToOdnoklassniki(); break;
		case 14: sheet.shareToGmail(); break;
		// Position 15, "More", lands here, as would any position not listed above.
		default: sheet.shareToOthers(); break;
		}
	}
}
