/*
 * Sets the four view fields of SamsungPayFamilyFragment from a root view and clears them again,
 * following ButterKnife's Unbinder contract. The constructor looks up each id and fails fast on a
 * missing or mistyped view; unbind sets the fields to null and can succeed only once.
 */
package com.samsung.retailexperience.services.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.ui.view.samsungpay.SamsungPayView;
import com.alvoro.retail.video.view.VideoTextureView;

public class SamsungPayFamilyFragment_ViewBinding implements Unbinder {
    private SamsungPayFamilyFragment target;

    @UiThread
    public SamsungPayFamilyFragment_ViewBinding(SamsungPayFamilyFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not the requested class, naming
        // the field in the message.
        target.mPayView = Utils.findRequiredViewAsType(source, R.id.samsung_pay_view, "field 'mPayView'", SamsungPayView.class);
        target.mOverlayBackground = Utils.findRequiredViewAsType(source, R.id.pay_swipe_left_right_background, "field 'mOverlayBackground'", ImageView.class);
        target.mOverlay = Utils.findRequiredViewAsType(source, R.id.pay_swipe_left_right_overlay, "field 'mOverlay'", ImageView.class);
        target.mCardTransactionVideoView = Utils.findRequiredViewAsType(source, R.id.card_transaction_video_view, "field 'mCardTransactionVideoView'", VideoTextureView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SamsungPayFamilyFragment target = this.target;
        // Clearing target first makes a second unbind call throw instead of repeating silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPayView = null;
        target.mOverlayBackground = null;
        target.mOverlay = null;
        target.mCardTransactionVideoView = null;
    }
}
