/*
 * Sets up the app process: it stores the application context in a static field, then configures
 * the shared ImageLoader singleton and the AnalyticsManager singleton. initImageLoader and
 * initAnalytics both read that context through getContext, so they must run after onCreate has set
 * it. The overridden getters pass fixed app identity values from AppConst to the base class.
 * getDisplayImageOption builds one shared set of image display options the first time it is
 * called.
 */
package com.samsung.retailexperience.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.common.collect.Sets;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.samsung.retailexperience.services.util.AppConst;
import com.alvoro.retail.analytics.AnalyticsManager;
import com.alvoro.retail.analytics.RetailAnalyticsConst;
import com.alvoro.retail.ui.RetailUIApplication;

import java.util.ArrayList;
import java.util.HashSet;

public class RetailServicesApplication extends RetailUIApplication {

    private static final String logTag = RetailServicesApplication.class.getSimpleName();

    private static Context appContext = null;
    private static DisplayImageOptions defaultDisplayOptions = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before the two init calls below, because both read getContext() and
        // would otherwise get null.
        appContext = getApplicationContext();
        Log.d(logTag, "onCreate : mContext = "+ appContext);

        initImageLoader();
        initAnalytics();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return appContext;
    }



    @Override
    public String getAppPackage() { return AppConst.APP_PACKAGE; }

    @Override
    public String getAppClass() { return AppConst.APP_CLASS; }

    @Override
    public String getAppTitle() { return AppConst.APP_TITLE;}

    @Override
    public Boolean getAppSelfFinish() { return AppConst.APP_SELF_FINISH; }

    @Override
    public String getConfigEnv() { return AppConst.APP_CONFIG_ENV; }

    @Override
    public ArrayList<String> getAppFonts() { return AppConst.fonts; };

    @Override
    public String getAppStringsXML() { return "model/strings.xml"; };

    public static void initImageLoader() {

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getContext());
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal.
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        builder.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // With LIFO, the most recently requested image is loaded first.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);

        builder.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(builder.build());
    }

    public static DisplayImageOptions getDisplayImageOption() {
        // Built once on the first call; later calls return the same instance.
        if(defaultDisplayOptions == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inDither = true;
            // A sample size of 1 decodes at full resolution, leaving downscaling to
            // ImageScaleType.EXACTLY.
            opts.inSampleSize = 1;
            // Images are cached on disk only, never in memory.
            defaultDisplayOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheOnDisk(true)
                    .cacheInMemory(false)
                    .considerExifParams(true)
                    .decodingOptions(opts)
                    .build();
        }
        return defaultDisplayOptions;
    }


    public  void initAnalytics()
    {
        // Analytics
        String appKey = getString(R.string.amazon_app_id);
        String cognitoKey = getString(R.string.amazon_cognito_id);

        // The app key and Cognito id come from string resources and are passed with the context.
        AnalyticsManager.getInstance().setAppInfo(getContext(), appKey, cognitoKey);
        // The same two screen names go into both the ignore set and the do-not-report set, as
        // separate HashSet instances.
        HashSet<String> ignoreScreens = Sets.newHashSet("ATTRACTOR", RetailAnalyticsConst.NATIVE_SCREEN);
        AnalyticsManager.getInstance().setIgnoreScreens(ignoreScreens);

        HashSet<String> doNotReportScreens = Sets.newHashSet("ATTRACTOR", RetailAnalyticsConst.NATIVE_SCREEN);
        AnalyticsManager.getInstance().setDoNotReportScreens(doNotReportScreens);
    }
}
