/*
 * Robolectric tests of the menu screens: the home decision list, the in-use list and its detail
 * list, the per-service decision lists, the legal menu and the home-screen widget. open starts
 * MainActivity on a model, optionally with a previous screen, and waits a second. clickRow, back
 * and Host.tap drive the screens, and screen returns the current model's own path, so each
 * navigation step is checked by model name. Other tests parse empty JSON with Gson to check that
 * list models read as empty, and check that a recycled row carries its new item's action tag.
 */
package com.samsung.retailexperience.services.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.samsung.retailexperience.services.Host;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.gson.model.DecisionItemModel;
import com.samsung.retailexperience.services.gson.model.DecisionListModel;
import com.samsung.retailexperience.services.gson.model.DecisionModel;
import com.samsung.retailexperience.services.ui.activity.MainActivity;
import com.samsung.retailexperience.services.widget.InteractiveDemosWidgetProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
    }

    /**
     * With a previous model, both extras are passed; only previous[0] is used.
     */
    private void open(String model, String... previous) throws Exception {
        activity = previous.length == 0 ? Host.start(Map.of("ARG_NEXT_FRAGMENT", model))
                : Host.start(Map.of("ARG_NEXT_FRAGMENT", model, "ARG_PREVIOUS_FRAGMENT", previous[0]));
        Host.idle(1000);
    }

    private View find(int id) {
        return Host.current(activity).getView().findViewById(id);
    }

    /**
     * Clicks the child view at the row's position, passing that position as the id too, then waits
     * a second for the change.
     */
    private void clickRow(int listId, int row) {
        ListView list = (ListView) find(listId);
        list.performItemClick(list.getChildAt(row), row, row);
        Host.idle(1000);
    }

    private void back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle(1000);
    }

    /** The list hands row 0's view back for row 1, as a scrolled list does. */
    private void assertARecycledRowTakesItsNewItemsAction(int listId) {
        ListView list = (ListView) find(listId);
        // Row 0's view is passed to the adapter as the view to reuse for row 1. The list_selection
        // tag of the returned view must hold row 1's action, not row 0's.
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals(((DecisionItemModel) list.getAdapter().getItem(1)).getAction(), row.getTag(R.id.list_selection));
    }

    /**
     * The path the current model gives as its own.
     */
    private String screen() {
        return activity.getFragmentModel().getMe();
    }

    @Test
    public void recycledRowsOfTheHomeAndInUseListsTakeTheirNewItemsAction() throws Exception {
        open("model/decision_fragment.json");
        assertARecycledRowTakesItsNewItemsAction(R.id.decision_item_list);
        open("model/inuse_fragment.json");
        assertARecycledRowTakesItsNewItemsAction(R.id.inuse_item_list);
    }

    @Test
    public void listModelsWithoutTitlesOrItemsReadAsEmpty() {
        Gson gson = new Gson();
        // From an empty JSON object, setTitle still gives a one-element title list, and the item
        // getters return empty lists.
        DecisionModel home = gson.fromJson("{}", DecisionModel.class);
        home.setTitle("Discover");
        assertEquals(List.of("Discover"), home.getTitle());
        assertTrue(home.getDecisionItems().isEmpty());
        DecisionListModel list = gson.fromJson("{}", DecisionListModel.class);
        list.setTitle("Pay");
        assertEquals(List.of("Pay"), list.getTitle());
        assertTrue(list.getDetailedListItems().isEmpty());
    }

    @Test
    public void homeRowsOpenTheirListsAndTheInUseButtonTheInUseScreen() throws Exception {
        open("model/decision_fragment.json");
        // The hero pager's timer runs on the wall clock.
        ViewPager heroes = (ViewPager) find(R.id.pager);
        int hero = heroes.getCurrentItem();
        // 3.1 s of real sleep followed by one idle pass moves the pager on by exactly one page.
        Thread.sleep(3100);
        Host.idle(0);
        assertEquals(hero + 1, heroes.getCurrentItem());
        // The immersive screen hides the navigation bar 2.8 s after it resumed.
        int bars = activity.getWindow().getDecorView().getSystemUiVisibility();
        // The navigation bar is still shown here; 1.8 s more of idle sets the hide flag.
        assertEquals(0, bars & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        Host.idle(1800);
        bars = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, bars & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Stores a saved list state first, so the check below shows that opening a list from home
        // clears it.
        activity.setDecisionListPageState(new Bundle());
        // Row 2 of the home list opens the connect decision list.
        clickRow(R.id.decision_item_list, 2);
        assertTrue(Host.current(activity) instanceof DecisionListFragment);
        assertNull("a list opened from home starts at its top", activity.getDecisionListPageState());
        assertEquals("model/decision_list_connect.json", screen());

        back();
        assertEquals("model/decision_fragment.json", screen());
        // On home, the in-use button opens InUseFragment.
        Host.tap(find(R.id.services_in_use_button));
        assertTrue(Host.current(activity) instanceof InUseFragment);

        // In use was opened from home, so closing it goes back there.
        find(R.id.close_button).performClick();
        Host.idle(1000);
        assertEquals("model/decision_fragment.json", screen());
        // Back from home leads to the attractor.
        back();
        assertTrue(Host.current(activity) instanceof AttractorFragment);
    }

    @Test
    public void inUseRowsOpenTheirListsAndBackReturnsWhereInUseWasOpened() throws Exception {
        open("model/inuse_fragment.json");
        clickRow(R.id.inuse_item_list, 0);
        // Back from the in-use detail list returns to in-use, and back from an in-use screen
        // opened at start goes home.
        assertTrue(Host.current(activity) instanceof InUseListFragment);
        back();
        assertEquals("model/inuse_fragment.json", screen());
        back();
        assertEquals("model/decision_fragment.json", screen());

        // When in-use is opened from the health list, back returns to that list.
        open("model/decision_list_health.json");
        Host.tap(find(R.id.services_in_use_button));
        assertEquals("model/inuse_fragment.json", screen());
        back();
        assertEquals("model/decision_list_health.json", screen());
    }

    @Test
    public void listRowsOpenTheirDemosAndTheTopBackReturnsHome() throws Exception {
        open("model/decision_list_bixby.json");
        assertEquals(activity.getString(R.string.bixby_sub), ((TextView) find(R.id.decision_list_title)).getText().toString());
        RecyclerView list = (RecyclerView) find(R.id.decision_list_item_recycler_view);
        // Clicking row 2's action image opens the Bixby demo and saves the list's page state.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.action_image).performClick();
        Host.idle(1000);
        assertTrue(Host.current(activity) instanceof BixbyTalksTechieFragment);
        assertTrue(activity.getDecisionListPageState() != null);

        open("model/decision_list_pay.json");
        // On a decision list, the top back image leads home.
        find(R.id.top_back_image).performClick();
        Host.idle(1000);
        assertEquals("model/decision_fragment.json", screen());
    }

    @Test
    public void theLegalMenuLeadsBackToTheDemoItsListAndHome() throws Exception {
        // Opened after the health demo, legal shows three rows: back to the demo, back to the
        // health list (titled with legal_back_to and the health name), and home.
        open("model/legal_fragment.json", "model/demo_health_family.json");
        ListView menu = (ListView) find(R.id.list);
        assertEquals(3, menu.getChildCount());
        assertEquals(activity.getString(R.string.legal_back_to) + " " + activity.getString(R.string.health),
                ((TextView) menu.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("model/demo_health_family.json", menu.getChildAt(0).getTag(R.id.legal_action));
        assertEquals("model/decision_fragment.json", menu.getChildAt(2).getTag(R.id.legal_action));

        // Row 1 opens the health decision list.
        clickRow(R.id.list, 1);
        assertEquals("model/decision_list_health.json", screen());
    }

    @Test
    public void theWidgetOpensTheHomeScreenWithItsExtras() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget is created through the shadow manager. Clicking its image starts MainActivity
        // with the home model, the cause WIDGET and the index "0".
        int widget = widgets.createWidget(InteractiveDemosWidgetProvider.class, R.layout.widget_interactive_demos_layout);
        widgets.getViewFor(widget).findViewById(R.id.widget_interactive_demos_image).performClick();
        Host.idle(0);

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("model/decision_fragment.json", launch.getStringExtra("ARG_NEXT_FRAGMENT"));
        assertEquals("WIDGET", launch.getStringExtra("ARG_CHANGE_CAUSE"));
        assertEquals("0", launch.getStringExtra("ARG_INDEX"));
    }
}
