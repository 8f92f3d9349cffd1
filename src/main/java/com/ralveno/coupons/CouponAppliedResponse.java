package com.ralveno.coupons;

import com.ralveno.response.BaseResponse;

/**
 * The server's answer to applyCoupon: what the coupon unlocks and the message to show.
 */
public class CouponAppliedResponse extends BaseResponse {

	private String descriptor;
	private String message;

	public String getDescriptor() {
		return descriptor;
	}

	public String getMessage() {
		return message;
	}
}
