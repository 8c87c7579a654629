/*
 * Drives the account screens through Robolectric, starting each time from the first row of
 * MainDeck's Others tab, which opens Login while logged out and MyProfile once logged in. Tests
 * make their own members on the backend with newUser and freshEmail, and some also ask the backend
 * directly through post to confirm what the app stored. They then check MainApplication's login
 * fields and the backend's request log. restarted builds a second MainApplication over the same
 * device data to show that a login survives the app's next start. The deck field is set by the
 * first accountRow call and reused by every later call in the same test.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.draralia.kralspor.model.ItemWrapper;
import com.draralia.kralspor.model.News;
import com.draralia.kralspor.model.UserComment;
import com.facebook.GraphRequest;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The account jobs, each from the app's start: MainDeck, the Others tab, its first row. Users are
 * made fresh per test (the backend stand-in's state is shared by the tests of a JVM).
 */
public class AccountTest extends AppTest {

    /**
     * Membership endpoint that newUser and the checks in the Facebook and sign-up tests post to
     * directly, without going through the app's screens.
     */
    static final String SERVICE = "http://members.example/esh/mobil_uyelik/service.php";
    /**
     * Null until accountRow first runs; JUnit makes a new test instance for each test method, so
     * each test starts with its own MainDeck.
     */
    ActivityController<MainDeck> deck;

