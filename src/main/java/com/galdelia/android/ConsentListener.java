package com.galdelia.android;

import java.util.Map;

/**
 * Listener that receives consent information.
 */
public interface ConsentListener extends BaseListener {
  /**
   * Called with the consent information.
   */
  void onConsent(boolean referred, boolean firstLaunch, Map<String, String> installParams);
}
