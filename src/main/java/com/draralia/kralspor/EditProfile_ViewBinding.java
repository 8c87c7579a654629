/*
 * Assigns EditProfile's three text fields from views looked up by id, failing if a view is missing
 * or of the wrong type, and sets them back to null in unbind.
 */
package com.draralia.kralspor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditProfile_ViewBinding implements Unbinder {
  private EditProfile target;

  @UiThread
  public EditProfile_ViewBinding(EditProfile target) {
    // Looks the views up under the activity window's decor view, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfile_ViewBinding(EditProfile target, View source) {
    this.target = target;

    target.userName = Utils.findRequiredViewAsType(source, R.id.username, "field 'userName'", TextView.class);
    target.password1 = Utils.findRequiredViewAsType(source, R.id.password1, "field 'password1'", TextView.class);
    target.password2 = Utils.findRequiredViewAsType(source, R.id.password2, "field 'password2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfile target = this.target;
    // unbind works once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.password1 = null;
    target.password2 = null;
  }
}
