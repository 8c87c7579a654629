/*
 * Registers a new account from the name, email and two password fields. The button runs signup,
 * which stops at validate if any field is rejected, then shows a progress dialog and posts the
 * form. The reply goes to parseData, where GeneralJSONParser returns a User. A user with a
 * non-zero id is stored on the application, and the screen finishes with RESULT_OK. Every failure
 * path dismisses the dialog and shows an alert with its own message.
 */
package com.draralia.kralspor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUp extends BaseActivity {

    @BindView(R.id.input_name)
    EditText _nameText;

    @BindView(R.id.input_email)
    EditText _emailText;

    @BindView(R.id.input_password)
    EditText _passwordText;
    @BindView(R.id.input_password_again)
    EditText _passwordTextAgain;

    @BindView(R.id.btn_signup)
    Button _signUpButton;

    /**
     * Created on first use and reused on later attempts, so each path only needs to dismiss it
     * when it is not null.
     */
    private ProgressDialog progressDialog;
    private MainApplication app;

    private void baseInit() {
        getSupportActionBar().hide();

        ButterKnife.bind(this);

        app = MainApplication.getInstance();

        _signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
    }

    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.AppTheme);
            // Cannot be cancelled, so the user stays on the waiting screen until a reply or error
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("L\u00fctfen bekleyiniz...");
        }
    }

    private void parseData(String response) {
        GeneralJSONParserListener listener = new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> items, String errorMessage, double status) {
                if (errorMessage == null) {
                    // An empty list with no parser error is treated as an unknown failure.
                    if (items.size() != 0) {
                        User user = (User) items.get(0);

                        // An id of 0 marks a rejected registration, and the server's err_text is
                        // shown to the user.
                        if (Integer.parseInt(user.userId) == 0) {
                            showOKAlertDialog("Hata", user.err_text);

                            if (progressDialog != null) progressDialog.dismiss();

                            return;
                        }

                        // The returned user is filled in with the values typed on the form before
                        // saving, so the stored record holds the same email, password and name
                        // that were sent.
                        user.userEmail = _emailText.getText().toString().trim();
                        user.userPassword = _passwordText.getText().toString().trim();

                        user.userName = _nameText.getText().toString().trim();
                        // The name also serves as the user name, in the same way the request sends
                        // it under both the user-name and name keys.
                        user.userUserName = user.userName;

                        app.loginOK = true;
                        app.loginType = 1;
                        app.currentUser = user;
                        // The login state is set on the application first, so saveUserToRegistry
                        // saves the user that was just created.
                        app.saveUserToRegistry();

                        if (progressDialog != null) progressDialog.dismiss();

                        Intent intent = new Intent();
                        // RESULT_OK tells the calling activity that registration succeeded and a
                        // user is now logged in.
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        if (progressDialog != null) progressDialog.dismiss();

                        showOKAlertDialog("Hata", "Bilinmeyen hata (4).");
                    }
                } else {
                    if (progressDialog != null) progressDialog.dismiss();

                    showOKAlertDialog("Hata", "L\u00fctfen daha sonra tekrar deneyiniz (5). ");
                }
            }
        };

        new GeneralJSONParser(response, RequestTypes.CHECK_USER, this, listener);
    }

    private void signup() {
        if (!validate()) {
            showToastMessage("L\u00fctfen t\u00fcm alanlar\u0131 doldurunuz.");
            return;
        }

        // The request sends trimmed text, while validate checks the email and passwords as they
        // were typed.
        String name = _nameText.getText().toString().trim(), email = _emailText.getText().toString().trim(),
                password = _passwordText.getText().toString().trim();

        createProgressDialog();
        progressDialog.show();

        StringRequest sr = new StringRequest(Request.Method.POST, "https://members.example/esh/mobil_uyelik/service.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (progressDialog != null) progressDialog.dismiss();

                showOKAlertDialog("Hata", "L\u00fctfen daha sonra tekrar deneyiniz (2). " + error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("method", "yeniKayit");
                params.put("kullanici_adi", name);
                params.put("adi", name);
                params.put("email", email);
                params.put("sifre", password);
                params.put("facebook_uid", "");
                params.put("twitter_uid", "");
                params.put("resim", "");

                return params;
            }
        };

        // The request is queued under the "check_user" tag.
        MainApplication.getInstance().addToRequestQueue(sr, "check_user");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);

        baseInit();
    }

    public boolean validate() {
        // Each check runs even after an earlier one fails, so every rejected field shows its own
        // error at once.
        boolean valid = true;

        String name = _nameText.getText().toString().trim();
        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();
        String passwordAgain = _passwordTextAgain.getText().toString();

        // The name must have at least 3 characters after trimming, so "  ab " is rejected.
        if (name.isEmpty() || name.length() < 3) {
            _nameText.setError("kullan\u0131c\u0131 ad\u0131n\u0131 giriniz");
            valid = false;
        } else _nameText.setError(null);

        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError("e-postan\u0131z\u0131 giriniz");
            valid = false;
        } else _emailText.setError(null);

        // Both password fields must hold 5 to 20 characters, counting any spaces.
        if (password.isEmpty() || password.length() < 5 || password.length() > 20) {
            _passwordText.setError("5 ila 20 karakter aras\u0131nda bir \u015fifre giriniz");
            valid = false;
        } else _passwordText.setError(null);

        if (passwordAgain.isEmpty() || passwordAgain.length() < 5 || passwordAgain.length() > 20) {
            _passwordTextAgain.setError("5 ila 20 karakter aras\u0131nda bir \u015fifre giriniz");
            valid = false;
        } else _passwordTextAgain.setError(null);

        // This check runs last, so it decides the final error on the repeat field. When both
        // fields are "abc", the lengths match the rule for neither, but the fields are equal, so
        // this branch clears the repeat field's error while valid stays false.
        if (!password.equals(passwordAgain)) {
            _passwordTextAgain.setError("l\u00fctfen \u015fifrenizi kontrol ediniz");
            valid = false;
        } else _passwordTextAgain.setError(null);

        return valid;
    }

}
