/*
 * getInstance returns the object stored in onCreate, so other classes can reach it only after the
 * application is created. onCreate also restores the signed-in user, loginOK and loginType, and
 * saveUserToRegistry writes those three back in one edit. Requests from all screens go through one
 * Volley queue that is built on first use and tagged, so each screen can cancel its own. The other
 * methods keep small values in the preferences file and a like/dislike JSON text in the app's
 * private files.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.draralia.kralspor.model.User;
import com.loopj.android.http.PersistentCookieStore;
import com.owlike.genson.Genson;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The application: one Volley queue and cookie store for every screen, the signed-in user and the
 * small values the screens keep on the device.
 */
public class MainApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static MainApplication instance;
    /**
     * Used for any category with no saved size; NewsDetail splits it on "x" into width 320 and
     * height 241.
     */
    private static final String DEFAULT_NEWS_IMAGE_SIZE = "320x241";
    private static final String LIKE_DISLIKE_FILE = "like_dislike.json";

    private RequestQueue requestQueue;
    public PersistentCookieStore cookieStore;

    /**
     * Starts as an empty User and is replaced in onCreate only when a saved user exists.
     */
    public User currentUser = new User();
    public boolean loginOK;
    public int loginType;

    /**
     * Raised by NewsDetail once per news page shown.
     */
    public int readNewsDetailCount;
    public boolean firstAdsShown;
    public boolean fullScreenAdsHomeOK;
    public boolean adsHomeSticky;
    public boolean adsDetailSticky;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cookieStore = new PersistentCookieStore(this);

        // The user signed in last time is signed in again.
        SharedPreferences sp = getPreferences();
        String user = sp.getString("user", null);
        if (user != null)
            currentUser = new Genson().deserialize(user, User.class);
        loginOK = sp.getBoolean("loginOK", false);
        loginType = sp.getInt("loginType", 0);
    }

    private SharedPreferences getPreferences() {
        // Every key in this class lives in this one private file, named by a string resource.
        return getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        // Built on the first request, so nothing is created until a screen sends something.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(req);
    }

    public void cancelPendingRequests(String tag) {
        // With no queue yet, nothing has been sent, so there is nothing to cancel.
        if (requestQueue != null)
            requestQueue.cancelAll(tag);
    }

    public int convertDPtoDeviceDP(float dp) {
        // At a density of 3.0, 10 dp gives 30 pixels; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public int getscreenWidth(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // Width in pixels of the activity's default display.
        return size.x;
    }

    public void sendHitsToGoogleAnalytics(Activity activity, String screenName) {
    }

    public void runGemius(int type, String page) {
    }

    public void runAlexaScript() {
    }

    public boolean isOnline() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null network info means no active network, so the result is false.
        return info != null && info.isConnected();
    }

    /**
     * True when the home feed was never refreshed or its refresh interval (minutes, set in
     * Settings) has passed since the last refresh.
     */
    public boolean checkLastAction() {
        SharedPreferences sp = getPreferences();
        // A saved interval takes precedence over the resource default.
        int minutes = sp.getInt("home_refresh_time", getResources().getInteger(R.integer.refresh_minute_for_home));
        // A feed never refreshed reads as time 0, so the check is true. With 5 minutes, 300000 ms
        // must have passed. The long constant keeps the product from overflowing int.
        return System.currentTimeMillis() - sp.getLong("home_last_refresh_time", 0) >= minutes * 60000L;
    }

    public void updateLastAction(String key) {
        // The caller names the key; checkLastAction reads "home_last_refresh_time".
        getPreferences().edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * "2017-03-05 14:07:00" becomes "05.03.2017 14:07"; a date in another form is left as it is.
     */
    public String converDateToDefaultDisplay(String date) {
        try {
            // The default locale only affects month and day parsing. Both patterns are numeric, so
            // "2017-03-05 14:07:00" parses the same everywhere.
            return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * The image size of a category's news as "WxH"; a default when none is saved.
     */
    public String readNewsImageSize(int categoryId) {
        return getPreferences().getString("news_image_size_" + categoryId, DEFAULT_NEWS_IMAGE_SIZE);
    }

    /**
     * A null size forgets the saved one, so the default is read again.
     */
    public void saveNewsImageSize(int categoryId, String size) {
        getPreferences().edit().putString("news_image_size_" + categoryId, size).apply();
    }

    public void saveUserToRegistry() {
        getPreferences().edit()
                .putString("user", new Genson().serialize(currentUser))
                .putBoolean("loginOK", loginOK)
                .putInt("loginType", loginType)
                .apply();
    }

    public String getAvatarNo() {
        // The number is kept as text, "0" when none is saved.
        return getPreferences().getString("avatar_no", "0");
    }

    public void saveAvatarNo(String avatarNo) {
        getPreferences().edit().putString("avatar_no", avatarNo).apply();
    }

    public String getUserName() {
        return getPreferences().getString("user_name", "");
    }

    public void saveUserName(String userName) {
        getPreferences().edit().putString("user_name", userName).apply();
    }

    public String readLikeDislikeFile() {
        File file = new File(getFilesDir(), LIKE_DISLIKE_FILE);
        // A missing file has length 0, and opening it throws FileNotFoundException, an
        // IOException, so the method returns "".
        byte[] data = new byte[(int) file.length()];
        // The stream is closed when the block ends, whether the read succeeds or throws.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public void saveLikeDislikeFile(String json) {
        // MODE_PRIVATE replaces the whole file, so each save writes the complete JSON. A failed
        // write is ignored, and readLikeDislikeFile then returns what the file holds.
        try (FileOutputStream out = openFileOutput(LIKE_DISLIKE_FILE, MODE_PRIVATE)) {
            out.write(json.getBytes("UTF-8"));
        } catch (IOException ignored) {
        }
    }

    /**
     * Remembers that the user answered the dialog that opens the app or its store page.
     */
    public void saveMyDecisionForKralSpor() {
        getPreferences().edit().putBoolean("my_decision_for_kralspor", true).apply();
    }
}
