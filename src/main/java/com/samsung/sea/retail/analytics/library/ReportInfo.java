/*
 * Gathers the metadata common to every analytics report: schema version, report type, app
 * identity, local and UTC timestamps, store and device fields, and the device model. All of it is
 * filled in at construction. App identity is looked up once through the package manager and cached
 * in a static field shared by all reports. The store fields come from the StoreInfo singleton, and
 * subclasses pass their own report type.
 */
package com.samsung.sea.retail.analytics.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.samsung.sta.mi.retailagent.info.StoreInfo;

/**
 * This class defines the meta information sent with each report.
 */
@Keep
class ReportInfo {
    public static final String SCHEMA_VERSION = "1.4";
    /**
     * Shared cache of the app identity; it is assigned only after a successful package lookup.
     */
    protected static AppInfo gAppInfo;
    private static final String LOG_TAG = ReportInfo.class.getSimpleName();
    /**
     * Holds the application context rather than the caller's, so a report does not keep an
     * activity alive.
     */
    protected final Context mContext;
    @Expose
    public final String version;
    @Expose
    public AppInfo appInfo;
    @Expose
    public String deviceId;
    @Expose
    public String deviceModel;
    @Expose
    public String channel;
    @Expose
    public String storeId;
    @Expose
    public String subChannel;
    @Expose
    public String shopperId;
    @Expose
    public String reportType;
    @Expose
    public String localTimestamp;
    @Expose
    public String utcTimestamp;

    public ReportInfo(Context context, final String version, String reportType) {
        mContext = context.getApplicationContext();
        // A null version falls back to SCHEMA_VERSION, giving "1.4".
        if (version != null) {
            this.version = version;
        }
        else {
            this.version = SCHEMA_VERSION;
        }
        // A null report type throws before any lookups are done.
        if (reportType == null) {
            throw new RuntimeException("Report type cannot be NULL");
        }
        this.reportType = reportType;
        // This is null if the package lookup failed.
        appInfo = getAppInfo(mContext);
        localTimestamp = TimeUtil.getLocalTimestamp();
        utcTimestamp = TimeUtil.getUtcTimestamp();

        // Each store field is read through a separate getInstance call.
        channel = StoreInfo.getInstance(mContext).getChannel();
        subChannel = StoreInfo.getInstance(mContext).getSubChannel();
        storeId = StoreInfo.getInstance(mContext).getStoreId();
        deviceId = StoreInfo.getInstance(mContext).getDeviceId();
        shopperId = StoreInfo.getInstance(mContext).getShopperId();
        deviceModel = Build.MODEL;
    }

    /**
     * Static and synchronized, so concurrent first reports perform the lookup once. After a
     * failure the cache stays null and the next call retries.
     */
    private static synchronized AppInfo getAppInfo(Context context) {
        if (gAppInfo != null) {
            return gAppInfo;
        }
        final AppInfo info = new AppInfo();
        try {
            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            info.setPackageName(packageInfo.packageName);
            info.setVersionCode(packageInfo.versionCode);
            info.setAppVersion(packageInfo.versionName);
            // Cached only after all three setters have run, so other reports never see a partly
            // filled object.
            gAppInfo = info;
        }
        catch (final PackageManager.NameNotFoundException e) {
            AnalyticsLog.error(LOG_TAG, "NameNotFoundException: " + e.getMessage());
        }
        return gAppInfo;
    }

    public String getChannel() {
        return channel;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getSubChannel() {
        return subChannel;
    }

    /**
     * Replaces the app identity with a blank AppInfo whose fields are unset.
     */
    void init() {
        appInfo = new AppInfo();
        appInfo.init();
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

}
