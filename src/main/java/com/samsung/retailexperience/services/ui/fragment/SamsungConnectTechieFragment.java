/*
 * Plays a video demo whose chapter callbacks drive an overlay. Chapter 2 shows a turn-on guide,
 * its end swaps the guide for a light slider, and the end of chapter 3 hides the slider after a
 * short delay. The three views are bound by ButterKnife in onCreatedView and released in
 * onDestroy. The slider caps user drags at 50, and letting go below 50 while it is on screen asks
 * the base class to seek to the end of chapter 3. The argument model is replaced by an extended
 * one carrying values from the loaded fragment model.
 */
package com.samsung.retailexperience.services.ui.fragment;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.gson.model.ExtArgumentModel;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.ui.fragment.BaseVideoFragment;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.util.analytics.FragmentChangeType;
import com.alvoro.retail.video.annotation.OnChapter;
import com.alvoro.retail.video.annotation.OnChapterEnded;
import com.alvoro.retail.video.gson.model.Chapter;

public class SamsungConnectTechieFragment extends BaseVideoFragment implements SeekBar.OnSeekBarChangeListener {

    private static final String fragmentTag = SamsungConnectTechieFragment.class.getSimpleName();
    /**
     * Returned by ButterKnife.bind in onCreatedView. onDestroy calls unbind on it, which nulls the
     * three bound fields.
     */
    private Unbinder unbinder;

    @BindView(R.id.turn_on_image_view)
    ImageView mTurnOnGuideImageView = null;

    @BindView(R.id.seekbar_layout)
    FrameLayout mLightLayout = null;

    @BindView(R.id.light_seekbar)
    SeekBar mLightSeekbar = null;

    @Override
    protected void onCreated(ArgumentModel argumentModel) {
        super.onCreated(argumentModel);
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
    protected void onCreatedView(final View view) {
        super.onCreatedView(view);
        // Binding needs getView to return the inflated root, so it runs after super.onCreatedView.
        // The seekbar listener can only be set once binding is done.
        unbinder = ButterKnife.bind(this, getView());

        if (mLightSeekbar != null) {
            mLightSeekbar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playVideo(mVideoView);
        // Hiding the guide on each resume means it reappears only when chapter 2 starts again.
        mTurnOnGuideImageView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTurnOnGuideImageView != null) mTurnOnGuideImageView.setVisibility(View.GONE);
        if (mLightLayout != null) mLightLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        if (getFragmentModel() != null) {
            if (getFragmentModel().getActionBackKey() != null)
                changeFragment(getFragmentModel().getActionBackKey(), RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD, FragmentChangeType.BACK_PRESSED);
        }
    }

    @OnChapter(chapterIndex = 2)
    public void onChaper_2(Chapter chapter) {
        Log.d( fragmentTag, "chapter 2");
        mTurnOnGuideImageView.setVisibility(View.VISIBLE);
    }

    @OnChapterEnded(chapterIndex = 2)
    public void onChaperEnded_2(Chapter chapter) {
        Log.d( fragmentTag, "chapter 3 end");
        mTurnOnGuideImageView.setVisibility(View.GONE);
        mLightLayout.setVisibility(View.VISIBLE);
    }

    @OnChapter(chapterIndex = 3)
    public void onChaper_3(Chapter chapter) {
        Log.d( fragmentTag, "chapter 3");
    }

    @OnChapterEnded(chapterIndex = 3)
    public void onChaperEnded_3(Chapter chapter) {
        Log.d( fragmentTag, "chapter 3 ended : "+ chapter.getEnd());
        // new Handler() binds to the calling thread's looper. The null check in the runnable
        // covers the fragment being unbound within the 300 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLightLayout != null) mLightLayout.setVisibility(View.GONE);
            }
        }, 300);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: a drag to 72 is set back to 50, so a user can reach at most 50. Changes made by
        // code pass through unchanged.
        if (progress > 50 && fromUser)
            seekBar.setProgress(50);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d(fragmentTag, "onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(fragmentTag, "onStopTrackingTouch");

        // Example: releasing at 30 while the slider is shown requests the forced seek to the end
        // of chapter 3; releasing at 50 leaves playback alone.
        if (mLightLayout.isShown() && seekBar.getProgress() < 50) {
            setForcedSeekToChapterEnd(3);
        }
    }
}
