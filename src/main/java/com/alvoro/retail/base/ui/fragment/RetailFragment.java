/*
 * Gives fragments shared helpers for device feedback. setMaxVolume reads a volume-control flag and
 * a headset or speaker percentage from EnvironmentManager, falling back to the RetailBaseConst
 * defaults, and passes the percentage to SoundUtil. vibrate gives a short buzz. Both helpers use
 * getAppContext, which goes through getActivity(), so they are meant to be called while the
 * fragment is attached to an activity.
 */
package com.alvoro.retail.base.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.alvoro.retail.base.RetailApplication;
import com.alvoro.retail.base.util.RetailBaseConst;
import com.alvoro.retail.util.SoundUtil;
import com.alvoro.retail.util.config.EnvironmentManager;
import com.alvoro.retail.util.config.Environments;

public class RetailFragment extends Fragment {

    private static final String TAG = RetailFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Resolves through the host activity, so it works only while the fragment is attached;
     * getActivity() is null otherwise.
     */
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    /**
     * With the defaults, the flag is on and the volume is set to 50 percent when
     * RetailApplication.gIsPluggedHeadset is true and 80 percent otherwise. When the flag is
     * false, the volume is left as it is.
     */
    protected void setMaxVolume() {

        boolean enableVolumeControl = EnvironmentManager.getInstance().getBooleanValue(getAppContext(), Environments.ENABLE_MAX_VOLUME_CONTROL, RetailBaseConst.DEFAULT_ENABLE_VOLUME_CONTROL);
        if (enableVolumeControl) {

            Log.d(TAG, "##### Setting the maximum volume");
            RetailApplication app = (RetailApplication) getActivity().getApplication();
            int maxVol = (RetailApplication.gIsPluggedHeadset) ?
                    EnvironmentManager.getInstance().getIntValue(getAppContext(), Environments.MAX_VOLUME_PERCENT_HEADSET, RetailBaseConst.DEFAULT_MAX_HEADSET_VOLUME) :
                    EnvironmentManager.getInstance().getIntValue(getAppContext(), Environments.MAX_VOLUME_PERCENT_SPEAKER, RetailBaseConst.DEFAULT_MAX_SPEAKER_VOLUME);

            // Set the maximum volume
            SoundUtil.getInstance().setVolumeAsPercentage(getAppContext(), maxVol);
        }
    }

    /**
     * A null Vibrator (no vibration service) is silently skipped.
     */
    protected void vibrate() {
        Vibrator v = (Vibrator) getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        if(v != null) {
            // Vibrate for 150 ms
            v.vibrate(150);
        }
    }

}
