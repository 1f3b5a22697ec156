/*
 * Adds screen-specific behaviour to a recycler-list base fragment. Once the view exists, it routes
 * touches on the services-in-use button, the page title and the toolbar to this fragment's touch
 * handler. It also restores the list's scroll position from state held by the activity. A single
 * tap on the services-in-use button saves that scroll state back into the activity before changing
 * to the services-in-use screen, so the save in TapGestureDetector and the restore in
 * onCreatedView work as a pair. onDestroy detaches the touch listeners, including the one on the
 * recycler view.
 */
package com.samsung.retailexperience.services.ui.fragment;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.ui.fragment.base.BaseRecyclerViewFragment;
import com.samsung.retailexperience.services.util.AppConst;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.ui.view.CustomFontTextView;
import com.alvoro.retail.util.OnSystemUiVisibilityUtil;
import com.alvoro.retail.util.SoundUtil;
import com.alvoro.retail.util.analytics.AnalyticsEvent;
import com.alvoro.retail.util.analytics.FragmentActionType;
import com.alvoro.retail.util.analytics.FragmentChangeType;

public class DecisionListFragment extends BaseRecyclerViewFragment implements View.OnTouchListener, OnSystemUiVisibilityUtil.OnUiVisibilityListener {
    @SuppressWarnings("unused")
    private static final String TAG = DecisionListFragment.class.getSimpleName();
    private CustomFontTextView toolbarTitle = null;
    private ImageView servicesInUseButton = null;
    private RelativeLayout pageTitle;
    private View toolbar;
    private GestureDetector gestureDetector;


    public DecisionListFragment() {
    }

    @Override
    public void onCreatedView(View view) {
        toolbarTitle = (CustomFontTextView) view.findViewById(R.id.decision_list_tool_bar_title);
        servicesInUseButton = (ImageView) view.findViewById(R.id.services_in_use_button);
        // Turns touches on the services-in-use button into the single-tap callback below.
        gestureDetector = new GestureDetector(mContext, new TapGestureDetector());
        servicesInUseButton.setClickable(true);
        servicesInUseButton.setOnTouchListener(DecisionListFragment.this);

        pageTitle = (RelativeLayout) view.findViewById(R.id.page_title);
        pageTitle.setOnTouchListener(DecisionListFragment.this);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setOnTouchListener(DecisionListFragment.this);

        // Restores the scroll position saved by the last tap and then clears it in the activity,
        // so it is applied only once.
        mCustomLinearLayoutManager.onRestoreInstanceState(mActivity.getDecisionListPageState());
        mActivity.setDecisionListPageState(null);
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
    public void onDestroy() {
        super.onDestroy();
        removeTouchListeners();
    }

    private void removeTouchListeners() {
        // Each field is dereferenced, so onCreatedView must have run.
        servicesInUseButton.setOnTouchListener(null);
        pageTitle.setOnTouchListener(null);
        toolbar.setOnTouchListener(null);
        mRecyclerView.setOnTouchListener(null);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreateAnimatorStart(boolean enter, int nextAnim, RetailUIConst.TransactionDir transactionDir) {
        super.onCreateAnimatorStart(enter, nextAnim, transactionDir);
    }


    @Override
    protected void onCreateAnimatorEnd(boolean enter, int nextAnim, RetailUIConst.TransactionDir transactionDir) {
        super.onCreateAnimatorEnd(enter, nextAnim, transactionDir);
    }

    @Override
    protected void goBack() {
        // Without a back key the base navigation is skipped, and back does nothing here.
        if (mFragmentModel != null && mFragmentModel.getActionBackKey() != null) {
            super.goBack();
        }
    }

    @Override
    public void setArgumentModel(ArgumentModel argModel) {
        super.setArgumentModel(argModel);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The base class sees every touch first. Only unconsumed touches on the services-in-use
        // button reach the gesture detector, and all other views get false.
        if (super.onTouch(v, event)) {
            return true;
        }

        if (v == servicesInUseButton) {
            return gestureDetector.onTouchEvent(event);
        }

        return false;
    }

    class TapGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            SoundUtil.getInstance().playAndroidDefaultClickSound(mContext);
            resetNavigationBar();
            changeFragment(AppConst.SERVICES_IN_USE_ACTION, RetailUIConst.TransactionDir.TRANSACTION_DIR_FORWARD_ADD, FragmentChangeType.TAP);
            mActivity.setDeviceSpecActionBackKey(mFragmentModel.getMe());
            // Saves the list's scroll state so that onCreatedView can restore it when this screen
            // is built again.
            mActivity.setDecisionListPageState(mCustomLinearLayoutManager.onSaveInstanceState());
            // Logs the tap as an analytics user event with the label Device_specs.
            AnalyticsEvent.getInstance().userEvent(getActivity(), FragmentActionType.TAP.getActionType() , "Device_specs");
            return false;
        }
    }
}
