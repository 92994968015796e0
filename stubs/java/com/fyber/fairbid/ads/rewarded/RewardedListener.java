package com.fyber.fairbid.ads.rewarded;

/**
 * Stand-in for FairBid's listener of rewarded ad events; the callers implement no members.
 */
public interface RewardedListener {
}
