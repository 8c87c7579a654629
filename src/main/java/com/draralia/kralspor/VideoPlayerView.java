/*
 * Creates a screen that only shows the video_player_view layout.
 */
package com.draralia.kralspor;

import android.os.Bundle;
import android.widget.ProgressBar;

public class VideoPlayerView extends BaseActivity {

    private ProgressBar spinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_view);
    }
}
