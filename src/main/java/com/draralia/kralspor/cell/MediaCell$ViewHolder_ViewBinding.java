/*
 * Fills a MediaCell.ViewHolder's four view fields from the source view by id and nulls them again
 * on unbind. The constructor runs on the UI thread, and a binding can be cleared only once.
 */
package com.draralia.kralspor.cell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draralia.kralspor.R;

public class MediaCell$ViewHolder_ViewBinding implements Unbinder {
  private MediaCell.ViewHolder target;

  @UiThread
  public MediaCell$ViewHolder_ViewBinding(MediaCell.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is missing from source or the view has another type, so
    // a layout lacking any of these ids cannot be bound.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.item_count = Utils.findRequiredViewAsType(source, R.id.item_count, "field 'item_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaCell.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.icon = null;
    target.title = null;
    target.item_count = null;
  }
}
