/*
 * Fills a NewsCell.ViewHolder's title, date and image fields from the source view by id, and nulls
 * them on unbind, which throws if the binding was already cleared.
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

public class NewsCell$ViewHolder_ViewBinding implements Unbinder {
  private NewsCell.ViewHolder target;

  @UiThread
  public NewsCell$ViewHolder_ViewBinding(NewsCell.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is absent from source or the view is not of the stated
    // type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsCell.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.date = null;
    target.image = null;
  }
}
