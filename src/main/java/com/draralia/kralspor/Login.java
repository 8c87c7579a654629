/*
 * Runs the sign-in screen, which has two routes: an e-mail/password form and a Facebook login
 * button. The e-mail route validates the fields, shows a progress dialog and posts the credentials
 * to the membership service. The Facebook route fills currentUser from a Graph "me" request and
 * then asks the same service about that Facebook id. Both replies go through parseCheckUser. An
 * unknown Facebook user is registered through createNewUser and parseNewUser. On success the user
 * is stored on MainApplication, saved, and the activity finishes. The shared socialType field must
 * be set before each request, because the parsers branch on it.
 */
package com.draralia.kralspor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity
{
    private static final String TAG = "LoginActivity";
    /**
     * Request code for the sign-up screen; onActivityResult uses it to tell sign-up results apart
     * from those meant for the Facebook callback manager.
     */
    private static final int REQUEST_SIGNUP = 0;

    @BindView(R.id.input_email)
    EditText _emailText;
    @BindView(R.id.input_password)
    EditText _passwordText;
    @BindView(R.id.btn_login)
    Button _loginButton;
    @BindView(R.id.link_signup)
    TextView _signupLink;
    /**
     * Built only by the Facebook route and read again by createNewUser and parseNewUser, so those
     * two rely on the Graph callback having run first.
     */
    private User currentUser;

    private CallbackManager callbackManager;
    private MainApplication app;
    /**
     * 1 means e-mail login and 2 means Facebook login; it is set just before each login request,
     * and parseCheckUser and parseNewUser read it when the reply arrives.
     */
    private int socialType;
    /**
     * Stays null until createProgressDialog runs, which only the e-mail route calls; every dismiss
     * is therefore guarded by a null check.
     */
    private ProgressDialog progressDialog;

    /**
     * Called once from onCreate after setContentView, because ButterKnife.bind and findViewById
     * need the inflated layout.
     */
    private void baseInit()
    {
        getSupportActionBar().hide();
        // Binding fills the @BindView fields; the click listeners set below would throw on null
        // views without it.
        ButterKnife.bind(this);
        app = MainApplication.getInstance();

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithEmail();
            }
        });
        _signupLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the SignUp activity
                Intent intent = new Intent(getApplicationContext(), SignUp.class);
                // The result comes back to onActivityResult under REQUEST_SIGNUP.
                startActivityForResult(intent, REQUEST_SIGNUP);
            }
        });

        Drawable FBicon = getResources().getDrawable(R.drawable.com_facebook_button_icon);
        // Enlarges the Facebook icon's bounds to 1.45 times its intrinsic size, truncated to int;
        // for example, a 24 px icon becomes (int)34.8 = 34 px.
        FBicon.setBounds(0, 0, (int)(FBicon.getIntrinsicWidth()*1.45F), (int)(FBicon.getIntrinsicHeight()*1.45F));
        // The same manager is passed to registerCallback here and receives non-sign-up activity
        // results in onActivityResult, which is how the login result reaches the callback.
        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setCompoundDrawables(FBicon, null, null, null);
        loginButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.fb_margin_override_textpadding));
        loginButton.setPadding(getResources().getDimensionPixelSize(R.dimen.fb_margin_override_lr),
                getResources().getDimensionPixelSize(R.dimen.fb_margin_override_top),
                0,
                getResources().getDimensionPixelSize(R.dimen.fb_margin_override_bottom));
        loginButton.setReadPermissions(Arrays.asList("public_profile, email"));

        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                loginResult.getAccessToken().getToken();

                // Asynchronously asks the Graph API for the logged-in user's profile; the callback
                // runs when the response arrives and starts the service check.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // 2 = Facebook login
                                    socialType = 2;
                                    // Reuses an existing User object if one is present, so a
                                    // repeated Facebook login overwrites the earlier values field
                                    // by field.
                                    if (currentUser == null) {
                                        currentUser = new User();
                                    }
                                    // The fields are assigned in order, and getString throws
                                    // JSONException on a missing key; for example, if "email" is
                                    // absent, the id, names and image URL are set but userEmail
                                    // keeps its previous value. The exception is caught, so
                                    // checkUser still runs.
                                    currentUser.activeLogin = socialType;
                                    currentUser.userFbId = object.getString("id");
                                    currentUser.userUserName = object.getString("name");
                                    currentUser.userName = object.getString("name");
                                    // The profile image URL is built from the Facebook id rather
                                    // than taken from the returned "picture" field.
                                    currentUser.userImageUrl = "https://graph.facebook.com/" + object.getString("id") + "/picture?type=large";
                                    currentUser.userEmail = object.getString("email");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (currentUser == null) {
                                    if (progressDialog != null) { progressDialog.dismiss(); }
                                    showOKAlertDialog("Facebook hatası", "Lütfen daha sonra tekrar deneyiniz (1).");
                                } else {
                                    checkUser(currentUser.userFbId);
                                }
                            }
                        });

                Bundle parameters = new Bundle();
                // Only id, name and email are read in the callback above.
                parameters.putString("fields", "id,picture,email,first_name,last_name,name,gender,link");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                // Logs the Facebook session out, so a cancelled attempt does not leave a token
                // behind.
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException exception) {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                showOKAlertDialog("Facebook hatası", exception.getLocalizedMessage());
            }
        });
    }

    // Check user on the service with FB ID
    private void checkUser(final String facebookId)
    {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.sportnews.example/mobil_uyelik/service.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                parseCheckUser(response, "", "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                showOKAlertDialog("Hata", "Lütfen daha sonra tekrar deneyiniz (2). " + error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<>();
                params.put("method", "uyeGirisiYapDiger");

                params.put("social", "facebook");
                params.put("id", facebookId);

                return params;
            }
        };

        MainApplication.getInstance().addToRequestQueue(strReq, "check_user");
    }

    // Create a new user on the service with FB ID
    private void createNewUser()
    {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.sportnews.example/mobil_uyelik/service.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseNewUser(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                showOKAlertDialog("Hata", "Lütfen daha sonra tekrar deneyiniz (2). " + error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                String fID = "";
                String tID = "";
                String eMail = "";
                String kAdı = "";
                // Only activeLogin 2 fills the ids. For any other value, the user name, e-mail and
                // both uid parameters are sent as empty strings. twitter_uid is always empty here.
                switch (currentUser.activeLogin)
                {
                    case 2:
                        fID = currentUser.userFbId;
                        if (null != currentUser.userEmail)
                            eMail = currentUser.userEmail;
                        // Appends "-fc" to the Facebook name; for example, "Ali Veli" is sent as
                        // "Ali Veli-fc".
                        kAdı = currentUser.userUserName + "-fc";
                        break;
                    default:
                        break;
                }

                // Posting parameters to registration url
                Map<String, String> params = new HashMap<>();
                params.put("method", "yeniKayit");
                params.put("kullanici_adi", kAdı);
                params.put("email", eMail);
                params.put("adi", currentUser.userName);
                params.put("facebook_uid", fID);
                params.put("twitter_uid", tID);
                params.put("resim", currentUser.userImageUrl);

                return params;
            }
        };

        MainApplication.getInstance().addToRequestQueue(strReq, "create_user");
    }

    /**
     * Creates the dialog once and reuses it on later logins; setCancelable(false) keeps the user
     * from dismissing it while a request is pending.
     */
    private void createProgressDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(Login.this, R.style.AppTheme);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Lütfen bekleyiniz...");
        }
    }

    /**
     * Handles the login reply for both routes. A user whose userId is "0" counts as not found: the
     * e-mail route shows the server's err_text, while the Facebook route goes on to registration.
     * Any other id is a successful login. Integer.parseInt throws NumberFormatException if userId
     * is not numeric.
     */
    private void parseCheckUser(String jsonString, final String email, final String password)
    {
        // Process JSON
        GeneralJSONParser gjp = new GeneralJSONParser(jsonString, RequestTypes.CHECK_USER, this, new GeneralJSONParserListener()
        {
            @Override
            public void dataReady(List<?> resultList, String jsonError, double status)
            {
                if (jsonError == null)
                {
                    if (resultList.size() != 0)
                    {
                        final User user = (User) resultList.get(0);
                        if (Integer.parseInt(user.userId) == 0)
                        {
                            // 1 = e-mail login
                            if (socialType == 1)
                            {
                                // The dialog is dismissed before each alert or finish, so no
                                // branch leaves it on screen.
                                if (progressDialog != null)
                                {
                                    progressDialog.dismiss();
                                }
                                showOKAlertDialog("Hata", user.err_text);
                            } else {
                                createNewUser();
                            }
                        } else {
                            if (progressDialog != null)
                            {
                                progressDialog.dismiss();
                            }
                            // UPDATE APP USER AND GO BACK TO MAIN PAGE
                            app.loginOK = true;
                            app.loginType = socialType;
                            // For e-mail logins, the typed e-mail and password are copied onto the
                            // returned user before it is saved, so the saved record holds the
                            // credentials that were used.
                            if (socialType == 1)
                            {
                                user.userPassword = password;
                                user.userEmail = email;
                            }
                            app.currentUser = user;
                            app.saveUserToRegistry();
                            // Closing the activity returns to the screen that opened it, with the
                            // user already stored on MainApplication.
                            finish();
                        }
                    } else {
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                        }
                        showOKAlertDialog("Hata", "Kullanıcı bulunamadı.");
                    }
                } else {
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    showOKAlertDialog("Hata", "Lütfen daha sonra tekrar deneyiniz (3). ");
                }
            }
        });
    }

    /**
     * Handles the registration reply with the CHECK_USER parser type. A userId of "0" means
     * registration failed and shows err_text. Otherwise the names and Facebook id gathered from
     * the Graph response are copied onto the returned user before it is saved.
     */
    private void parseNewUser(String jsonString)
    {
        // Process JSON
        GeneralJSONParser gjp = new GeneralJSONParser(jsonString, RequestTypes.CHECK_USER, this, new GeneralJSONParserListener()
        {
            @Override
            public void dataReady(List<?> resultList, String jsonError, double status)
            {
                if (jsonError == null)
                {
                    if (resultList.size() != 0)
                    {
                        final User user = (User) resultList.get(0);
                        if (Integer.parseInt(user.userId) == 0)
                        {
                            showOKAlertDialog("Hata", user.err_text);
                            if (progressDialog != null)
                            {
                                progressDialog.dismiss();
                            }
                        } else {
                            // Overwrites what the service returned for these fields with the
                            // values taken from Facebook.
                            user.userName = currentUser.userName;
                            user.userUserName = currentUser.userUserName;

                            // UPDATE APP USER AND GO BACK TO MAIN PAGE
                            app.loginOK = true;
                            app.loginType = socialType;
                            app.currentUser = user;
                            app.currentUser.userFbId = currentUser.userFbId;
                            app.saveUserToRegistry();
                            finish();
                        }
                    } else {
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                        }
                        showOKAlertDialog("Hata", "Bilinmeyen hata (4).");
                    }
                } else {
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    showOKAlertDialog("Hata", "Lütfen daha sonra tekrar deneyiniz (5). ");
                }
            }
        });
    }

    /**
     * Computes a SHA digest of each signing certificate of the package, Base64-encodes it and
     * writes it into the e-mail field. With several signatures, the last one overwrites the
     * earlier ones. Lookup and algorithm errors are swallowed and leave the field unchanged.
     */
    private void showSHAforFcebook()
    {
        // SHA-1 for Facebook
        try
        {
            PackageInfo info = getPackageManager().getPackageInfo("com.draralia.kralspor", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures)
            {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String myHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                _emailText.setText(myHash);
            }
        }
        catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    /**
     * Stops with a toast when validate fails. Otherwise it sets socialType to 1 before posting, so
     * that parseCheckUser treats the reply as an e-mail login.
     */
    public void loginWithEmail() {
        if (!validate())
        {
            showToastMessage("E-posta ve şifrenizi giriniz.");
            return ;
        }

        socialType = 1;

        createProgressDialog();
        progressDialog.show();

        // The values are trimmed here, while validate checked the untrimmed text; the trimmed
        // values are the ones posted and later saved.
        final String email = _emailText.getText().toString().trim();
        final String password = _passwordText.getText().toString().trim();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.sportnews.example/mobil_uyelik/service.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                parseCheckUser(response, email, password);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                showOKAlertDialog("Hata", "Lütfen daha sonra tekrar deneyiniz (2). " + error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<>();
                params.put("method", "uyeGirisiYapEmail");
                params.put("email", email);
                params.put("sifre", password);

                return params;
            }
        };

        MainApplication.getInstance().addToRequestQueue(strReq, "check_user");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A successful sign-up closes this screen too. A cancelled sign-up leaves it open, and
        // every other request code is forwarded to the Facebook callback manager.
        if (requestCode == REQUEST_SIGNUP)
        {
            if (resultCode == RESULT_OK)
            {
                this.finish();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        baseInit();
    }

    /**
     * Checks both fields and sets or clears the error shown on each, so both messages can appear
     * at once. The e-mail must match Patterns.EMAIL_ADDRESS. The password must be 4 to 20
     * characters long, inclusive: "abc" fails, while "abcd" and a 20-character password pass.
     */
    public boolean validate() {
        boolean valid = true;

        String email = _emailText.getText().toString();
        String password = _passwordText.getText().toString();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError("e-postanızı giriniz");
            valid = false;
        } else {
            _emailText.setError(null);
        }

        if (password.isEmpty() || password.length() < 4 || password.length() > 20) {
            _passwordText.setError("şifrenizi giriniz");
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }
}
