/*
 * Reacts to content-sync broadcasts. A completed sync reruns the same asset unzip that
 * RetailApplication performs at startup, so newly synced archives are unpacked. Update and abort
 * events are only logged, and a sync start does nothing.
 */
package com.alvoro.retail.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvoro.retail.base.util.RetailBaseConst;
import com.alvoro.retail.util.FileUtil;

public class SyncContentReceiver extends BroadcastReceiver {
    private static final String logTag = SyncContentReceiver.class.getName();


    @Override
    public void onReceive(Context context, Intent intent) {
        // Switching on a null action throws NullPointerException, so every intent delivered here
        // must carry an action. Actions that match no case are ignored.
        switch (intent.getAction()) {
            case "com.samsung.retailcloud.content.UPDATE":
                // The filename is null when the extra is absent, and "deleted" defaults to false;
                // both values are only logged.
                String filename = intent.getStringExtra("filename");
                boolean delete = intent.getBooleanExtra("deleted", false);

                Log.i(logTag, filename + ":" + delete);
                break;

            case "com.samsung.retailcloud.content.sync.COMPLETED":
                Log.i(logTag, "SYNC COMPLETED");
                // Passes the application context, the same kind of context RetailApplication uses
                // for this unzip.
                FileUtil.getInstance().startUnzipFiles(context.getApplicationContext(), RetailBaseConst.ZIP_ASSETS_LIST);
                break;

            case "com.samsung.retailcloud.content.sync.STARTED":
                break;

            case "com.samsung.retailcloud.content.sync.ABORTED":
                Log.e(logTag, "SYNC ABORTED");
                break;
        }
    }

}
