/*
 * Lazily reads and caches this app's version code, version name, package name and label from
 * PackageManager, through a singleton created on first use. It also stores a login id in
 * SharedPrefs. Each getter queries PackageManager only while its cached field is unset: null or
 * empty for strings, zero or below for the version code. On NameNotFoundException a getter logs
 * and returns the unset value, so the next call tries again.
 */
package cn.teltevex.aflibraries.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.teltevex.aflibraries.components.AFApplication;
import cn.teltevex.aflibraries.utils.storage.SharedPrefs;

public class AppInfo {


    private String packageName;

    private String versionName;

    /**
     * -1 marks the version code as not yet read; getVersionCode treats any value at or below zero
     * as unset.
     */
    private int versionCode = -1;

    private String appName;

    /**
     * Created on the first getInstance call; the outer null check skips locking once the instance
     * exists.
     */
    private static AppInfo instance = null;

    private AppInfo() {

    }

    public static AppInfo getInstance() {

        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }


    public  int getVersionCode() {

        if (versionCode <= 0) {

            PackageManager manager = AFApplication.applicationContext.getPackageManager();

            try {

                versionCode = manager.getPackageInfo(AFApplication.applicationContext.getPackageName(), 0).versionCode;

            } catch (PackageManager.NameNotFoundException e) {

                AppLogger.getInstance().e("获取应用版本号失败");
            }

        }

        return versionCode;
    }

    public String getVersionName() {

        if (versionName == null || versionName.isEmpty()) {

            PackageManager manager = AFApplication.applicationContext.getPackageManager();

            try {

                versionName = manager.getPackageInfo(AFApplication.applicationContext.getPackageName(), 0).versionName;

            } catch (PackageManager.NameNotFoundException e) {

                AppLogger.getInstance().e("获取应用版本名称失败");
            }

        }

        return versionName;
    }



    public String getPackageName() {

        if (packageName == null || packageName.isEmpty()) {

            PackageManager manager = AFApplication.applicationContext.getPackageManager();

            try {

                // Reads the package name back from the PackageInfo of the package name the context
                // reports.
                packageName = manager.getPackageInfo(AFApplication.applicationContext.getPackageName(), 0).packageName;

            } catch (PackageManager.NameNotFoundException e) {

                AppLogger.getInstance().e("获取应用包名失败");
            }

        }

        return packageName;
    }



    public String getAppName() {

        if (appName == null || appName.isEmpty()) {

            PackageManager manager = AFApplication.applicationContext.getPackageManager();

            try {

                ApplicationInfo applicationInfo = manager.getApplicationInfo(AFApplication.applicationContext.getPackageName(), 0);

                CharSequence charSequence = manager.getApplicationLabel(applicationInfo);

                // The label is cast rather than converted with toString, so it must be a String at
                // runtime.
                appName = (String) charSequence;

            } catch (PackageManager.NameNotFoundException e) {

                AppLogger.getInstance().e("获取应用名称失败");
            }
        }

        return appName;
    }

    public void setLoginId (String loginId) {

        // Stored under the key loginId, which getLoginId reads back.
        SharedPrefs.putSerializable("loginId", loginId);
    }

    public String getLoginId () {

        // Returns an empty string when no login id has been stored.
        return  SharedPrefs.getStringOrDefault("loginId", "");
    }
}
