/*
 * Turns a tap on a row of the shop's list into a purchase of the product drawn at that position.
 */
package com.ralveno.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Buys the shop's product that is tapped.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final ShopActivity shop;
	private final ProductAdapter products;

	public ItemClickListener(ShopActivity shop, ProductAdapter products) {
		this.shop = shop;
		this.products = products;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's list directly, so it names the product that row
		// shows.
		shop.purchase(products.getItem(position).getProductId());
	}
}
