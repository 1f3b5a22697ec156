/*
 * Bootstraps the application process. It installs multidex before onCreate, so classes in
 * secondary dex files can load. On creation it stores the subclass's app identity and settings in
 * preferences, points the environment config at the subclass's file, unpacks the bundled content
 * zips, makes sure the external files directory exists, loads fonts, and starts listening for
 * headset plug broadcasts. All seven abstract getters are called during onCreate, so they must not
 * depend on state set later. The static context and the headset flag are shared with the rest of
 * the process.
 */
package com.alvoro.retail.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.alvoro.retail.base.receiver.HeadsetPlugReceiver;
import com.alvoro.retail.base.util.RetailBaseConst;
import com.alvoro.retail.res.Res;
import com.alvoro.retail.util.FileUtil;
import com.alvoro.retail.util.FontTypeface;
import com.alvoro.retail.util.PreferenceUtil;
import com.alvoro.retail.util.config.EnvironmentManager;

import java.io.File;
import java.util.ArrayList;

public abstract class RetailApplication extends MultiDexApplication {

    private static final String logTag = RetailApplication.class.getSimpleName();

    /**
     * Set at the start of onCreate and null before then, so getContext returns null to any caller
     * that runs before the application is created.
     */
    private static Context appContext = null;

    /**
     * Written by HeadsetPlugReceiver on each plug broadcast that carries a state extra, and reset
     * to false in onCreate before that receiver is registered.
     */
    public static boolean gIsPluggedHeadset = false;

    abstract public String getAppPackage();
    abstract public String getAppClass();
    abstract public String getAppTitle();
    abstract public String getAppStringsXML();
    abstract public Boolean getAppSelfFinish();
    abstract public String getConfigEnv();
    abstract public ArrayList<String> getAppFonts();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate(){
        super.onCreate();
        Log.d(logTag, "RetailApplication onCreate() call");
        Log.d(logTag, "##### onCreate)+ ");

        // Captured before the init steps below, because each of them reads it through getContext.
        appContext = getApplicationContext();
        initAppInfo();
        initEnvironment();
        initCMSContents();
        createExternalFilesDir();
        initAppFonts();

        gIsPluggedHeadset = false;
        registerHeadsetReceiver();
    }

    public static Context getContext(){
        return appContext;
    }

    private void initAppInfo() {
        Log.d(logTag, "##### initAppInfo)+ ");

        // The self-finish flag and the package, class and title values are saved to preferences,
        // so code that reads them there sees this subclass's values.
        PreferenceUtil.getInstance().setBoolean(getContext(), "PREFERENCE_APP_SELF_FINISH", getAppSelfFinish());

        Log.d(logTag, "##### initAppInfo : getAppPackage() = " + getAppPackage());
        Log.d(logTag, "##### initAppInfo : getAppClass() = " + getAppClass());
        Log.d(logTag, "##### initAppInfo : getAppTitle() = " + getAppTitle());
        Log.d(logTag, "##### initAppInfo : getAppStringsXML() = " + getAppStringsXML());

        PreferenceUtil.getInstance().setString(getContext(), "PREFERENCE_APP_PACKAGE", getAppPackage());
        PreferenceUtil.getInstance().setString(getContext(), "PREFERENCE_APP_CLASS", getAppClass());
        PreferenceUtil.getInstance().setString(getContext(), "PREFERENCE_APP_TITLE", getAppTitle());

        // The UI language is chosen from the strings file name that the subclass supplies.
        Res.setLanguage(getContext(), getAppStringsXML());

        Log.d(logTag, "##### setAppInfo)- ");
    }

    private void initEnvironment() {
        EnvironmentManager.getInstance().setEnvFilePath(getConfigEnv());
    }

    /**
     * Unzips the archives listed in RetailBaseConst.ZIP_ASSETS_LIST at startup.
     * SyncContentReceiver runs the same unzip again after a content sync completes.
     */
    public static void initCMSContents() {
        FileUtil.getInstance().startUnzipFiles(getContext(), RetailBaseConst.ZIP_ASSETS_LIST);
    }

    private void createExternalFilesDir() {
        // Make sure the app's external files directory exists
        final String newExternalPath = getExternalFilesDir(null).getAbsolutePath();
        File newDir = new File(newExternalPath);
        if (!newDir.exists()) {
            newDir.mkdir();
        }
    }

    public void initAppFonts() {
        FontTypeface.getInstance().createFonts(getContext(), getAppFonts());
    }

    private void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Gets the shared receiver instance, built with the application context, so the receiver's
        // stored context is this application. Registration is skipped if the factory returns null.
        BroadcastReceiver mHeadsetReceiver = HeadsetPlugReceiver.getInstance(getContext());
        if(mHeadsetReceiver != null)
            registerReceiver(mHeadsetReceiver, filter);
    }
}
