package com.galtetec.facebooksdk.callback;

import com.facebook.FacebookException;

/**
 * Receives share outcomes forwarded from ShareManager's dialog callback.
 */
public interface ShareListener {

    void onSuccess(com.facebook.share.a_2 result);

    void onCancel();

    void onError(FacebookException error);

}