    /** Shows the Others tab (once; later the deck comes back to the front) and taps its first row. */
    Intent accountRow() {
        // The first call builds the deck and switches to the Others tab; later calls run a pause
        // and resume cycle instead, after which the tests expect the row to follow the current
        // login state (MyProfile after a login, Login after a logout).
        if (deck == null) {
            deck = Robolectric.buildActivity(MainDeck.class, launcher()).setup();
            ((TabHost) deck.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("Others");
        } else {
            deck.pause().resume();
        }
        waitUntil(() -> true);
        while (shadowOf(deck.get()).getNextStartedActivity() != null) ;
        find(deck.get().getFragmentManager().findFragmentByTag("Others").getView(), RecyclerView.class)
                .getChildAt(0).performClick();
        // Callers build the next screen from this intent; its component tells which screen the row
        // chose.
        return shadowOf(deck.get()).getNextStartedActivity();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error, so assertEquals can compare the result with a
     * plain string or with null.
     */
    static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * ProgressDialog is a subclass of AlertDialog, so the spinner shown during a request would
     * otherwise count as an alert; treating it as null makes waitUntil(alert() != null) wait for
     * the message dialog itself.
     */
    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
    }

    static MainApplication app() {
        return MainApplication.getInstance();
    }

    /** A POST to the backend stand-in; its answer. */
    static String post(String url, String form) {
        // setDoOutput makes the connection send a POST; the form is written as given, so callers
        // must already encode it (a "+" stands for a space).
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
            // The "\A" delimiter makes Scanner return the whole body as one token; an empty body
            // would make next() throw NoSuchElementException.
            return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            // Turns the checked IOException into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** A new member (password 12345) with the given number of comments, made on the backend; its id. */
    static String newUser(String email, int comments) {
        // The user name is "uye" plus the email's hashCode, which can be negative (giving
        // "uye-…"); profileShowsTheUserAndLogsOut rebuilds the same string to check the name
        // shown.
        Matcher id = Pattern.compile("\"id\":\"(\\d+)\"").matcher(post(SERVICE,
                "method=yeniKayit&kullanici_adi=uye" + email.hashCode() + "&adi=Uye&sifre=12345&email=" + email));
        // Fails the test at once if the sign-up answer carries no numeric id.
        assertTrue(id.find());
        // Comment i has the text "Yorum i", so with 25 comments the newest is "Yorum 25" and the
        // oldest "Yorum 1", as myCommentsPage expects.
        for (int i = 1; i <= comments; i++)
            post("http://www.newsportal.example/kral/sayfalar/yorum_gonder.php", "hid=9999&isim=uye&yorum=Yorum+" + i + "&userid=" + id.group(1));
        return id.group(1);
    }

    /** Since the last clear of the stand-in's log the request went over TLS, and never over plain http. */
    static void overTls(String request) {
        // The space after the scheme matters: "https POST /x" does not contain "http POST /x",
        // because an "s" follows "http", so the two checks can't match the same entry. The log
        // itself is printed on failure.
        assertTrue(backend.Backend.seen.toString(), backend.Backend.seen.contains("https " + request));
        assertFalse(backend.Backend.seen.toString(), backend.Backend.seen.contains("http " + request));
    }

    static String freshEmail() {
        // nanoTime makes each address different, so newUser and sign-up never hit the taken-email
        // refusal that signUpRefusesInvalidFieldsAndTakenEmail checks.
        return "uye" + System.nanoTime() + "@example.com";
    }

    /**
     * Needs the logged-out state, because only then does the account row open Login. It returns
     * without waiting, so each caller picks its own condition: finishing, a toast or an alert.
     */
    Login logIn(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class, accountRow()).setup().get();
        type(login, R.id.input_email, email);
        type(login, R.id.input_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    MyProfile profile(String email) {
        // Login finishes only on success; after that the account row opens MyProfile instead of
        // Login.
        waitUntil(logIn(email, "12345")::isFinishing);
        return Robolectric.buildActivity(MyProfile.class, accountRow()).setup().get();
    }

    static void logOut(MyProfile profile) {
        profile.findViewById(R.id.exit).performClick();
        // The exit tap asks for confirmation; pressing the latest dialog's positive button
        // confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(profile::isFinishing);
    }

    /** A new MainApplication on the same device data, as at the app's next start (this run keeps its own). */
    static MainApplication restarted() {
        // Attaches the new instance, through reflection, to the running application's base
        // context, so it reads the same device data as the running one.
        MainApplication running = app(), restarted = new MainApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        restarted.onCreate();
        // Puts the running instance back in the static field afterwards, whatever onCreate stored
        // there, so app() keeps returning the running instance.
        ReflectionHelpers.setStaticField(MainApplication.class, "instance", running);
        return restarted;
    }

    /**
     * Host setting: Robolectric's legacy graphics (native graphics have no Linux Arm build) leave
     * out SDK 35's ImageDecoder file source, which ImageView.setImageURI uses: read it as a stream.
     */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            // Wraps the descriptor in a stream and hands it to the stream overload with an
            // 8192-byte buffer.
            return nCreate(new FileInputStream(fd), new byte[8192], animated, src);
        }
    }

    @Test
    public void emailLoginOpensProfileAndSurvivesRestart() {
        // Clearing the log first means overTls sees only the requests of this login.
        backend.Backend.seen.clear();
        Login login = logIn("deneme@example.com", "12345");
        waitUntil(login::isFinishing);
        overTls("POST /mobil_uyelik/service.php");
        assertTrue(app().loginOK);
        // Email logins record loginType 1; the Facebook test expects 2.
        assertEquals(1, app().loginType);
        assertEquals("deneme", app().currentUser.userUserName);
        // After the login, the same row opens MyProfile, and the Others tab shows the user name.
        assertEquals(MyProfile.class.getName(), accountRow().getComponent().getClassName());
        assertTrue(texts(deck.get().getFragmentManager().findFragmentByTag("Others").getView()).contains("deneme"));

        // Values read back by the new instance (id, name and password) show the login was kept on
        // the device and not only in memory.
        MainApplication restarted = restarted();
        assertTrue(restarted.loginOK);
        assertEquals(1, restarted.loginType);
        assertEquals("1", restarted.currentUser.userId);
        assertEquals("deneme", restarted.currentUser.userUserName);
        assertEquals("12345", restarted.currentUser.userPassword);
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsBackendError() {
        // Empty fields are refused on the spot with a toast and field errors, without a request,
        // so no wait is needed here.
        Login login = logIn("", "");
        assertEquals("E-posta ve şifrenizi giriniz.", ShadowToast.getTextOfLatestToast());
        assertEquals("e-postanızı giriniz", error(login, R.id.input_email));
        assertEquals("şifrenizi giriniz", error(login, R.id.input_password));

        type(login, R.id.input_email, "deneme@example.com");
        type(login, R.id.input_password, "wrong1");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password does go to the backend; its refusal arrives later as an alert, so the
        // test waits for it.
        waitUntil(() -> alert() != null);
        assertEquals("E-posta adresi veya şifre hatalı.", alert());
        assertFalse(login.isFinishing() || app().loginOK);
    }

    @Test
    public void facebookLoginCreatesTheUserFirstThenFindsIt() {
        String known = "method=uyeGirisiYapDiger&social=facebook&id=" + GraphRequest.ACCOUNT_ID;
        // Before the tap, the backend answers id "0" for this account, which the test takes to
        // mean it is not yet registered.
        assertTrue(post(SERVICE, known).contains("\"id\":\"0\""));
        backend.Backend.seen.clear();
        Login login = Robolectric.buildActivity(Login.class, accountRow()).setup().get();
        login.findViewById(R.id.login_button).performClick();
        waitUntil(login::isFinishing);
        overTls("POST /mobil_uyelik/service.php");
        String id = app().currentUser.userId;
        // After the first login, the same direct query answers the new user's id, so that login
        // created the account.
        assertTrue(post(SERVICE, known).contains("\"id\":\"" + id + "\""));
        MainApplication restarted = restarted();
        assertTrue(restarted.loginOK);
        assertEquals(2, restarted.loginType);
        assertEquals(GraphRequest.ACCOUNT_ID, restarted.currentUser.userFbId);

        // Logs out and logs in again with the same account: the id must match the one already
        // created, so no second account is made.
        logOut(Robolectric.buildActivity(MyProfile.class, accountRow()).setup().get());
        login = Robolectric.buildActivity(Login.class, accountRow()).setup().get();
        login.findViewById(R.id.login_button).performClick();
        waitUntil(login::isFinishing);
        assertTrue(app().loginOK);
        assertEquals(2, app().loginType);
        assertEquals(id, app().currentUser.userId);
        assertEquals(GraphRequest.ACCOUNT_NAME + "-fc", app().currentUser.userUserName);
    }

    @Test
    public void signUpCreatesAndLogsInTheUser() {
        ActivityController<Login> login = Robolectric.buildActivity(Login.class, accountRow()).setup();
        login.get().findViewById(R.id.link_signup).performClick();
        // Login starts SignUp for a result; the test keeps that intent to hand SignUp's result
        // back below.
        Intent start = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        SignUp signUp = Robolectric.buildActivity(SignUp.class, start).setup().get();
        String email = freshEmail();
        type(signUp, R.id.input_name, "Yeni Üye");
        type(signUp, R.id.input_email, email);
        type(signUp, R.id.input_password, "abcde");
        type(signUp, R.id.input_password_again, "abcde");
        backend.Backend.seen.clear();
        signUp.findViewById(R.id.btn_signup).performClick();
        waitUntil(signUp::isFinishing);
        overTls("POST /esh/mobil_uyelik/service.php");
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        // Login gets SignUp's result code and intent, as the framework would deliver them, and
        // then finishes with the user logged in.
        shadowOf(login.get()).receiveResult(start, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        assertTrue(login.get().isFinishing());
        assertTrue(app().loginOK);
        assertEquals(1, app().loginType);
        assertEquals("Yeni Üye", app().currentUser.userUserName);
        assertEquals(email, app().currentUser.userEmail);
        assertNotEquals("0", app().currentUser.userId);
        // A direct email login with the new password answers the id the app stored, so the member
        // was really created on the backend.
        assertTrue(post(SERVICE, "method=uyeGirisiYapEmail&sifre=abcde&email=" + email).contains("\"id\":\"" + app().currentUser.userId + "\""));
    }

    @Test
    public void signUpRefusesInvalidFieldsAndTakenEmail() {
        Login login = Robolectric.buildActivity(Login.class, accountRow()).setup().get();
        login.findViewById(R.id.link_signup).performClick();
        SignUp signUp = Robolectric.buildActivity(SignUp.class, shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        // Each field is wrong in its own way: a name that is too short, an incomplete address, a
        // four-character password and a repeat that doesn't match, so all four errors show at
        // once.
        type(signUp, R.id.input_name, "ab");
        type(signUp, R.id.input_email, "deneme@");
        type(signUp, R.id.input_password, "abcd");
        type(signUp, R.id.input_password_again, "abcde");
        signUp.findViewById(R.id.btn_signup).performClick();
        assertEquals("Lütfen tüm alanları doldurunuz.", ShadowToast.getTextOfLatestToast());
        assertEquals("kullanıcı adını giriniz", error(signUp, R.id.input_name));
        assertEquals("e-postanızı giriniz", error(signUp, R.id.input_email));
        assertEquals("5 ila 20 karakter arasında bir şifre giriniz", error(signUp, R.id.input_password));
        assertEquals("lütfen şifrenizi kontrol ediniz", error(signUp, R.id.input_password_again));

        type(signUp, R.id.input_name, "abc");
        // Differs only in case from the address that the email login test logs in with, yet it is
        // refused as taken, so the check ignores case. Both passwords are now "abcde".
        type(signUp, R.id.input_email, "DENEME@example.com");
        type(signUp, R.id.input_password, "abcde");
        signUp.findViewById(R.id.btn_signup).performClick();
        waitUntil(() -> alert() != null);
        assertEquals("Bu e-posta adresiyle kayıtlı bir üye var.", alert());
        assertFalse(signUp.isFinishing() || app().loginOK);
    }

    @Test
    public void profileShowsTheUserAndLogsOut() {
        String email = freshEmail();
        newUser(email, 2);
        MyProfile profile = profile(email);
        assertEquals("uye" + email.hashCode(), ((TextView) profile.findViewById(R.id.name)).getText().toString());
        // Shows the two comments made by newUser.
        assertEquals("2", ((TextView) profile.findViewById(R.id.total)).getText().toString());
        // The avatar loads in the background, hence the wait for a drawable.
        waitUntil(() -> ((ImageView) profile.findViewById(R.id.image)).getDrawable() != null);

        logOut(profile);
        assertFalse(app().loginOK);
        // After logging out, userId and userUserName are empty strings, not null.
        assertEquals("", app().currentUser.userId);
        assertEquals("", app().currentUser.userUserName);
        assertEquals(Login.class.getName(), accountRow().getComponent().getClassName());
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void changeAvatarPicksCropsAndUploads() throws IOException {
        String email = freshEmail(), id = newUser(email, 0);
        MyProfile profile = profile(email);
        profile.findViewById(R.id.image).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(profile.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 600×400 PNG file in the cache directory, returned as a file URI, stands for
            // the photo the user picks.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent cropStart = shadowOf(profile).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropStart).setup().get();
        // Taps the first Button that find returns in the crop screen; its result, passed back to
        // the profile, starts the upload.
        find(crop.getWindow().getDecorView(), android.widget.Button.class).performClick();
        backend.Backend.seen.clear();
        shadowOf(profile).receiveResult(cropStart, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The upload is done once the user's image URL holds the member's id followed by "-".
        waitUntil(() -> app().currentUser.userImageUrl.contains("/resimler/uye/" + id + "-"));
        overTls("POST /mobil_uyelik/service.php");
        assertNull(alert());
    }

    @Test
    public void editProfileSavesNameAndPasswordAndShowsErrors() {
        String email = freshEmail();
        newUser(email, 0);
        MyProfile profile = profile(email);
        profile.findViewById(R.id.rl_edit).performClick();
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        type(edit, R.id.username, "deneme");
        edit.findViewById(R.id.btn_username).performClick();
        waitUntil(() -> alert() != null);
        // "deneme" already belongs to another member, so the backend answers with an alert.
        assertEquals("Bu kullanıcı adı kullanılıyor.", alert());

        String name = "yeni" + email.hashCode();
        type(edit, R.id.username, name);
        edit.findViewById(R.id.btn_username).performClick();
        waitUntil(() -> "Güncelleme başarılı.".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toast from the name change, so the next wait matches only the toast from the
        // password change.
        ShadowToast.reset();
        type(edit, R.id.password1, "yeni123");
        type(edit, R.id.password2, "yeni123");
        backend.Backend.seen.clear();
        edit.findViewById(R.id.btn_password).performClick();
        waitUntil(() -> "Güncelleme başarılı.".equals(ShadowToast.getTextOfLatestToast()));
        overTls("POST /esh/mobil_uyelik/service.php");
        assertEquals("yeni123", app().currentUser.userPassword);

        logOut(profile);
        // Logs in again with the new password; the name saved before must come back.
        waitUntil(logIn(email, "yeni123")::isFinishing);
        assertEquals(name, app().currentUser.userUserName);
    }

    /** The comment rows (not the ad rows) of My comments once a page is in. */
    static int commentRows(MyComments screen) {
        ListView list = screen.findViewById(R.id.list_view);
        // A page is in once the list has rows and the ProgressBar is hidden again.
        waitUntil(() -> list.getCount() > 0 && find(list.getRootView(), ProgressBar.class).getVisibility() == View.GONE);
        int data = 0;
        for (int i = 0; i < list.getCount(); i++)
            if (((ItemWrapper) list.getItemAtPosition(i)).type.equals("data")) data++;
        return data;
    }

    static UserComment comment(ListView list, int row) {
        return (UserComment) ((ItemWrapper) list.getItemAtPosition(row)).item;
    }

    @Test
    public void myCommentsPage() {
        String email = freshEmail();
        newUser(email, 25);
        MyProfile profile = profile(email);
        backend.Backend.seen.clear();
        profile.findViewById(R.id.rl_comments).performClick();
        MyComments screen = Robolectric.buildActivity(MyComments.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // Only 20 of the 25 comments come with the first page, newest first.
        assertEquals(20, commentRows(screen));
        overTls("GET /esh/mobil_uyelik/service.php");
        ListView list = screen.findViewById(R.id.list_view);
        assertEquals("Yorum 25", comment(list, 0).aciklama);
        // Scrolling to the last row loads the next page. With ad rows at 1, 9 and 17, the first
        // page fills 23 rows (20 comments and 3 ads), so more than 23 rows means the second page
        // has arrived.
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> list.getCount() > 23);
        assertEquals(25, commentRows(screen));
        assertEquals("Yorum 1", comment(list, list.getCount() - 1).aciklama);
    }

    @Test
    public void myCommentShowsRepliesAndItsNews() {
        // Uses the fixed member deneme, whose comments include the one searched for below.
        MyProfile profile = profile("deneme@example.com");
        profile.findViewById(R.id.rl_comments).performClick();
        MyComments screen = Robolectric.buildActivity(MyComments.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        commentRows(screen);
        ListView list = screen.findViewById(R.id.list_view);
        int row = 0;
        while (!"Kaleci gecenin adamıydı.".equals(comment(list, row).aciklama)) row++;
        View view = list.getAdapter().getView(row, null, list);
        assertTrue(texts(view).contains("Kırmızı SK kupada tur atladı"));

        // Tapping the comment opens Comments with its replies; the request must have gone over
        // TLS.
        list.performItemClick(view, row, row);
        Comments replies = Robolectric.buildActivity(Comments.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitUntil(() -> texts(replies.findViewById(R.id.list_view)).contains("Kesinlikle, iki penaltı kurtardı."));
        overTls("GET /api/mobil_uyelik/service.php");

        view.findViewById(R.id.rl_title).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), detail.getComponent().getClassName());
        // The title row opens NewsDetail, with the comment's news item first in the "items" extra.
        assertEquals("26", ((News) ((ArrayList<?>) detail.getSerializableExtra("items")).get(0)).hid);
    }

    /** Lays the whole list out at once, as a tall screen does; the views of the ad rows (1, 9, 17...). */
    static List<View> adRowsLaidOut(ListView list) {
        // Exact sizes of 480 by 20000 make the list lay out far more rows than a small test list
        // has. Child i then shows the row at getFirstVisiblePosition() + i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<View> ads = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (((ItemWrapper) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).type.equals("ads"))
                ads.add(list.getChildAt(i));
        return ads;
    }

    @Test
    public void myCommentsAdRowsEachHaveTheirOwnView() {
        String email = freshEmail();
        newUser(email, 12);
        MyProfile profile = profile(email);
        profile.findViewById(R.id.rl_comments).performClick();
        MyComments screen = Robolectric.buildActivity(MyComments.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // With 12 comments the ads sit at rows 1 and 9 (row 0, rows 2 to 8 and rows 10 to 13 are
        // comments), so two ad rows are expected.
        assertEquals(12, commentRows(screen));
        List<View> ads = adRowsLaidOut(screen.findViewById(R.id.list_view));
        assertEquals(2, ads.size());
        // The two ad rows must be different View objects, not one view shown in both places.
        assertNotEquals(ads.get(0), ads.get(1));
    }
}
