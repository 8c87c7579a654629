/*
 * Base activity for the app's screens: onCreate initializes the shared Universal Image Loader once
 * per process, and subclasses get helpers for dp conversion, hiding the keyboard, dialogs, toasts,
 * an onSight preference flag and fire-and-forget counter requests sent through the application's
 * Volley queue.
 */
package com.draralia.kralspor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

  /**
   * Set in onCreate, so subclasses must call super.onCreate before using it.
   */
  public ImageLoader imageLoader;

  /**
   * Converts dp to pixels by display density and truncates: 40 dp at density 2.0 gives 80 px, and
   * 10 dp at 1.5 gives 15.
   */
  public int convertDPtoDeviceDP(int dp) {
    Resources r = getResources();
    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    return (int) px;
  }

  public void hideKeyboard() {
    InputMethodManager inputManager = (InputMethodManager) getSystemService(
        Context.INPUT_METHOD_SERVICE);
    View v = getCurrentFocus();
    // With no focused view there is no window token, so the keyboard is left alone.
    if (v != null) {
      inputManager.hideSoftInputFromWindow(v.getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    imageLoader = ImageLoader.getInstance();
    // The loader is a process-wide singleton; only the first activity to be created configures it.
    if (!imageLoader.isInited()) {
      imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));
    }
  }

  /**
   * Fires a GET to the given link and ignores both the response and errors; each request carries
   * device and s headers and is queued under the "sayac" tag.
   */
  public void runSayac(String sayacLink) {
    StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, sayacLink, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {

      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {

      }
    }) {
      @Override
      public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("device", "android");
        headers.put("s", "YOUR_API_SECRET");

        return headers;
      }
    };

    String TAG = "sayac";

    MainApplication.getInstance().addToRequestQueue(stringRequest, TAG);

  }

  public void sendHitsToGoogleAnalytics(final String screenName) {
  }

  /**
   * commit writes at once, so the flag is stored before the activity moves on.
   */
  public void setOnSight(boolean onSight) {
    SharedPreferences sp = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putBoolean("onSight", onSight);
    editor.commit();
  }

  /**
   * The OK button only closes the dialog.
   */
  public void showOKAlertDialog(String title, String message) {
    new AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
        })
        .show();
  }

  public void showToastMessage(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }
}
