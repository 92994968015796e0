package com.fyber.fairbid.ads.mediation;

/**
 * Stand-in for FairBid's listener of mediation start events; the callers implement no members.
 */
public interface MediationStartedListener {
}
