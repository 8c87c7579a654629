/*
 * Plays one video full screen. The title and the start position come from the intent. The source
 * is either a "url" string or, when that extra is absent, a video looked up by id in a fetched
 * list. A progress spinner stays visible until the player is prepared; playback then starts at the
 * saved position. The title appears and disappears together with the media controller. The screen
 * closes itself when playback ends.
 */
package com.draralia.kralspor;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.data.WebServiceClient;
import com.draralia.kralspor.data.WebServiceClientListener;
import com.draralia.kralspor.model.Media;

import java.util.List;

public class VideoPlayerFullScreen extends BaseActivity {

    private TextView videoTitle;
    private ProgressBar spinner;
    int currenttime = 0;
    private VideoView videoView;
    private MainApplication app;
    
    @Override
    public void finish() {
        super.finish();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_full_screen);
        
        app = MainApplication.getInstance();
        spinner = (ProgressBar) findViewById(R.id.spinner);
        videoTitle = (TextView) findViewById(R.id.title);
        
        Intent intent = getIntent();
        videoTitle.setText(intent.getStringExtra("title"));
        // The position goes to seekTo, so it is in milliseconds; 0 starts from the beginning.
        currenttime = intent.getIntExtra("position", 0);
        
        String url = intent.getStringExtra("url");

        videoView = (VideoView) findViewById(R.id.video_player);
        // A video push puts the video's id under "url": its file is looked up in the latest videos.
        if (url == null)
            findVideo(String.valueOf(intent.getIntExtra("url", 0)));
        else
            videoView.setVideoURI(Uri.parse(url));

        // This anonymous subclass keeps the title in step with the controller: the title hides and
        // shows with its controls.
        MediaController mediaController = new MediaController(this) {
            @Override
            public void hide() {
                super.hide();
                videoTitle.setVisibility(View.GONE);
            }

            @Override
            public void show() {
                super.show();
                videoTitle.setVisibility(View.VISIBLE);
            }
        };
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                spinner.setVisibility(View.GONE);
                videoView.start();
                // The seek runs once the player is prepared, so the saved offset only applies
                // after a source has been set.
                videoView.seekTo(currenttime);
            }
        });
                
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finishing on completion returns the user to the previous screen without a manual
                // back press.
                finish();
            }
        });
    }

    private void findVideo(final String id) {
        // Fetches one page of videos with a single GET; the id is matched against the hid field of
        // each returned entry.
        new WebServiceClient(this, RequestTypes.VIDEO_LIST, Constants.VIDEOS_BY_CATEGORY_URL + "0&l=10&s=1", 10000, "GET", null, new WebServiceClientListener() {
            @Override
            public void dataReady(List<?> result, String error, double statusCode) {
                // On an error, or when no hid matches, no URI is set and the spinner keeps
                // showing. If several entries match, the last one wins.
                if (error == null)
                    for (Media m : (List<Media>) result)
                        if (id.equals(m.hid))
                            videoView.setVideoURI(Uri.parse(m.download_link));
            }
        });
    }

    @Override

    protected void onPause() {
        setOnSight(false);
        super.onPause();

    }
    
    @Override
    public void onResume() {
        super.onResume();
        setOnSight(true);
        // Each resume sends one page hit under the video player path.
        app.sendHitsToGoogleAnalytics(this, "/android/VideoPlayer");
    }
    
}
