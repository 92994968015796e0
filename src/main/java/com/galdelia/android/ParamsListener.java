package com.galdelia.android;

import java.util.Map;

/**
 * Listener that receives custom params.
 */
public interface ParamsListener extends BaseListener {
  /**
   * Called with the custom params.
   *
   * @param customParams The custom params.
   */
  void onParams(Map<String, String> customParams);
}
