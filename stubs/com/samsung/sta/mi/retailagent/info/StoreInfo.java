// Stand-in for the retail agent's StoreInfo (another app on the device, not served here).
// It answers with the ids this device was given: the STORE_ID, DEVICE_ID and CHANNEL_NAME
// extras that MainActivity hands to AnalyticsManager, which keeps them in the app's preferences.
package com.samsung.sta.mi.retailagent.info;

import android.content.Context;

import com.alvoro.retail.analytics.RetailAnalyticsConst;
import com.alvoro.retail.util.PreferenceUtil;
import com.google.common.base.Strings;

public class StoreInfo {

    private final Context context;

    private StoreInfo(Context context) {
        this.context = context;
    }

    public static StoreInfo getInstance(Context context) {
        return new StoreInfo(context.getApplicationContext());
    }

    public String getChannel() {
        return get(RetailAnalyticsConst.CHANNEL_NAME);
    }

    public String getSubChannel() {
        return null;
    }

    public String getStoreId() {
        return get(RetailAnalyticsConst.STORE_ID);
    }

    public String getDeviceId() {
        return get(RetailAnalyticsConst.DEVICE_ID);
    }

    public String getShopperId() {
        return null;
    }

    private String get(String key) {
        return Strings.emptyToNull(PreferenceUtil.getInstance().getString(context, key));
    }
}
