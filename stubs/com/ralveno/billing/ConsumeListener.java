/*
 * Stand-in for the shop's billing API (Google Play, a host service, not rebuilt here): told when a purchase is
 * consumed. The shop never consumes one, so it has no calls.
 */
package com.ralveno.billing;

public interface ConsumeListener {
}
