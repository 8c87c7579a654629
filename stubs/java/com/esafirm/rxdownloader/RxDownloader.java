// Stand-in for RxDownloader: download(url, name) enqueues the file with Android's DownloadManager
// (into the public Downloads folder, a notification when done) and returns an rx Observable that
// emits the downloaded file's path when DownloadManager reports that download complete, or an error
// when it failed.
package com.esafirm.rxdownloader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxDownloader {
    private final Context context;

    private RxDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RxDownloader getInstance(Context context) {
        return new RxDownloader(context);
    }

    public Observable<String> download(String url, String name) {
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        final long id = manager.enqueue(request);
        final AsyncSubject<String> result = AsyncSubject.create();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) return;
                context.unregisterReceiver(this);
                try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
                    if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        result.onNext(Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))).getPath());
                        result.onCompleted();
                    } else {
                        result.onError(new IllegalStateException("Download failed: " + url));
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else context.registerReceiver(receiver, filter);
        return result.asObservable();
    }
}
