/*
 * Feeds the shop's list view from a list of product details and draws one row per entry, showing
 * the product id as the name and the price beside it. The list is kept by reference, not copied,
 * and row positions index it directly, so the position of a tapped row also finds the product that
 * ItemClickListener buys.
 */
package com.ralveno.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralveno.billing.ProductDetails;
import com.ralveno.camera.photoeditor.overam.R;

import java.util.List;

/**
 * The shop's list: a row for each product, with its price.
 */
public class ProductAdapter extends BaseAdapter {

	private final Context context;
	private final List<ProductDetails> products;

	public ProductAdapter(Context context, List<ProductDetails> products, ShopActivity shop) {
		this.context = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public ProductDetails getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one; otherwise it inflates a new row against
		// parent without attaching it, since the list attaches rows itself.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.shop_product_row, parent, false);
		((TextView) row.findViewById(R.id.product_name)).setText(getItem(position).getProductId());
		((TextView) row.findViewById(R.id.product_price)).setText(getItem(position).getPrice());
		return row;
	}
}
