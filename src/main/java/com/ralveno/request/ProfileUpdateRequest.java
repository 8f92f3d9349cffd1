/*
 * A request body extending BaseRequest with a single item-purchase field, exposed through a getter
 * and setter.
 */
package com.ralveno.request;

public class ProfileUpdateRequest extends BaseRequest{
    private ItemPurchaseInfo itemPurchaseInfo;

    public ItemPurchaseInfo getItemPurchaseInfo() {
        return itemPurchaseInfo;
    }

    public void setItemPurchaseInfo(ItemPurchaseInfo itemPurchaseInfo) {
        this.itemPurchaseInfo = itemPurchaseInfo;
    }
}
