/*
 * Tracks whether a headset is connected. RetailApplication creates one lazily built instance and
 * registers it for headset plug broadcasts. Each broadcast's state extra is copied into
 * RetailApplication.gIsPluggedHeadset.
 */
package com.alvoro.retail.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvoro.retail.base.RetailApplication;

public class HeadsetPlugReceiver extends BroadcastReceiver {

    private static HeadsetPlugReceiver instance = null;

    private Context context = null;

    public HeadsetPlugReceiver(Context context) {
        this.context = context;
    }

    /**
     * The first call creates the instance. Later calls return that same instance and ignore their
     * context argument.
     */
    public static HeadsetPlugReceiver getInstance(Context context) {
        if(instance == null) {
            instance = new HeadsetPlugReceiver(context);
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The cast succeeds only when the stored context is a RetailApplication, which holds when
        // the instance comes from RetailApplication; any other context throws ClassCastException
        // here.
        RetailApplication app = (RetailApplication)this.context;

        if(intent.hasExtra("state")) {
            boolean headSetPlugged = false;
            // A state of 0 maps to false and 1 maps to true; any other value leaves false.
            // Broadcasts without the extra leave the shared flag unchanged.
            if(intent.getIntExtra("state", 0) == 0)
                headSetPlugged = false;
            else if(intent.getIntExtra("state", 0) == 1)
                headSetPlugged = true;

            Log.d("RetailMode", "Plugin headset? " + headSetPlugged);
            RetailApplication.gIsPluggedHeadset = headSetPlugged;
        }
    }
}

// state
// 0 for unplugged
// 1 for plugged.
