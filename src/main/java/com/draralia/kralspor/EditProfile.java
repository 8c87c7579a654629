/*
 * Lets the signed-in user change their username and, for one login type, their password. Each
 * button validates its field, shows a blocking progress dialog and posts a form to
 * USER_ACTIONS_URL with a "method" value naming the operation. The response goes to parseData,
 * which runs it through GeneralJSONParser and, on success, copies the new value into the shared
 * current user and saves it. ButterKnife binds the views in baseInit, so they are null until then.
 */
package com.draralia.kralspor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class EditProfile extends BaseActivity {

    @BindView(R.id.username)
    TextView userName;
    @BindView(R.id.password1)
    TextView password1;
    @BindView(R.id.password2)
    TextView password2;

    /**
     * Shared application object: it supplies the current user and the login type, and it persists
     * the user after a successful update.
     */
    private MainApplication app;
    /**
     * Created once by createProgressDialog and reused by both updates; the response and error
     * paths dismiss it.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
        baseInit();
    }

    private void baseInit() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Düzenle");
        // Must run before userName is used below, since the bound fields stay null until this
        // call.
        ButterKnife.bind(this);

        app = MainApplication.getInstance();
        // Because of this prefill, an untouched field fails validateUserName as unchanged.
        userName.setText(app.currentUser.userUserName);

        final Button btnUserName = (Button) this.findViewById(R.id.btn_username);
        final Button passwordBtn = (Button) this.findViewById(R.id.btn_password);

        btnUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUserName();
            }
        });
        passwordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePassword();
            }
        });
        RelativeLayout passwordLayout = (RelativeLayout)  this.findViewById(R.id.rl_password);

        // The password row stays visible only when loginType is 1; any other value hides it, so
        // updatePassword can only be reached then.
        if (app.loginType != 1){
            passwordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item acts, but true is returned for every item, so no selection is passed
        // on to default handling.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return  true;
    }

    private void updatePassword() {
        // validatePassword has already marked the failing fields; the toast adds a general prompt
        // and nothing is sent.
        if (!validatePassword()){
            showToastMessage("Lütfen şifrenizi giriniz.");
            return;
        }
        // The dialog is not cancelable, so the screen stays blocked until the response or error
        // listener dismisses it.
        createProgressDialog();
        progressDialog.show();
        hideKeyboard();
        StringRequest request = new StringRequest(Request.Method.POST, Constants.USER_ACTIONS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseData(response, 2);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.dismiss();
                EditProfile.this.showOKAlertDialog("Hata", "Lütfen daha sonra tekrar deneyiniz (2). "+error.getLocalizedMessage());
            }
        }) {
            // Volley calls this when it builds the POST body, so the password is read from the
            // field at send time, not when the request is created.
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("method", "sifreDegistir");
                params.put("sifre", password1.getText().toString().trim());
                params.put("id", app.currentUser.userId);
                return params;
            }
        };
        MainApplication.getInstance().addToRequestQueue(request, "update_user");
    }

    private void updateUserName() {
        if (!validateUserName()){
            showToastMessage("Lütfen kullanıcı adını giriniz.");
            return;
        }

        createProgressDialog();
        progressDialog.show();
        hideKeyboard();
        StringRequest request = new StringRequest(Request.Method.POST, Constants.USER_ACTIONS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseData(response, 1);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.dismiss();
                EditProfile.this.showOKAlertDialog("Hata", "Lütfen daha sonra tekrar deneyiniz (2). "+error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                // Same endpoint as updatePassword; only the method value and the field name select
                // the operation on the server.
                params.put("method", "userGuncelle");
                params.put("kullanici_adi", userName.getText().toString().trim());
                params.put("id", app.currentUser.userId);
                return params;
            }
        };
        MainApplication.getInstance().addToRequestQueue(request, "update_user");
    }

    /**
     * Results are checked in this order: a parser error gives the retry alert (5), and an empty
     * list gives the unknown-error alert (4). Otherwise the first element, cast to User, decides:
     * an err_code above 0 shows the server's err_text, and anything else counts as success.
     * updateType 1 means the username changed and any other value the password; the new value is
     * read again from its field before saveUserToRegistry persists it.
     */
    private void parseData(String data, final int updateType) {
        GeneralJSONParserListener listener = new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> results, String error, double status) {
                // Dismissed before any branch, so every outcome releases the screen, the error
                // ones included.
                if (progressDialog != null) progressDialog.dismiss();
                if (error == null) {
                    if (results.size() != 0) {
                        User user = (User) results.get(0);
                        if (user.err_code > 0) {
                            EditProfile.this.showOKAlertDialog("Hata", user.err_text);
                        } else {
                            if (updateType == 1){
                                app.currentUser.userUserName = userName.getText().toString().trim();
                            }
                            else  {
                                app.currentUser.userPassword =  password1.getText().toString().trim();
                            }
                            app.saveUserToRegistry();
                            EditProfile.this.showToastMessage("Güncelleme başarılı.");
                        }
                    } else
                        EditProfile.this.showOKAlertDialog("Hata", "Bilinmeyen hata (4).");
                } else
                    EditProfile.this.showOKAlertDialog("Hata", "Lütfen daha sonra tekrar deneyiniz (5). ");
            }
        };
        new GeneralJSONParser(data, RequestTypes.CHECK_USER, EditProfile.this, listener);
    }

    /**
     * Compares the trimmed entry with the stored name, ignoring case. With "Reader" stored, typing
     * " reader " trims to "reader" and is rejected as the same name; an empty entry is rejected
     * first. A passing entry clears any earlier error on the field.
     */
    public boolean validateUserName() {
        boolean valid = true;
        String mUserName = this.userName.getText().toString().trim();

        if (mUserName.isEmpty()) {
            valid = false;
            userName.setError("Kullanıcı adını giriniz");
        }
        else if (mUserName.equalsIgnoreCase(app.currentUser.userUserName)){
            valid = false;
            this.userName.setError("Kullanıcı adı aynı");
        }
        else{
            userName.setError(null);
        }
        return valid;
    }

    /**
     * Each field must be 4 to 20 characters after trimming, and the two must match; all three
     * checks run, with no early return. Example: "abc" fails on length, while "abcd" typed twice
     * passes. The match check runs last, so when the entries differ its message replaces the
     * length message on password2.
     */
    public boolean validatePassword() {
        boolean valid = true;

        String mPassword1 = this.password1.getText().toString().trim();
        String mPassword2 = this.password2.getText().toString().trim();


        if (mPassword1.isEmpty() || mPassword1.length() < 4 || mPassword1.length() > 20) {
            password1.setError("5 ila 20 karakter arasında bir şifre giriniz");
            valid = false;
        } else {
            password1.setError(null);
        }

        if (mPassword2.isEmpty() || mPassword2.length() < 4 || mPassword2.length() > 20) {
            password2.setError("5 ila 20 karakter arasında bir şifre giriniz");
            valid = false;
        } else {
            password2.setError(null);
        }

        if (!mPassword1.equals(mPassword2)){
            password2.setError("lütfen şifrenizi kontrol ediniz");
            valid = false;
        } else {
            password2.setError(null);
        }

        return valid;
    }

    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(EditProfile.this, R.style.AppTheme);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Lütfen bekleyiniz...");
        }
    }

}
