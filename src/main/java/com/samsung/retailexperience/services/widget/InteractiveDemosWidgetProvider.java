/*
 * Home-screen widget provider that makes the widget image tappable and, on tap, launches the app
 * at its home screen. onUpdate builds views for each widget id and attaches a broadcast
 * PendingIntent aimed back at this provider with a private action. onReceive recognises that
 * action and starts the app, passing extras for the home model, a widget cause and index 0. Any
 * other broadcast goes to the superclass.
 */
package com.samsung.retailexperience.services.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.util.AppConst;
import com.alvoro.retail.util.FuncUtil;
import com.alvoro.retail.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Home screen widget that opens the interactive demos.
 */

public class InteractiveDemosWidgetProvider extends AppWidgetProvider {

    /**
     * Built from the class name so the action belongs to this provider; onReceive compares
     * incoming actions against it.
     */
    private static String clickAction = InteractiveDemosWidgetProvider.class.getName() +
            ".InteractiveDemoClick";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            // Each widget id gets fresh views built from the widget layout.
            RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.widget_interactive_demos_layout);

            addClickIntent(context, rm);

            // The widget host shows nothing new until the views are pushed here.
            appWidgetManager.updateAppWidget(appWidgetId, rm);
        }
    }

    private void addClickIntent(Context context, RemoteViews rm) {
        // With a null argument nothing is attached and the image stays untappable.
        if (context != null && rm != null) {
            // An explicit Intent to this class makes the click broadcast return to this provider's
            // onReceive.
            Intent intent = new Intent(context, this.getClass());
            intent.setAction(clickAction);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every widget share one PendingIntent,
            // which is updated rather than duplicated.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            rm.setOnClickPendingIntent(R.id.widget_interactive_demos_image, pendingIntent);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(clickAction)) {
            Map<String,String> additionalExtra= new HashMap<>();
            additionalExtra.put("ARG_NEXT_FRAGMENT",AppConst.SERVICES_HOME_ACTION);
            additionalExtra.put("ARG_CHANGE_CAUSE","WIDGET");
            additionalExtra.put("ARG_INDEX","0");
            // The package and class to launch are read from stored preferences.
            FuncUtil.getInstance().startApp(context, PreferenceUtil.getInstance().getString(context, "PREFERENCE_APP_PACKAGE"),
                    PreferenceUtil.getInstance().getString(context, "PREFERENCE_APP_CLASS"), additionalExtra);
        } else {
            // Update and other widget broadcasts must reach the superclass, which dispatches them
            // to onUpdate and the other callbacks.
            super.onReceive(context, intent);
        }
    }

}
