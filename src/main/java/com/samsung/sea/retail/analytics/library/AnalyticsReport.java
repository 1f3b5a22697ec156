/*
 * Builds an analytics report: the shared report metadata from the superclass, tagged with a fixed
 * report type, plus an array of session records. All constructors funnel into the last one; a
 * single session is wrapped in a one-element array, and a null version falls back to the
 * superclass's schema version.
 */
package com.samsung.sea.retail.analytics.library;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

/**
 * Class to describe the analytics reports object that contains
 * all the analytical data.
 * This class will be serialized to JSON.
 */
@Keep
public class AnalyticsReport extends ReportInfo {
    public static final String REPORT_TYPE = "RetailAppAnalytics";
    /**
     * The passed array is stored by reference.
     */
    @Expose
    SessionInfo[] sessionData;

    public AnalyticsReport(Context context, final SessionInfo aSessionInfo) {
        this(context, null, aSessionInfo);
    }

    public AnalyticsReport(Context context,
                           final String version,
                           final SessionInfo aSessionInfo) {
        // Wraps the single session so it serialises as an array.
        this(context, version, new SessionInfo[]{
                aSessionInfo
        });
    }

    public AnalyticsReport(Context context, final SessionInfo[] aSessionInfo) {
        this(context, null, aSessionInfo);
    }

    public AnalyticsReport(Context context,
                           final String version,
                           final SessionInfo[] aSessionInfo) {
        super(context, version, REPORT_TYPE);
        sessionData = aSessionInfo;
    }

    public String toJson() {
        // Serialises this report, including the inherited metadata.
        return JsonUtil.toJson(this);
    }
}
