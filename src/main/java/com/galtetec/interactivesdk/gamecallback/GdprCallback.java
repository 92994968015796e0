package com.galtetec.interactivesdk.gamecallback;

public interface GdprCallback {
    /**
     * Called once the consent flow has settled, with whether ads may be personalised.
     */
    void GDPRCall(boolean consent);
}
