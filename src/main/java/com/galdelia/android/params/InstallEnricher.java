/*
 * Adds the app's package name, version name and first install time to the params, reading them
 * from the PackageManager on each call.
 */
package com.galdelia.android.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galdelia.android.params.base.ParamEnricher;

import java.util.Map;

/**
 * The install: package, app version and first install time.
 */
public class InstallEnricher implements ParamEnricher {

    private final Context context;

    public InstallEnricher(Context context) {
        this.context = context;
    }

    @Override
    public void enrich(Map<String, String> params) {
        // Put before the lookup, so the package name goes out even when the lookup below throws.
        params.put("bundle_id", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                params.put("app_version", Uri.encode(info.versionName));
            }
            // firstInstallTime is milliseconds since the epoch and is written as a plain decimal
            // number.
            params.put("install_time", String.valueOf(info.firstInstallTime));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
