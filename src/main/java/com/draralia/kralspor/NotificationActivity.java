/*
 * Routes a tapped push notification. It reads the push type, which defaults to "news", and an id.
 * If the "iamOn" preference is true, it opens the matching screen directly. Otherwise it starts
 * MainDeck in a new task and forwards the type and id there. The activity finishes right away in
 * every case but the version update, where the dialog keeps it open until it is cancelled or the
 * update button is tapped.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.draralia.kralspor.model.News;

import java.util.ArrayList;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        String pushType = intent.getStringExtra("type");
        if(pushType==null) pushType = "news";
        // The id defaults to 0, and a news push with an id of 0 or less opens no screen.
        int pushId = intent.getIntExtra("id",0);


        SharedPreferences sprefs = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
        boolean isAppRunning = sprefs.getBoolean("iamOn", false);
        if(isAppRunning){
            if(pushType.equalsIgnoreCase("news")){ //News
                if(pushId > 0){
                    Intent outIntent = new Intent(this,NewsDetail.class);
                    outIntent.putExtra("indexNo", 0);
                    // The detail screen gets a one-item list at index 0 whose only field set is
                    // hid.
                    outIntent.putExtra("items", getNewsData(pushId));
                    outIntent.putExtra("categoryId", "");
                    outIntent.putExtra("categoryName", "");
                    outIntent.putExtra("fromManset", false);
                    outIntent.putExtra("fromPush", true);
                    startActivity(outIntent);
                }
            } else if(pushType.equalsIgnoreCase("gallery")){ //Gallery
                // No screen opens for a gallery push; the activity just finishes.
                finish();
                return;
            } else if(pushType.equalsIgnoreCase("video")){ //Video
                Intent outIntent = new Intent(this,VideoPlayerFullScreen.class);
                outIntent.putExtra("url",pushId); //we are passing ID
                startActivity(outIntent);
            } else if(pushType.equalsIgnoreCase("1")){ //Change Version
                //open Playstore
                showAlertDialogForVersion();
                // Returning here skips the finish below, so the dialog stays on screen.
                return;
            }
        } else {
            Intent outIntent = new Intent(this,MainDeck.class);
            // FLAG_ACTIVITY_NEW_TASK is set here, where the app is not marked as running.
            outIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            outIntent.putExtra("fromPush", true);
            outIntent.putExtra("type",pushType);
            outIntent.putExtra("id",pushId);
            startActivity(outIntent);
        }
        finish();
    }

    /**
     * Wraps the push id in a list; e.g. pushId 42 gives one News whose hid is "42".
     */
    private ArrayList<News> getNewsData(int pushId){
        ArrayList<News> data = new ArrayList<News>();
        News model = new News();
        model.hid = String.valueOf(pushId);
        data.add(model);
        return data;
    }

    /**
     * Tries the market scheme first and falls back to the web store page when no activity handles
     * it; the activity finishes either way.
     */
    private void openPlaystore(String internalPackageName){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + internalPackageName));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + internalPackageName)));
        }
        finish();
    }
    /**
     * Cancelling the dialog finishes the activity; the update button opens the store, which also
     * finishes it.
     */
    private void showAlertDialogForVersion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Yeni versiyonumuzu Google Play Store'dan yükleyebilirsiniz.")
                .setTitle("Yeni Versiyon")
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .setPositiveButton("Güncelle",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                openPlaystore("com.draralia.kralspor");
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
