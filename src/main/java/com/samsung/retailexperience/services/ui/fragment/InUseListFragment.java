/*
 * Wires touch handling for a recycler-list screen: the page title and toolbar use this fragment as
 * their touch listener, and onDestroy detaches those and the recycler's listener. Back navigation
 * goes through the base class only when a back key is configured.
 */
package com.samsung.retailexperience.services.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.ui.fragment.base.BaseRecyclerViewFragment;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.ui.view.CustomFontTextView;
import com.alvoro.retail.util.OnSystemUiVisibilityUtil;

public class InUseListFragment extends BaseRecyclerViewFragment implements View.OnTouchListener, OnSystemUiVisibilityUtil.OnUiVisibilityListener {

    private static final String fragmentTag = InUseListFragment.class.getSimpleName();

    private CustomFontTextView toolBarTitleView = null;
    private RelativeLayout pageTitleLayout;
    private View toolbarView;

    /**
     * Both ids must be present in the layout, since each lookup result is used directly.
     */
    @Override
    public void onCreatedView(View view) {
        toolBarTitleView = (CustomFontTextView) view.findViewById(R.id.decision_list_tool_bar_title);

        pageTitleLayout = (RelativeLayout) view.findViewById(R.id.page_title);
        pageTitleLayout.setOnTouchListener(this);

        toolbarView = view.findViewById(R.id.toolbar);
        toolbarView.setOnTouchListener(this);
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

        releaseTouchListeners();
    }

    /**
     * Clears the two listeners set in onCreatedView plus the one on mRecyclerView, so these views
     * keep no reference to the fragment after it is destroyed.
     */
    private void releaseTouchListeners() {
        pageTitleLayout.setOnTouchListener(null);
        toolbarView.setOnTouchListener(null);
        mRecyclerView.setOnTouchListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreateAnimatorStart(boolean enter, int nextId, RetailUIConst.TransactionDir dir) {
        super.onCreateAnimatorStart(enter, nextId, dir);
    }

    @Override
    protected void onCreateAnimatorEnd(boolean enter,  int nextId, RetailUIConst.TransactionDir dir) {
        super.onCreateAnimatorEnd(enter, nextId, dir);
    }

    /**
     * With no fragment model or no back key, the back press is dropped and the screen stays.
     * Otherwise the base class handles it.
     */
    @Override
    protected void goBack() {
        if (mFragmentModel != null) {
            if (mFragmentModel.getActionBackKey() != null)
                super.goBack();
        }
    }

    @Override
    public void setArgumentModel(ArgumentModel argumentModel) {
        super.setArgumentModel(argumentModel);
    }
}
