package com.galdelia.android.params;

import java.util.Map;

/**
 * The user's consent choice. Once made it goes with every request; after an opt-out the
 * advertising id is left out.
 */
public class ConsentManager {

    private volatile Boolean optedIn;

    public void optIn() {
        optedIn = true;
    }

    public void optOut() {
        optedIn = false;
    }

    public Map<String, String> addConsent(Map<String, String> params) {
        Boolean choice = optedIn;
        if (choice != null) {
            params.put("consent", choice ? "optin" : "optout");
            if (!choice) {
                params.remove("advertising_id");
            }
        }
        return params;
    }
}
