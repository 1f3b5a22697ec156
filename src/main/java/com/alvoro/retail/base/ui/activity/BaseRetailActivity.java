/*
 * Base activity that applies display settings from subclass hooks. Keep-screen-on and title hiding
 * are applied before super.onCreate, the screen mode is applied again on every resume, and
 * keep-screen-on is cleared on destroy. It also records the display's real and usable sizes for
 * subclasses. Subclasses can set brightness from the environment config and finish after first
 * sending the task to the back.
 */
package com.alvoro.retail.base.ui.activity;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;

import com.alvoro.retail.util.DisplayUtil;
import com.alvoro.retail.util.config.EnvironmentManager;
import com.alvoro.retail.util.config.Environments;

public abstract class BaseRetailActivity extends Activity {

    private static final String logTag = BaseRetailActivity.class.getSimpleName();

    /**
     * Both stay at (0,0) when no Display is available. The raw size is the full display, while
     * mDisplaySize may exclude system decoration areas.
     */
    protected Point mRawDisplaySize = new Point(0, 0);
    protected Point mDisplaySize = new Point(0, 0);

    abstract protected int getInitScreenMode();
    abstract protected boolean getInitKeepScreenMode();
    abstract protected boolean getInitHideWindowTitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because window features such as hiding the title must be
        // requested before any content is set.
        applyInitDisplayModes();
        super.onCreate(savedInstanceState);
        logDisplaySizes();
    }

    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first

        // Reapplied on each resume, not only at creation, so the mode holds each time the activity
        // returns to the foreground.
        DisplayUtil.getInstance().setScreenMode(this, getInitScreenMode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the keep-screen-on flag that applyInitDisplayModes may have set at creation.
        DisplayUtil.getInstance().setKeepScreenOnMode(this, false);
    }

    protected void setBrightness() {
        // Reads the percentage from the environment config key BRIGHTNESS_PERCENTAGE, with 100
        // passed as the default.
        DisplayUtil.getInstance().setApplicationBrightness(this,
                EnvironmentManager.getInstance().getIntValue(getApplicationContext(),
                        Environments.BRIGHTNESS_PERCENTAGE, 100));

        Log.d(logTag, "##### Brightness is " +
                DisplayUtil.getInstance().getApplicationBrightness(this) + "%");
    }

    public void selfFinish() {
        // Sends the whole task to the background, then finishes this activity.
        moveTaskToBack(true);
        finish();
    }

    private void applyInitDisplayModes() {
        DisplayUtil.getInstance().setKeepScreenOnMode(this, getInitKeepScreenMode());

        if (getInitHideWindowTitle()) {
            DisplayUtil.getInstance().hideWindowTitle(this);
        }
    }

    private void logDisplaySizes() {
        Display display = DisplayUtil.getInstance().getDisplay(this);
        if(display != null) {
            display.getRealSize(mRawDisplaySize);
            display.getSize(mDisplaySize);
        }

        Log.d(logTag, "##### Raw Display : " + mRawDisplaySize.toString() +
                ", Display : " + mDisplaySize.toString());
    }
}
