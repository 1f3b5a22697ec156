/*
 * Plays the fragment's video on every resume, rebuilds the arguments as an ExtArgumentModel
 * holding the demo, decision, legal and more-about values from the fragment model, and on a back
 * press navigates backward to the model's back key when one is set. It keeps no state of its own.
 */
package com.samsung.retailexperience.services.ui.fragment;

import com.samsung.retailexperience.services.gson.model.ExtArgumentModel;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.ui.fragment.BaseVideoFragment;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.util.analytics.FragmentChangeType;

public class ServiceBasicsFragment extends BaseVideoFragment {

    @Override
    protected void onCreated(ArgumentModel argumentModel) {
        super.onCreated(argumentModel);

        setArgumentModel(new ExtArgumentModel.Builder()
                .fragmentJson(argumentModel.fragmentJson)
                .transitionDir(argumentModel.transitionDir)
                .demoAction(getFragmentModel().getDemoAction())
                .decisionTitle(getFragmentModel().getDecisionTitle())
                .decisionAction(getFragmentModel().getDecisionAction())
                .legalTitle(getFragmentModel().getLegalTitle())
                .legalSubTitle(getFragmentModel().getLegalSubTitle())
                .moreAbout(getFragmentModel().getMoreAbout())
                .build());
    }

    @Override
    public void onBackPressed() {
        // With no model or no back key, this method does nothing, since super.onBackPressed is
        // never called.
        if (getFragmentModel() != null && getFragmentModel().getActionBackKey() != null) {
            changeFragment(getFragmentModel().getActionBackKey(), RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD, FragmentChangeType.BACK_PRESSED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback is requested on every resume, not only the first time the fragment is shown.
        playVideo(mVideoView);
    }

}
