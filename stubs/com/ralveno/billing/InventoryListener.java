/*
 * Stand-in for the shop's billing API (Google Play, a host service, not rebuilt here): the product query's answer.
 */
package com.ralveno.billing;

import java.util.List;

public interface InventoryListener {
	void onInventoryResultSuccess(List<ProductDetails> result);

	void onInventoryResultFailure(String error);
}
