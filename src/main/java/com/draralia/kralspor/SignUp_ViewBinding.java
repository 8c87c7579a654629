/*
 * Binds five views of the SignUp screen into its fields and clears them again. The one-argument
 * constructor passes the window's decor view on as the search root. The two-argument constructor
 * looks up each view by id and expected type. unbind may run only once per binding object.
 */
package com.draralia.kralspor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SignUp_ViewBinding implements Unbinder {
  private SignUp target;

  @UiThread
  public SignUp_ViewBinding(SignUp target) {
    // Searching from the decor view covers the whole window, so the activity's content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUp_ViewBinding(SignUp target, View source) {
    this.target = target;

    // A missing id or a view of another class throws at once, and the quoted field name appears in
    // that error.
    target._nameText = Utils.findRequiredViewAsType(source, R.id.input_name, "field '_nameText'", EditText.class);
    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
    target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", EditText.class);
    target._passwordTextAgain = Utils.findRequiredViewAsType(source, R.id.input_password_again, "field '_passwordTextAgain'", EditText.class);
    target._signUpButton = Utils.findRequiredViewAsType(source, R.id.btn_signup, "field '_signUpButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUp target = this.target;
    // The binding is cleared before the fields, so a second call always fails here instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._nameText = null;
    target._emailText = null;
    target._passwordText = null;
    target._passwordTextAgain = null;
    target._signUpButton = null;
  }
}
