package com.ralveno.activity;

import com.ralveno.billing.ConsumeListener;

/**
 * The shop's listener for consumed purchases; the shop consumes none.
 */
public class ConsumeCallback implements ConsumeListener {

	public ConsumeCallback(ShopActivity shop) {
	}
}
