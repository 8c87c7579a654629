/*
 * Drives AddComment from a comments screen opened by CommentsTest.open: write taps a button, picks
 * the first menu entry and builds the form from the intent that started, type fills a field and
 * send presses the send menu item. A guest must give a name and pick an avatar before anything is
 * sent. A member's name is filled in and locked, and their reply is stored under the chosen
 * comment. After sending, the tests open the thread again to read what the backend stored.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.draralia.kralspor.model.Comment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Writing a comment from the comments screen (AddComment). */
public class AddCommentTest extends AppTest {

    /** Picks "Yorum Yaz" in the menu the button opened; the form it opens. */
    static AddComment write(Comments comments, View button) {
        button.performClick();
        // The menu appears after the click, so the test waits until its list exists before reading
        // it.
        waitUntil(() -> comments.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list) != null);
        ListView menu = comments.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        // ListView positions count header views, so the header count is the position of the menu's
        // first entry.
        shadowOf(menu).performItemClick(menu.getHeaderViewsCount());
        return Robolectric.buildActivity(AddComment.class, shadowOf(comments).getNextStartedActivity()).setup().get();
    }

    static void type(AddComment form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static void send(AddComment form) {
        // Sending goes through the activity's options menu, not through a button in the layout.
        shadowOf(form).clickMenuItem(R.id.send);
    }

    @Test
    public void guestGivesANameAndChoosesAnAvatar() {
        Comments comments = CommentsTest.open("8803");
        AddComment form = write(comments, comments.findViewById(R.id.rl_AddComment));
        type(form, R.id.comment_body, "Misafir yorumu");
        send(form);
        // The name check runs before the avatar check, so the avatar toast shows up only once a
        // name is given.
        assertEquals("Adınızı ve yorumunuzu giriniz.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        type(form, R.id.comment_name, "Misafir");
        send(form);
        assertEquals("Avatar seçiniz.", ShadowToast.getTextOfLatestToast());
        GridView avatars = form.findViewById(R.id.grid_view);
        waitUntil(() -> avatars.getChildCount() > 2);
        // Picks the third avatar in the grid; the stored comment records it as avatar 3, and
        // picking one hides the grid.
        avatars.getChildAt(2).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.rl_gridview).getVisibility());
        backend.Backend.seen.clear();
        send(form);
        waitUntil(form::isFinishing);
        AccountTest.overTls("POST /kral/sayfalar/yorum_gonder.php");

        // Comments come back newest first, so the guest's comment is at index 0.
        Comment sent = CommentsTest.comments(CommentsTest.open("8803")).get(0);
        assertEquals("Misafir: Misafir yorumu (avatar 3)", sent.title + ": " + sent.body + " (avatar " + sent.userIcon + ")");
    }

    @Test
    public void memberRepliesToAComment() {
        // Posts the question straight to the backend; the value returned must equal the commentId
        // the reply form gets.
        String question = CommentsTest.post("hid=8804&isim=Okur&yorum=Soru");
        String member = "uye" + System.nanoTime();
        MainApplication app = MainApplication.getInstance();
        // Marks a member as logged in directly on MainApplication, with an id from a new sign-up,
        // without going through Login.
        app.loginOK = true;
        app.currentUser.userId = CommentsTest.post("http://www.newsportal.example/api/mobil_uyelik/service.php",
                "method=yeniKayit&kullanici_adi=" + member + "&adi=Uye&sifre=12345&email=" + member + "@example.com");
        app.currentUser.userUserName = member;
        Comments comments = CommentsTest.open("8804");
        // Opens the form from the answer button on the question's row, not from the general
        // add-comment button.
        AddComment form = write(comments, CommentsTest.row(comments, "Soru").findViewById(R.id.answer));
        assertEquals(question, form.getIntent().getStringExtra("commentId"));
        EditText name = form.findViewById(R.id.comment_name);
        assertEquals(member, name.getText().toString());
        // The member's name is filled in and the field is disabled, so the member can't change it.
        assertFalse(name.isEnabled());
        type(form, R.id.comment_body, "Cevabım");
        send(form);
        waitUntil(form::isFinishing);

        List<Comment> thread = CommentsTest.comments(CommentsTest.open("8804"));
        assertEquals("Soru", thread.get(0).body);
        // The reply appears right after the question, with subcomment 1.
        assertEquals(member + ": Cevabım (reply 1)", thread.get(1).title + ": " + thread.get(1).body + " (reply " + thread.get(1).subcomment + ")");
    }

    @Test
    public void commentsAdRowsEachHaveTheirOwnView() {
        // 12 comments give ad rows at positions 1 and 9, the same count as in the AccountTest
        // case.
        for (int i = 1; i <= 12; i++)
            CommentsTest.post("hid=8805&isim=Okur&yorum=Yorum+" + i);
        Comments comments = CommentsTest.open("8805");
        List<View> ads = AccountTest.adRowsLaidOut(comments.findViewById(R.id.list_view));
        assertEquals(2, ads.size());
        assertNotEquals(ads.get(0), ads.get(1));
    }
}
