package com.galtetec.appsflyersdk.installer;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class InstallerPackageResolver {

    /**
     * Returns the installer's package name. If this package is not found it returns "". The
     * platform calls can also return null.
     */
    public static String getInstallerPackage(Context context) {
        try {
            String myPkg     = context.getPackageName();
            PackageManager pm = context.getPackageManager();

            // ✅ Android 11+（API 30+）使用新 API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // getInstallSourceInfo exists only on API 30 and later, which is why the SDK check
                // guards it.
                InstallSourceInfo info = pm.getInstallSourceInfo(myPkg);
                if (info != null) {
                    // 返回安装来源的包名
                    return info.getInstallingPackageName();
                }
            }

            // ✅ Android 10 及以下（或新 API 未取到时）使用旧 API
            return pm.getInstallerPackageName(myPkg);

        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
