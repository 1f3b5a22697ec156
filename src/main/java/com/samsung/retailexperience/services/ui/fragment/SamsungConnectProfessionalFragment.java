/*
 * Plays a video screen and swaps the incoming argument model for an extended one. The extended
 * model also carries the demo, decision, legal and more-about values from the loaded fragment
 * model. Back presses go to the model's back key with the backward transition.
 */
package com.samsung.retailexperience.services.ui.fragment;

import android.view.View;

import com.samsung.retailexperience.services.gson.model.ExtArgumentModel;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.ui.fragment.BaseVideoFragment;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.util.analytics.FragmentChangeType;

public class SamsungConnectProfessionalFragment extends BaseVideoFragment {

    private static final String fragmentTag = SamsungConnectProfessionalFragment.class.getSimpleName();

    @Override
    protected void onCreated(ArgumentModel argumentModel) {
        super.onCreated(argumentModel);
        // The fragment model is read only after super.onCreated has run. fragmentJson and
        // transitionDir are copied unchanged from the incoming arguments.
        setArgumentModel(new ExtArgumentModel.Builder()
                .fragmentJson(argumentModel.getFragmentJson())
                .transitionDir(argumentModel.getTransitionDir())
                .demoAction(getFragmentModel().getDemoAction())
                .decisionTitle(getFragmentModel().getDecisionTitle())
                .decisionAction(getFragmentModel().getDecisionAction())
                .legalTitle(getFragmentModel().getLegalTitle())
                .legalSubTitle(getFragmentModel().getLegalSubTitle())
                .moreAbout(getFragmentModel().getMoreAbout())
                .build());
    }

    @Override
    protected void onCreatedView(View view) {
        super.onCreatedView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // playVideo is called on every resume, including returns from another screen.
        playVideo(mVideoView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With no model or no back key, the press is ignored.
        if (getFragmentModel() != null) {
            if (getFragmentModel().getActionBackKey() != null)
                changeFragment(getFragmentModel().getActionBackKey(), RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD, FragmentChangeType.BACK_PRESSED);
        }
    }
}
