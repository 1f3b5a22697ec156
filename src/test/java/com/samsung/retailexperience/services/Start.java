package com.samsung.retailexperience.services;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.samsung.retailexperience.services.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's start on this machine, with Robolectric as its host; not part of the test run.
 * <pre>mvn -q test -Dtest=Start [-Dextras=ARG_NEXT_FRAGMENT=model/attractor.json,ARG_CHANGE_CAUSE=TAP] [-Dseconds=5]</pre>
 * It builds the real application and MainActivity with the given intent extras, after the
 * device's part (the storage permission, the expansion file, the clip lengths), runs the main
 * looper for the given seconds, and saves the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Map<String, String> extras = new LinkedHashMap<>();
        // "extras" holds KEY=VALUE pairs separated by commas. A value may contain "=", since only
        // the first "=" splits, but no commas. Entries without "=" are dropped.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                extras.put(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        MainActivity activity = Host.start(extras);
        View screen = activity.getWindow().getDecorView();
        Host.showSurfaces(screen);
        // Runs five seconds unless -Dseconds says otherwise.
        Host.idle(Long.getLong("seconds", 5) * 1000);

        // Needs the decor view laid out by setup(). Native graphics mode makes draw() give real
        // pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Writes into target/, which must already exist.
        try (OutputStream png = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Showing " + Host.current(activity).getClass().getSimpleName() + ", saved target/start.png");
    }
}
