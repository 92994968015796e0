package com.galdelia.android;

import java.util.Map;

/**
 * Listener that receives consent information.
 */
public interface ConsentListener extends BaseListener {
  /**
   * Called with the consent information.
   */
  void onConsent(boolean updated, boolean consented, Map<String, String> json);
}
