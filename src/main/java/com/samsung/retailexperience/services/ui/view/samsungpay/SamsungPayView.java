/*
 * Builds its whole view tree in code: a coordinator holds a bottom sheet frame, and the frame
 * holds a pager a third of the screen tall plus a line of page dots. init must be called before
 * any card shows; it turns the model's card names into bitmaps for a pager adapter. Every touch is
 * seen first by a swipe detector and is then dispatched as usual. Sheet state changes and card
 * taps become bus events for whatever screen owns the view.
 */
package com.samsung.retailexperience.services.ui.view.samsungpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.retailexperience.services.gson.model.PayModel;
import com.alvoro.retail.res.Res;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The Samsung Pay card picker: a bottom sheet holding a pager of the model's cards with a page
 * indicator. It posts PayOnCardClicked, PayOnSwipeLeftRight, PayOnBottomSheetDragged and
 * PayOnBottomSheetExpanded on the default EventBus.
 */
public class SamsungPayView extends CoordinatorLayout {

    private final FrameLayout sheet;
    private final LockableViewPager pager;
    private final TextView pageIndicator;
    /**
     * Attached through the sheet's layout params, which is how the coordinator gives the sheet its
     * drag and expand handling.
     */
    private final BottomSheetBehavior<FrameLayout> behavior = new BottomSheetBehavior<>();
    /**
     * Read in the drag callback; when true, each drag is turned back to the expanded state.
     */
    private boolean bottomSheetDisabled = false;

    private final OnSwipeTouchListener swipeListener;

    public SamsungPayView(Context context) {
        this(context, null);
    }

    public SamsungPayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        sheet = new FrameLayout(context);
        // WRAP_CONTENT lets the sheet take the height of its tallest child, the pager.
        LayoutParams sheetParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheetParams.setBehavior(behavior);
        addView(sheet, sheetParams);

        pager = new LockableViewPager(context);
        // The pager gets a generated id because no layout file supplies one.
        pager.setId(View.generateViewId());
        // The height is a third of the display height in pixels; for example, 1920 px gives a 640
        // px pager.
        sheet.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels / 3));

        pageIndicator = new TextView(context);
        pageIndicator.setTextColor(Color.WHITE);
        // Stays hidden until showPageIndicator is called, although its text is kept current from
        // the start.
        pageIndicator.setVisibility(View.GONE);
        sheet.addView(pageIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // Redraws the dots whenever the selected page changes, whether by a swipe or by
        // setActiveCard.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageIndicator();
            }
        });

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only the expanded and dragging states post events; settling, collapsed and
                // hidden pass silently.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    EventBus.getDefault().post(new PayOnBottomSheetExpanded());
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    EventBus.getDefault().post(new PayOnBottomSheetDragged());
                    // The drag event is posted even when the sheet is disabled, so listeners see
                    // each drag attempt before the sheet is forced back.
                    if (bottomSheetDisabled) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // Left and right swipes post the same event, so listeners cannot tell the direction.
        swipeListener = new OnSwipeTouchListener(context) {
            @Override
            public void onSwipeLeft() {
                EventBus.getDefault().post(new PayOnSwipeLeftRight());
            }

            @Override
            public void onSwipeRight() {
                EventBus.getDefault().post(new PayOnSwipeLeftRight());
            }
        };
    }

    /**
     * Fills the pager with the model's cards; a tap on a card posts its position.
     */
    public void init(PayModel payModel) {
        List<Bitmap> cards = new ArrayList<>();
        // With no card list, the adapter gets an empty list.
        if (payModel.getCards() != null) {
            for (String card : payModel.getCards()) {
                cards.add(Res.getBitmap(getContext(), card));
            }
        }
        DynamicPagerAdapter adapter = new DynamicPagerAdapter(getContext(), cards, true);
        adapter.setOnItemCLickListener(new DynamicPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                EventBus.getDefault().post(new PayOnCardClicked(position));
            }
        });
        pager.setAdapter(adapter);
        // Draws the dots for the new adapter at once instead of waiting for a page change.
        updatePageIndicator();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch also goes to the swipe detector, whichever child ends up handling it.
        swipeListener.onTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    public int getBottomSheetState() {
        // Returns one of the BottomSheetBehavior state constants.
        return behavior.getState();
    }

    public void expandBottomSheets() {
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * A disabled sheet springs back to expanded when dragged.
     */
    public void setBottomSheetDisabled(boolean disabled) {
        bottomSheetDisabled = disabled;
    }

    public void setActiveCard(int position) {
        // Jumps without animation; the page change listener still updates the dots.
        pager.setCurrentItem(position, false);
    }

    public int getActivePosition() {
        return pager.getCurrentItem();
    }

    public void setViewPagerEnabled(boolean enabled) {
        // Only paging inside the pager is affected; dragging the sheet is governed by
        // setBottomSheetDisabled.
        pager.setPagingEnabled(enabled);
    }

    public void showPageIndicator() {
        pageIndicator.setVisibility(View.VISIBLE);
    }

    private void updatePageIndicator() {
        StringBuilder dots = new StringBuilder();
        // With no adapter yet, the count is 0 and the indicator text becomes empty.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Puts one mark per page and draws the current page with a different character; with
            // four cards and the second active, the second of four marks differs.
            dots.append(i == pager.getCurrentItem() ? '\u25CF' : '\u25CB');
        }
        pageIndicator.setText(dots);
    }
}
