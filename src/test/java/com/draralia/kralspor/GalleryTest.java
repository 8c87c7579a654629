/*
 * Drives MainDeck's Photos and Videos tabs and the screens they open. It covers paging and
 * category filtering through the Categories screen, the gallery pager with its photo dialogs,
 * guest comments on galleries and videos, separate views for ad rows, and that a non-JSON config
 * answer is not saved. tab, tapped, tapRow and photosOf chain together. Each waits on the main
 * looper for rows, taps one and builds the next activity from the intent Robolectric recorded.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.draralia.kralspor.model.ItemWrapper;
import com.draralia.kralspor.model.Media;
import com.draralia.kralspor.videoplayerapp.MyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The Photos tab, its galleries and their comments; video comments. */
public class GalleryTest extends AppTest {

    /** Shows the tab and waits for its first rows. */
    static RecyclerView tab(final MainDeck deck, final String tag) {
        ((TabHost) deck.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // Switching tabs adds the fragment through a transaction, so the code waits for its tag
        // before reading the RecyclerView, then waits again for a laid-out child.
        waitUntil(() -> deck.getFragmentManager().findFragmentByTag(tag) != null);
        final RecyclerView list = deck.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /** Taps the row at the position and gives the intent of the screen it starts. */
    static Intent tapped(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null until the position is laid out, so the row is
        // scrolled to and waited for before the click.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    static <T extends Activity> T tapRow(RecyclerView list, int position, Class<T> next) {
        Intent started = tapped(list, position);
        // A tap that opens a different screen fails here instead of building the wrong activity.
        assertEquals(next.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(next, started).setup().get();
    }

    static View withText(View view, String text) {
        // The search is depth-first in child order, so the first matching TextView wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView()).toString();
    }

    /** The Photos tab filtered by the category picked from the menu on the Categories screen. */
    static RecyclerView photosOf(MainDeck deck, String category) {
        RecyclerView list = tab(deck, "Photos");
        deck.getSupportActionBar().getCustomView().findViewById(R.id.menu).performClick();
        // The menu is started for a result, so the picked category reaches the deck only when
        // receiveResult hands over Categories' result code and intent.
        ShadowActivity.IntentForResult menu = shadowOf(deck).getNextStartedActivityForResult();
        assertEquals("Photos", menu.intent.getStringExtra("type"));
        Categories categories = Robolectric.buildActivity(Categories.class, menu.intent).setup().get();
        ListView rows = categories.findViewById(R.id.list_view);
        waitUntil(() -> rows.getCount() > 1);
        shadowOf(rows).populateItems();
        assertEquals(Arrays.asList("Tüm Galeriler", "Maç Fotoğrafları", "Tribünden"), texts(rows));
        // The row is found by its text, so category must be one of the three listed names, or
        // indexOf gives -1.
        shadowOf(rows).performItemClick(texts(rows).indexOf(category));
        assertTrue(categories.isFinishing());
        shadowOf(deck).receiveResult(menu.intent, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void photosTabPagesFiltersAndOpensGalleryAndViewer() {
        MainDeck deck = launch();
        final RecyclerView list = tab(deck, "Photos");
        // The first page holds ten galleries; scrolling to the last row loads one more, making
        // eleven.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Voleybolda final heyecanı", "4 fotoğraf | 0 yorum"), texts(list.getChildAt(0)));
        list.scrollToPosition(9);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        waitUntil(() -> list.findViewHolderForAdapterPosition(10) != null);
        assertEquals("Deplasman yolculuğu", texts(list.findViewHolderForAdapterPosition(10).itemView).get(0));

        photosOf(deck, "Maç Fotoğrafları");
        assertTrue(texts(deck.getSupportActionBar().getCustomView()).contains("Foto Galeri / Maç Fotoğrafları"));
        assertEquals(4, list.getAdapter().getItemCount());

        GalleryVerticalPager gallery = tapRow(list, 0, GalleryVerticalPager.class);
        StickyListHeadersListView photos = gallery.findViewById(R.id.list_view);
        waitUntil(() -> photos.getCount() > 0);
        assertEquals(5, photos.getCount()); // four photos and the ad row closing the gallery
        // The first photo row reads "1/4" with its caption and the gallery title; shown is passed
        // as the message so a failure prints the texts.
        assertTrue(shown(gallery), shown(gallery).startsWith("[1/4, Smaç anı, Voleybolda final heyecanı, 0, 2/4, Blok"));
        // the fifth tapped photo also asks for the interstitial, which the ad stand-in never fills
        for (int i = 0; i < 5; i++) {
            // Taps cycle over the four photos (i % 4 gives 0, 1, 2, 3, 0). Each tap must show a
            // dialog, which is dismissed before the next, so five dialogs are recorded.
            ListView rows = photos.getWrappedList();
            rows.performItemClick(rows.getChildAt(i % 4), i % 4, i % 4);
            waitUntil(() -> true);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(5, ShadowDialog.getShownDialogs().size());
    }

    /** Opens the comments, checks the listed ones, adds one as a guest and finds it on reopening. */
    static void commentsAndAdd(Intent comments, String listed, String added) {
        // Comments are added through AddComment with a name, a body and the third avatar, then
        // sent from the menu. PhotoComments is rebuilt from the same intent to find the stored
        // comment.
        PhotoComments list = Robolectric.buildActivity(PhotoComments.class, comments).setup().get();
        waitUntil(() -> ((ListView) list.findViewById(R.id.list_view)).getCount() > 0);
        assertTrue(shown(list), shown(list).contains(listed));
        list.findViewById(R.id.rl_AddComment).performClick();
        AddComment add = Robolectric.buildActivity(AddComment.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.comment_name)).setText("Misafir");
        ((EditText) add.findViewById(R.id.comment_body)).setText(added);
        add.findViewById(R.id.user_photo).performClick();
        GridView avatars = add.findViewById(R.id.grid_view);
        waitUntil(() -> avatars.getChildCount() > 0);
        avatars.getChildAt(2).performClick();
        shadowOf(add).clickMenuItem(R.id.send);
        // AddComment finishing marks the end of the send.
        waitUntil(add::isFinishing);
        PhotoComments again = Robolectric.buildActivity(PhotoComments.class, comments).setup().get();
        waitUntil(() -> shown(again).contains(added));
        assertTrue(shown(again), shown(again).contains("Misafir"));
    }

    @Test
    public void galleryAndVideoCommentsListAndAdd() {
        MainDeck deck = launch();
        GalleryVerticalPager gallery = tapRow(photosOf(deck, "Tribünden"), 1, GalleryVerticalPager.class);
        waitUntil(() -> withText(gallery.getWindow().getDecorView(), "Tribünlerde koreografi") != null);
        withText(gallery.getWindow().getDecorView(), "Tribünlerde koreografi").performClick();
        Intent comments = shadowOf(gallery).getNextStartedActivity();
        // Gallery comments open PhotoComments with type 2; a video's comments open the same screen
        // with type 3.
        assertEquals(2, comments.getIntExtra("type", 0));
        commentsAndAdd(comments, "Koreografi muhteşemdi.", "Bayraklar çok güzeldi.");

        MyActivity video = tapRow(tab(deck, "Videos"), 4, MyActivity.class);
        video.findViewById(R.id.comments).performClick();
        comments = shadowOf(video).getNextStartedActivity();
        assertEquals(3, comments.getIntExtra("type", 0));
        commentsAndAdd(comments, "Penaltılar çok heyecanlıydı.", "Kaleci döktürdü.");
    }

    @Test
    public void photoCommentsAdRowsEachHaveTheirOwnView() {
        // Twelve comments on hid 8897 give 14 rows, and the two rows beyond the comments are the
        // ad rows checked below.
        for (int i = 1; i <= 12; i++)
            CommentsTest.post("hid=8897&tid=2&isim=Okur&yorum=Foto+" + i);
        PhotoComments list = Robolectric.buildActivity(PhotoComments.class, new Intent().putExtra("hid", "8897").putExtra("type", 2)).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        waitUntil(() -> rows.getCount() == 14 && list.findViewById(R.id.spinner).getVisibility() == View.GONE);
        java.util.List<View> ads = AccountTest.adRowsLaidOut(rows);
        assertEquals(2, ads.size());
        org.junit.Assert.assertNotEquals(ads.get(0), ads.get(1));
    }

    @Test
    public void eachAdRowOfTheGalleryShowsItsOwnAdView() {
        // The intent's galleries extra is read back, extended with a second gallery and put again,
        // so onLoadMore has a next gallery to append.
        Intent opened = tapped(photosOf(launch(), "Maç Fotoğrafları"), 0);
        ArrayList<Media> galleries = (ArrayList<Media>) opened.getSerializableExtra("galleries");
        Media next = new Media();
        next.hid = "2";
        next.title = "Kupada penaltı gecesi";
        galleries.add(next); // the next gallery, closed by its own ad row
        GalleryVerticalPager gallery = Robolectric.buildActivity(GalleryVerticalPager.class, opened.putExtra("galleries", galleries)).setup().get();
        StickyListHeadersListView photos = gallery.findViewById(R.id.list_view);
        waitUntil(() -> photos.getCount() > 0);
        gallery.onLoadMore();
        List<Integer> ads = new ArrayList<>();
        // Ad rows are found by their ItemWrapper type "ads"; the wait ends once the next gallery's
        // ad row makes a second one.
        waitUntil(() -> {
            ads.clear();
            for (int i = 0; i < photos.getCount(); i++)
                if ("ads".equals(((ItemWrapper) photos.getAdapter().getItem(i)).type))
                    ads.add(i);
            return ads.size() > 1;
        });
        ViewGroup parent = photos.getWrappedList();
        // getView with a null convertView must give a different object for each ad position.
        assertNotSame(photos.getAdapter().getView(ads.get(0), null, parent), photos.getAdapter().getView(ads.get(1), null, parent));
    }

    @Test
    public void brokenConfigAnswerIsNotKeptForTheCategories() {
        Intent photos = new Intent(RuntimeEnvironment.getApplication(), Categories.class).putExtra("type", "Photos");
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config.json");
        // The saved config.json is deleted first, so whether it exists afterwards shows if the
        // answer was kept.
        config.delete();
        // The HTML answer with status 200 applies until the finally block resets it with
        // answer(..., 0, null). The reset runs even if the wait fails, so later tests get the
        // normal config.
        backend.Backend.answer("config.php", 200, "<html>Bakım çalışması</html>");
        try {
            Categories broken = Robolectric.buildActivity(Categories.class, photos).setup().get();
            waitUntil(() -> broken.findViewById(R.id.spinner).getVisibility() == View.GONE);
        } finally {
            backend.Backend.answer("config.php", 0, null);
        }
        // The HTML answer left no file; the next, normal answer saves it once the categories are
        // listed.
        assertFalse(config.exists());
        Categories categories = Robolectric.buildActivity(Categories.class, photos).setup().get();
        ListView rows = categories.findViewById(R.id.list_view);
        waitUntil(() -> rows.getCount() > 1);
        assertTrue(config.exists());
    }
}
