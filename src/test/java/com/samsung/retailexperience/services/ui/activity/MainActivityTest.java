/*
 * Robolectric tests of MainActivity and of the application start-up it depends on. They cover
 * preferences, unpacked content, fonts, the image loader, broadcasts, installing the expansion
 * file, launch extras, screen changes, the idle timeout, the home and back keys, and missing
 * content. Host.start launches the activity with a map of string extras, Host.current reads the
 * fragment on screen, and Host.idle advances the clock so that delayed changes finish. Files are
 * checked through content, which resolves a name with FileUtil.getFileFullPath. tearDown ends the
 * process after each test.
 */
package com.samsung.retailexperience.services.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alvoro.retail.base.RetailApplication;
import com.alvoro.retail.base.ui.activity.MissingContentActivity;
import com.alvoro.retail.base.util.RetailBaseConst;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.util.FileUtil;
import com.alvoro.retail.util.FontTypeface;
import com.alvoro.retail.util.PreferenceUtil;
import com.alvoro.retail.util.analytics.FragmentChangeType;
import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.samsung.retailexperience.services.Agent;
import com.samsung.retailexperience.services.Host;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.ui.fragment.AttractorFragment;
import com.samsung.retailexperience.services.ui.fragment.DecisionFragment;
import com.samsung.retailexperience.services.ui.fragment.DecisionListFragment;
import com.samsung.retailexperience.services.ui.fragment.LegalFragment;
import com.samsung.retailexperience.services.util.AppConst;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Model path of the home decision screen, used to ask for a change to the screen that is
     * already showing.
     */
    private static final String HOME = "model/decision_fragment.json";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    private File content(String name) {
        return new File(FileUtil.getFileFullPath(app, name));
    }

    /**
     * Shorthand for a forward change caused by a tap. The forward-add variant is called directly
     * where a test needs it.
     */
    private static void change(MainActivity activity, String json) {
        activity.changeFragment(json, RetailUIConst.TransactionDir.TRANSACTION_DIR_FORWARD, FragmentChangeType.TAP);
    }

    @Test
    public void theApplicationSetsUpItsPartsAtStart() {
        // At start the application has written its own class, its package and the self-finish flag
        // into preferences.
        assertEquals(AppConst.APP_CLASS, PreferenceUtil.getInstance().getString(app, "PREFERENCE_APP_CLASS"));
        assertEquals(AppConst.APP_PACKAGE, PreferenceUtil.getInstance().getString(app, "PREFERENCE_APP_PACKAGE"));
        assertTrue(PreferenceUtil.getInstance().getBoolean(app, "PREFERENCE_APP_SELF_FINISH"));
        // One sample file from each content folder shows that the asset zips were unpacked.
        for (String zipped : new String[] {"frame/basics.png", "chapter/basics.json", "image/card_1.png", "model/strings.xml"}) {
            assertTrue(zipped, content(zipped).exists());
        }
        for (String font : AppConst.fonts) {
            assertNotNull(font, FontTypeface.getInstance().getFont(font));
        }
        assertTrue(ImageLoader.getInstance().isInited());

        // A headset plug broadcast with state 1 sets the global plugged flag once the looper has
        // run.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Host.idle(0);
        assertTrue(RetailApplication.gIsPluggedHeadset);
    }

    @Test
    public void theHomeScreenOpensFirstAndTheExpansionFileIsInstalled() throws Exception {
        MainActivity activity = Host.start(Map.of());

        assertTrue(Host.current(activity) instanceof DecisionFragment);
        assertTrue(content("video/basics.mp4").exists());
        assertTrue(content("audio/basics_vo.m4a").exists());
        assertFalse(content("contents.zip").exists());
        // After the install, contents.zip is gone and the recorded contents version is 31.
        assertEquals(31, PreferenceUtil.getInstance().getInt(app, MainActivity.PREFERENCE_CONTENTS_VERSION));
    }

    @Test
    public void anExpansionFileWithoutItsContentsIsNotTakenAsInstalled() throws Exception {
        Host.start(Map.of());
        // Resets the version to 0 and overwrites the first OBB file with a zip that holds only
        // readme.txt. A second activity setup must then leave the version at 0.
        PreferenceUtil.getInstance().setInt(app, MainActivity.PREFERENCE_CONTENTS_VERSION, 0);
        File obb = APKExpansionSupport.getObbDir(app).listFiles()[0];
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
        }

        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle(0);
        assertEquals(0, PreferenceUtil.getInstance().getInt(app, MainActivity.PREFERENCE_CONTENTS_VERSION));
    }

    @Test
    public void theLaunchExtrasChooseTheScreenAndItsArguments() throws Exception {
        // The extras choose the legal screen, the demo it came from, the change cause and the
        // store id.
        MainActivity activity = Host.start(Map.of("ARG_NEXT_FRAGMENT", "model/legal_fragment.json",
                "ARG_PREVIOUS_FRAGMENT", "model/demo_dex_student.json", "ARG_CHANGE_CAUSE", "WIDGET",
                "STORE_ID", "store-7"));

        LegalFragment legal = (LegalFragment) Host.current(activity);
        // The legal fragment links back to the previous demo and to the dex decision list that
        // goes with it.
        assertEquals("model/demo_dex_student.json", legal.mDemoAction);
        assertEquals("model/decision_list_dex.json", legal.mDecisionAction);
        assertEquals(activity.getString(R.string.dex_student_sub),
                ((TextView) legal.getView().findViewById(R.id.subtitle)).getText().toString());
        // The STORE_ID extra is stored under the face_name preference.
        assertEquals("store-7", PreferenceUtil.getInstance().getString(app, "face_name"));

        // Waits 600 ms so the first change has ended before a new intent asks for the dex list.
        Host.idle(600);
        Host.controller.newIntent(new Intent(app, MainActivity.class)
                .putExtra("ARG_NEXT_FRAGMENT", "model/decision_list_dex.json"));
        Host.idle(0);
        assertTrue(Host.current(activity) instanceof DecisionListFragment);
    }

    @Test
    public void changesThatCannotRunAreRefusedAndLeaveTheScreen() throws Exception {
        MainActivity activity = Host.start(Map.of());
        Host.idle(1000);
        Fragment home = Host.current(activity);

        // Four refusals in a row: UNDER_CONSTRUCTION shows a toast, then the screen already shown,
        // then a file that is not JSON, then JSON that names a class that does not exist. Through
        // all four, the home fragment stays the same instance.
        change(activity, "UNDER_CONSTRUCTION");
        assertEquals("Under Construction", ShadowToast.getTextOfLatestToast());
        change(activity, HOME);
        File broken = content("model/broken.json");
        Files.write(broken.toPath(), "{not json".getBytes());
        change(activity, "model/broken.json");
        Files.write(broken.toPath(), "{\"className\":\"NoSuchFragment\",\"me\":\"model/broken.json\",\"name\":\"BROKEN\"}".getBytes());
        change(activity, "model/broken.json");
        Host.idle(0);
        assertSame(home, Host.current(activity));

        // None of the refusals left a change running: the next one is taken at once, and one more
        // while it runs is refused. An added screen covers the old one until the change is over.
        activity.changeFragment("model/decision_list_pay.json", RetailUIConst.TransactionDir.TRANSACTION_DIR_FORWARD_ADD, FragmentChangeType.TAP);
        // This change arrives while the add is still running and is refused, so the pay list stays
        // the current model.
        change(activity, "model/decision_list_dex.json");
        Host.idle(0);
        assertTrue(Host.current(activity) instanceof DecisionListFragment);
        assertEquals("model/decision_list_pay.json", activity.getFragmentModel().getMe());
        assertTrue(activity.isChangingFragment());
        assertTrue(home.isAdded());
        // After 550 ms the change ends, and only then is the old home fragment removed.
        Host.idle(550);
        assertFalse(activity.isChangingFragment());
        assertFalse(home.isAdded());

        // A change to NONE finishes the activity.
        change(activity, "NONE");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anIdleScreenTimesOutToItsTarget() throws Exception {
        MainActivity activity = Host.start(Map.of());
        // 29 s of idle is still before the timeout, and 1.5 s more passes it, so the timeout lies
        // between 29 s and 30.5 s.
        Host.idle(29000);
        assertTrue(Host.current(activity) instanceof DecisionFragment);
        Host.idle(1500);
        assertTrue(Host.current(activity) instanceof AttractorFragment);
    }

    @Test
    public void theHomeKeyIsReportedAsTheSessionsEnd() throws Exception {
        // The agent listens before the activity starts, so it receives the session's reports.
        Agent agent = Agent.listen();
        MainActivity activity = Host.start(Map.of());
        // A close-system-dialogs broadcast with the reason homekey, followed by a pause, makes the
        // last event a session end that names homekey.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Host.idle(0);
        Host.controller.pause();

        agent.await(1);
        List<String> events = agent.events();
        assertEquals("session_ended homekey ", events.get(events.size() - 1));
    }

    @Test
    public void theBackKeyGoesToTheScreenOnceNoChangeRuns() throws Exception {
        MainActivity activity = Host.start(Map.of("ARG_NEXT_FRAGMENT", "model/decision_list_pay.json"));
        // Right after start, back is consumed (it returns true), but while a change is still
        // running it leaves the list on screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Host.idle(0);
        assertTrue(Host.current(activity) instanceof DecisionListFragment);

        // After 600 ms no change is running, so back leads to the home decision screen.
        Host.idle(600);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle(0);
        assertTrue(Host.current(activity) instanceof DecisionFragment);
    }

    @Test
    public void aMissingContentFileOpensTheMissingContentScreen() throws Exception {
        MainActivity activity = Host.start(Map.of("ARG_NEXT_FRAGMENT", "model/demo_dex_student.json"));
        // Clears the launches made during start, so the next started activity is the one caused by
        // the missing file.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(content("video/dex_student.mp4").delete());

        // On pause and resume, the demo's missing video starts MissingContentActivity, which names
        // that file in its extra.
        Host.pauseAndResume();

        Intent missing = shadowOf(app).getNextStartedActivity();
        assertEquals(MissingContentActivity.class.getName(), missing.getComponent().getClassName());
        assertEquals("video/dex_student.mp4", missing.getStringExtra(RetailBaseConst.WHAT_MISSING_FILE));
    }

    @Test
    public void aFinishedContentSyncUnpacksTheAssetZipsAgain() {
        // A sync start alone does not restore the deleted file; the completed broadcast unpacks
        // the asset zips again and the file is back.
        assertTrue(content("chapter/basics.json").delete());
        app.sendBroadcast(new Intent("com.samsung.retailcloud.content.sync.STARTED"));
        Host.idle(0);
        assertFalse(content("chapter/basics.json").exists());

        app.sendBroadcast(new Intent("com.samsung.retailcloud.content.sync.COMPLETED"));
        Host.idle(0);
        assertTrue(content("chapter/basics.json").exists());
    }
}
