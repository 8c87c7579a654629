package com.draralia.kralspor.videoplayerapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.draralia.kralspor.samplevideoplayer.SampleVideoPlayer;
import com.draralia.kralspor.samplevideoplayer.VideoPlayer;

/**
 * Holds the content player in R.layout.fragment_video. Ads would play in the same player; none
 * does here, so it only plays the content and keeps its position across a pause.
 */
public class VideoPlayerWithAdPlayback extends FrameLayout {

    private SampleVideoPlayer mVideoPlayer;
    private String mContentVideoUrl;
    /**
     * Position in milliseconds saved by pauseContent; -1 when the content is not paused.
     */
    private int mSavedContentVideoPosition = -1;

    public VideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoPlayer = new SampleVideoPlayer(context);
        addView(mVideoPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public VideoPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    /**
     * A new content video starts from its beginning.
     */
    public void setContentVideoPath(String contentVideoUrl) {
        mContentVideoUrl = contentVideoUrl;
        mSavedContentVideoPosition = -1;
    }

    public void playContent() {
        mVideoPlayer.setVideoPath(mContentVideoUrl);
        mVideoPlayer.play();
    }

    public void pauseContent() {
        mSavedContentVideoPosition = mVideoPlayer.getCurrentPosition();
        mVideoPlayer.pause();
    }

    /**
     * Plays on from where pauseContent stopped; does nothing when the content was not paused.
     */
    public void resumeContent() {
        if (mSavedContentVideoPosition < 0)
            return;
        mVideoPlayer.seekTo(mSavedContentVideoPosition);
        mVideoPlayer.play();
        mSavedContentVideoPosition = -1;
    }
}
