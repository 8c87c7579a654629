/*
 * Connects an AdCell.ViewHolder's banner container field to the view with id banner in the source
 * view, and nulls it on unbind, which throws if the binding was already cleared.
 */
package com.draralia.kralspor.cell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draralia.kralspor.R;

public class AdCell$ViewHolder_ViewBinding implements Unbinder {
  private AdCell.ViewHolder target;

  @UiThread
  public AdCell$ViewHolder_ViewBinding(AdCell.ViewHolder target, View source) {
    this.target = target;

    // Fails at once if source has no banner view or it is not a RelativeLayout.
    target.rlAdView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'rlAdView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdCell.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlAdView = null;
  }
}
