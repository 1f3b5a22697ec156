/*
 * Carries the app's package name, version name and version code inside reports; ReportInfo fills
 * it from the package manager.
 */
package com.samsung.sea.retail.analytics.library;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
class AppInfo {

    @Expose
    private String packageName;
    @Expose
    private String appVersion;
    @Expose
    private int versionCode;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof AppInfo)) return false;

        final AppInfo appInfo = (AppInfo) o;

        // Version code is ignored, so two instances differing only in it compare equal.
        return packageName.equals(appInfo.packageName) && appVersion.equals(appInfo.appVersion);

    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares: 17 plus the package hash, then times
        // 31 plus the version hash.
        int result = 17 + packageName.hashCode();
        result = 31 * result + appVersion.hashCode();
        return result;
    }

    public void init() {
        // Intentionally empty.
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        // Prints the package name and version name on two lines.
        return String.format("%s\n%s", packageName, appVersion);
    }
}
