/*
 * Receives the outcome of a Facebook share: success with its result, cancellation, or an error.
 */
package com.galtetec.facebooksdk.callback;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public interface ShareListener {

    void onSuccess(Sharer.Result result);

    void onCancel();

    void onError(FacebookException error);

}
