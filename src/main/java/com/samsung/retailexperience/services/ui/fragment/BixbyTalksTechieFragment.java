/*
 * Plays a video whose first chapter shows a hand-drawing layer and an overlay image on top of it.
 * Both views are looked up and hidden when the view is created. When chapter 0 starts, drawing is
 * enabled and both views are shown, the overlay with an image named by the chapter; when it ends,
 * drawing is disabled and both are hidden again. Resume wipes any drawing before replaying, and
 * destroy clears and drops the drawing view.
 */
package com.samsung.retailexperience.services.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.gson.model.ExtArgumentModel;
import com.samsung.retailexperience.services.ui.view.bixby.HandDrawImageView;
import com.alvoro.retail.res.Res;
import com.alvoro.retail.ui.gson.model.ArgumentModel;
import com.alvoro.retail.ui.ui.fragment.BaseVideoFragment;
import com.alvoro.retail.ui.util.RetailUIConst;
import com.alvoro.retail.util.analytics.FragmentChangeType;
import com.alvoro.retail.video.annotation.OnChapter;
import com.alvoro.retail.video.annotation.OnChapterEnded;
import com.alvoro.retail.video.gson.model.Chapter;

public class BixbyTalksTechieFragment extends BaseVideoFragment {

    private static final String TAG = BixbyTalksTechieFragment.class.getSimpleName();
    /**
     * Null until onCreateView finds it, and null again after onDestroy.
     */
    private HandDrawImageView handDrawImageView;
    /**
     * Shown only during chapter 0, with the image named by that chapter.
     */
    private ImageView overlayView = null;

    @Override
    protected void onCreated(ArgumentModel argumengModel){
        super.onCreated(argumengModel);
        // Rebuilds the argument as an ExtArgumentModel carrying the incoming JSON and direction
        // plus the demo, decision, legal and more-about fields of the fragment model.
        ExtArgumentModel extArgumentModel = new ExtArgumentModel.Builder()
            .fragmentJson(argumengModel.fragmentJson)
            .transitionDir(argumengModel.transitionDir)
            .demoAction(getFragmentModel().getDemoAction())
            .decisionTitle(getFragmentModel().getDecisionTitle())
            .decisionAction(getFragmentModel().getDecisionAction())
            .legalTitle(getFragmentModel().getLegalTitle())
            .legalSubTitle(getFragmentModel().getLegalSubTitle())
            .moreAbout(getFragmentModel().getMoreAbout())
            .build();

        setArgumentModel(extArgumentModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class returns no view, both fields stay null.
        if (view != null) {
            this.handDrawImageView = (HandDrawImageView) view.findViewById(R.id.hand_draw_image);
            this.handDrawImageView.setVisibility(View.GONE);

            overlayView = (ImageView) view.findViewById(R.id.overlay_view);
            overlayView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears strokes, disables drawing, removes any image and hides the view so a replay
        // starts blank; the overlay is not touched here.
        if (this.handDrawImageView != null) {
            this.handDrawImageView.clear();
            this.handDrawImageView.setEnableDrawing(false);
            this.handDrawImageView.setImageDrawable(null);
            this.handDrawImageView.setVisibility(View.GONE);
        }
        playVideo(mVideoView);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears, removes the image and destroys the drawing cache before dropping the reference;
        // the null check makes a repeated call do nothing.
        if (this.handDrawImageView != null) {
            this.handDrawImageView.clear();
            this.handDrawImageView.setEnableDrawing(false);
            this.handDrawImageView.setImageDrawable(null);
            this.handDrawImageView.destroyDrawingCache();
            this.handDrawImageView = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (getFragmentModel() != null && getFragmentModel().getActionBackKey() != null) {
            changeFragment(getFragmentModel().getActionBackKey(), RetailUIConst.TransactionDir.TRANSACTION_DIR_BACKWARD, FragmentChangeType.BACK_PRESSED);
        }
    }

    @OnChapter(chapterIndex = 0)
    public void onChapter_0(Chapter chapter) {
        Log.d(TAG, "chapter 0");
        this.handDrawImageView.setEnableDrawing(true);
        this.handDrawImageView.setVisibility(View.VISIBLE);
        // The first image name in the chapter's view model is resolved to a resource id through
        // Res.getResId, so the images list must hold at least one entry.
        overlayView.setImageResource(Res.getResId(getActivity(), chapter.getChapterViewModel().getImages().get(0).getImage()));
        overlayView.setVisibility(View.VISIBLE);
    }

    @OnChapterEnded(chapterIndex = 0)
    public void onChapterEnded_0(Chapter chapter) {
        Log.d(TAG, "chapter 0 ended");
        // Undoes each change made at chapter start, leaving the overlay's image set but hidden.
        this.handDrawImageView.setEnableDrawing(false);
        this.handDrawImageView.setVisibility(View.GONE);
        overlayView.setVisibility(View.GONE);
    }

}
