/*
 * Walks the Settings screen opened from the Others tab: it turns push off, sets the font seekbar,
 * picks a refresh interval from a dialog and clears the image cache, then reopens the screen to
 * see each choice kept. It ends by checking that the chosen interval steers
 * MainApplication.checkLastAction and that the push switch stops FBMS from posting.
 */
package com.draralia.kralspor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

public class SettingsTest extends AppTest {

    /** The shown row; 0 is the font size header. */
    static View row(ListView list, int position) {
        // Rows may not exist right after setup, so this waits for the row before returning it.
        waitUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    @Test
    public void gearOpensSettingsAndEachChoiceIsKept() throws Exception {
        MainDeck deck = OthersTest.deckOn("Others").get();
        // On the Others tab the button with id search opens Settings, not the search screen.
        deck.findViewById(R.id.search).performClick();
        Intent open = shadowOf(deck).getNextStartedActivity();
        assertEquals(Settings.class.getName(), open.getComponent().getClassName());
        Settings settings = Robolectric.buildActivity(Settings.class, open).setup().get();
        final ListView list = settings.findViewById(R.id.list_view);

        ((Switch) row(list, 1).findViewById(R.id.mode_push)).performClick();
        ((SeekBar) settings.findViewById(R.id.seekbar)).setProgress(4);
        // Row 3 is the refresh interval, and clicking it opens a single-choice dialog.
        list.performItemClick(row(list, 3), 3, 3);
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing entry 2 and confirming with the positive button sets the interval that later
        // reads "10 dk.".
        times.getListView().performItemClick(null, 2, 2);
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Glide.tearDown(); // Glide outlives the test's application, whose cache folder is new
        File cached = new File(settings.getCacheDir(), "image_manager_disk_cache/picture.0");
        cached.getParentFile().mkdirs();
        // A file placed in Glide's disk cache folder lets the test see that the cache was emptied.
        assertTrue(cached.createNewFile());
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals("Ön bellek temizlendi.", ShadowToast.getTextOfLatestToast());
        // The toast comes at once but the file is removed later, so the test waits for it to go.
        waitUntil(() -> !cached.exists());

        settings = Robolectric.buildActivity(Settings.class, open).setup().get();
        final ListView again = settings.findViewById(R.id.list_view);
        assertFalse(((Switch) row(again, 1).findViewById(R.id.mode_push)).isChecked());
        assertEquals(4, ((SeekBar) settings.findViewById(R.id.seekbar)).getProgress());
        TextView sample = settings.findViewById(R.id.dummy_text);
        // Progress 4 gives a 20sp sample text; the expected value converts sp to pixels with the
        // screen's metrics and allows 0.01 of rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, settings.getResources().getDisplayMetrics()), sample.getTextSize(), 0.01);
        assertEquals("10 dk.", ((TextView) row(again, 3).findViewById(R.id.value)).getText().toString());

        // The home feed refreshes by the chosen interval: 6 minutes after a refresh is not yet due.
        SharedPreferences prefs = settings.getSharedPreferences(settings.getString(R.string.preferences_name), Context.MODE_PRIVATE);
        prefs.edit().putLong("home_last_refresh_time", System.currentTimeMillis() - 6 * 60000).commit();
        // With the 10-minute interval, a refresh 6 minutes ago is not yet due (6 < 10), so
        // checkLastAction returns false.
        assertFalse(MainApplication.getInstance().checkLastAction());
        // With the push switch off, a push posts no notification.
        Robolectric.setupService(FBMS.class).onMessageReceived(new RemoteMessage(Collections.singletonMap("id", "30")));
        assertTrue(shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
