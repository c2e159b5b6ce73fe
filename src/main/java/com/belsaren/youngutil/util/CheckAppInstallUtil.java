/*
 * Checks on a new background thread which package names are installed, by scanning the list from
 * getInstalledApplications(0). Both overloads report through a MethodInvoke callback, which
 * therefore runs on that worker thread and not the caller's.
 */
package com.belsaren.youngutil.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class CheckAppInstallUtil {
    /**
     * Removes every installed package from targetApp itself and passes that same list to the
     * callback, so it ends up holding only names that are not installed. The caller's list is
     * changed and must allow removal.
     */
    public static void HasInstallApp(final Context context, final List<String> targetApp, final MethodInvoke.Action1<List<String>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager= context.getPackageManager();
                List<ApplicationInfo> appInfos= packageManager.getInstalledApplications(0);
                if(appInfos != null) {
                    for(int i= 0; i < appInfos.size(); i++) {
                        ApplicationInfo appInfo= appInfos.get(i);
                        String pkgName= appInfo.packageName;
                        if(pkgName != null) {
                            for(int j= 0; j < targetApp.size(); j++) {
                                String targetPkgName= targetApp.get(j);
                                if(pkgName.equals(targetPkgName)) {
                                    targetApp.remove(j);
                                    // Steps back after a removal so the element shifted into slot
                                    // j is still checked. With [a, b, c] and b installed, c moves
                                    // to index 1 and is compared next instead of being skipped.
                                    j--;
                                }
                            }
                        }
                    }
                }
                callback.invoke(targetApp);
            }
        }).start();
    }

    /**
     * Calls back with the package name when it is installed and with null otherwise; targetApp
     * must not be null.
     */
    public static void HasInstallApp(final Context context, final String targetApp, final MethodInvoke.Action1<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager= context.getPackageManager();
                List<ApplicationInfo> appInfos= packageManager.getInstalledApplications(0);
                if(appInfos != null) {
                    for(int i= 0; i < appInfos.size(); i++) {
                        ApplicationInfo appInfo= appInfos.get(i);
                        String pkgName= appInfo.packageName;
                        if(targetApp.equals(pkgName)) {
                            callback.invoke(pkgName);
                            return;
                        }
                    }
                }
                callback.invoke(null);
            }
        }).start();
    }
}
