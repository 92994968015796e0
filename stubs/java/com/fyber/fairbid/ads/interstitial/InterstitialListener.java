package com.fyber.fairbid.ads.interstitial;

/**
 * Stand-in for FairBid's listener of interstitial ad events; the callers implement no members.
 */
public interface InterstitialListener {
}
