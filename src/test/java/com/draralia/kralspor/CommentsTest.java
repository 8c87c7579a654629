/*
 * Stores comments on the backend over HTTP, opens the Comments screen for a news id and checks
 * what it lists and how votes behave. post returns the new comment's id, and open waits until the
 * loading spinner is gone. comments and row read the ListView's ItemWrapper items: comments skips
 * ad rows, and row scrolls the wanted comment into view. Each test uses its own hid (8801, 8802),
 * so comments that other tests store on the shared backend do not mix in.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draralia.kralspor.model.Comment;
import com.draralia.kralspor.model.ItemWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The comments of a news (Comments with "hid", as NewsDetail's comments button opens it). */
public class CommentsTest extends AppTest {

    /** Posts the form to the backend; the id it answers. */
    static String post(String url, String form) {
        // Writing to the output stream makes the request a POST. The answer is read whole (the \A
        // delimiter), and the first "id":"digits" pair is taken. If there is no id, group(1)
        // throws, and that is rethrown as an AssertionError like any IO failure.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
            Matcher id = Pattern.compile("\"id\":\"(\\d+)\"").matcher(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            id.find();
            return id.group(1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Stores a guest's comment on the backend (as the app's add-comment form sends it); its id. */
    static String post(String form) {
        return post("http://sports.newsportal.example/kral/sayfalar/yorum_gonder.php", form + "&userid=0&avatar=5");
    }

    static Comments open(String hid) {
        Comments screen = Robolectric.buildActivity(Comments.class, new Intent().putExtra("hid", hid).putExtra("isMeydan", false)).setup().get();
        // The spinner turning GONE marks the first page as loaded.
        waitUntil(() -> screen.findViewById(R.id.spinner).getVisibility() == View.GONE);
        return screen;
    }

    /** The comments listed (ad rows left out). */
    static List<Comment> comments(Comments screen) {
        ListView list = screen.findViewById(R.id.list_view);
        List<Comment> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            if (((ItemWrapper) list.getItemAtPosition(i)).type.equals("data"))
                out.add((Comment) ((ItemWrapper) list.getItemAtPosition(i)).item);
        return out;
    }

    /** The shown row of the comment with the body. */
    static View row(Comments screen, String body) {
        ListView list = screen.findViewById(R.id.list_view);
        // setSelection only scrolls; the row view exists only after layout. So the code waits
        // until the position is within the visible range, then gets the child index as the
        // position minus the first visible position.
        for (int i = 0; i < list.getCount(); i++)
            if (((ItemWrapper) list.getItemAtPosition(i)).item instanceof Comment
                    && ((Comment) ((ItemWrapper) list.getItemAtPosition(i)).item).body.equals(body)) {
                int at = i;
                list.setSelection(at);
                waitUntil(() -> list.getFirstVisiblePosition() <= at && at <= list.getLastVisiblePosition());
                return list.getChildAt(at - list.getFirstVisiblePosition());
            }
        throw new AssertionError("no comment " + body);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int icon(View row, int id) {
        // Icons are compared by the drawable resource each was created from, which the shadow
        // records.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagedListWithAReplyUnderItsComment() {
        // Twelve comments and one reply are stored. The first page shows ten, newest first ("Yorum
        // 12" down to "Yorum 3"). The reply is posted with hid set to the first comment's id and
        // cevap=1.
        String first = post("hid=8801&isim=Okur&yorum=Yorum+1");
        for (int i = 2; i <= 12; i++)
            post("hid=8801&isim=Okur&yorum=Yorum+" + i);
        post("hid=" + first + "&cevap=1&isim=Cevapçı&yorum=Cevap");
        Comments screen = open("8801");
        List<String> bodies = new ArrayList<>();
        for (Comment c : comments(screen))
            bodies.add(c.body);
        assertEquals(10, bodies.size());
        assertEquals("Yorum 12", bodies.get(0));
        assertEquals("Yorum 3", bodies.get(9));

        ListView list = screen.findViewById(R.id.list_view);
        // Selecting the last row on every poll drives paging until all 13 entries are listed; the
        // reply follows "Yorum 1" at index 12.
        waitUntil(() -> {
            list.setSelection(list.getCount() - 1);
            return comments(screen).size() == 13;
        });
        assertEquals("Yorum 1", comments(screen).get(11).body);
        Comment reply = comments(screen).get(12);
        assertEquals("Cevapçı: Cevap", reply.title + ": " + reply.body);
        View replyRow = row(screen, "Cevap");
        // A reply row shows the subcomment icon and hides the answer button, while a top-level
        // comment keeps the button.
        assertEquals(View.VISIBLE, replyRow.findViewById(R.id.subcomment_icon).getVisibility());
        assertEquals(View.GONE, replyRow.findViewById(R.id.answer).getVisibility());
        assertEquals(View.VISIBLE, row(screen, "Yorum 1").findViewById(R.id.answer).getVisibility());
    }

    @Test
    public void aVoteCountsOncePerCommentAndIsKeptAcrossARestart() {
        post("hid=8802&isim=Okur&yorum=A");
        post("hid=8802&isim=Okur&yorum=B");
        Comments screen = open("8802");
        // A like, a repeated like and then a dislike on B leave it at "1 0", so only the first
        // vote on a comment is counted; A gets its single dislike.
        row(screen, "B").findViewById(R.id.like).performClick();
        row(screen, "B").findViewById(R.id.like).performClick();
        row(screen, "B").findViewById(R.id.dislike).performClick();
        row(screen, "A").findViewById(R.id.dislike).performClick();
        View b = row(screen, "B"), a = row(screen, "A");
        assertEquals("1 0", text(b, R.id.item_like) + " " + text(b, R.id.item_dislike));
        assertEquals("0 1", text(a, R.id.item_like) + " " + text(a, R.id.item_dislike));
        screen.finish();

        // A new MainApplication, attached to the same base context and created again, acts as a
        // restart, so the vote icons must come from what was stored, not from the old instance.
        MainApplication restarted = new MainApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        restarted.onCreate();
        screen = open("8802");
        b = row(screen, "B");
        assertEquals(R.drawable.like_selected, icon(b, R.id.like));
        assertEquals(R.drawable.dislike, icon(b, R.id.dislike));
        assertEquals(R.drawable.dislike_selected, icon(row(screen, "A"), R.id.dislike));
        b.findViewById(R.id.like).performClick();
        b = row(screen, "B");
        assertEquals("1 0", text(b, R.id.item_like) + " " + text(b, R.id.item_dislike));
    }
}
