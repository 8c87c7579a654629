/*
 * Plays the fixed videoUrl in a VideoView with a media controller, and stores the "channel" extra
 * from the intent in currentChannel. A static helper pulls a video id out of a link. It reads the
 * "v" query parameter, or, for links with no query that contain "embed", it takes the text after
 * the last slash.
 */
package com.draralia.kralspor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.draralia.kralspor.model.Channel;

import java.net.URL;

public class YoutubePlayer extends BaseActivity {
    
    private VideoView videoView;
    private Channel currentChannel;
    private String videoUrl;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_player);
    
        Intent intent = getIntent();
        currentChannel = (Channel) intent.getSerializableExtra("channel");
        
        videoView = (VideoView) findViewById(R.id.video_player);
        videoUrl = "https://www.googleapis.com/youtube/v3/videos?id=7lCDEYXw3mM&key=YOUR_API_KEY";
        Uri video = Uri.parse(videoUrl);
        videoView.setVideoURI(video);
        
        MediaController mediaController = new MediaController(YoutubePlayer.this);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
                
        // Playback is requested straight after the URI is set, and the controller is shown at
        // once.
        videoView.start();
        mediaController.show();
    }
    
    
    
    /**
     * Returns null for text that URL cannot parse, and for a link with no query that does not
     * contain "embed". A link ending in /embed/abc with no query gives "abc".
     */
    protected static String extractYoutubeId(String url) {
        try {          
            String query = new URL(url).getQuery();
            if (query == null) {
                if (url.contains("embed")) {
                    return url.substring(url.lastIndexOf("/") + 1);
                }
                else {
                    return null;
                }
            }
            
            // For the query "t=5&v=abc" the scan gives "abc". When "v" appears more than once, the
            // last value wins.
            String[] params = query.split("&");
            String id = null;
            for (String row : params) {
                // a malformed parameter ends the scan, keeping the id found so far
                try {
                    String[] keyValue = row.split("=");
                    if (keyValue[0].equals("v")) {
                        // A bare "v=" counts as malformed: split drops the empty trailing value,
                        // so index 1 throws and ends the scan.
                        id = keyValue[1];
                    }
                } catch (Exception e) {
                    break;
                }
            }
            return id;
        } catch (Exception e) {
            return null;
        }
    }
}
