/*
 * Looks up the three views of SamsungConnectTechieFragment by id, casts them and stores them in
 * its fields, then clears those fields on unbind.
 */
package com.samsung.retailexperience.services.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.samsung.retailexperience.services.R;

public class SamsungConnectTechieFragment_ViewBinding implements Unbinder {
  private SamsungConnectTechieFragment target;

  @UiThread
  public SamsungConnectTechieFragment_ViewBinding(SamsungConnectTechieFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when an id is missing from the layout,
    // naming the field in the message.
    target.mTurnOnGuideImageView = Utils.findRequiredViewAsType(source, R.id.turn_on_image_view, "field 'mTurnOnGuideImageView'", ImageView.class);
    target.mLightLayout = Utils.findRequiredViewAsType(source, R.id.seekbar_layout, "field 'mLightLayout'", FrameLayout.class);
    target.mLightSeekbar = Utils.findRequiredViewAsType(source, R.id.light_seekbar, "field 'mLightSeekbar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SamsungConnectTechieFragment target = this.target;
    // A second unbind finds target already null and throws, so unbind must run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTurnOnGuideImageView = null;
    target.mLightLayout = null;
    target.mLightSeekbar = null;
  }
}
