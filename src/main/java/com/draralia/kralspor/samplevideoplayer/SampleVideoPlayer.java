package com.draralia.kralspor.samplevideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The content player: a VideoView that tells its PlayerCallbacks when it plays, pauses, resumes
 * after a pause, completes or fails. start and pause are overridden, so a tap on the media
 * controller is reported too. setVideoPath, seekTo, getCurrentPosition, getDuration and
 * stopPlayback are VideoView's own.
 */
public class SampleVideoPlayer extends VideoView implements VideoPlayer {

    private final List<PlayerCallback> mVideoPlayerCallbacks = new ArrayList<>();
    private MediaController mMediaController;
    private boolean mPaused;

    public SampleVideoPlayer(Context context) {
        super(context);
        mMediaController = new MediaController(context);
        enablePlaybackControls();

        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onCompleted();
                }
            }
        });
        // Returning true stops VideoView's own error dialog; the callbacks handle it.
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                for (PlayerCallback callback : mVideoPlayerCallbacks) {
                    callback.onError();
                }
                return true;
            }
        });
    }

    @Override
    public void start() {
        super.start();
        // A start after a pause is a resume; any other start is a play.
        for (PlayerCallback callback : mVideoPlayerCallbacks) {
            if (mPaused)
                callback.onResume();
            else
                callback.onPlay();
        }
        mPaused = false;
    }

    @Override
    public void pause() {
        super.pause();
        mPaused = true;
        for (PlayerCallback callback : mVideoPlayerCallbacks) {
            callback.onPause();
        }
    }

    @Override
    public void play() {
        start();
    }

    @Override
    public void addPlayerCallback(PlayerCallback callback) {
        mVideoPlayerCallbacks.add(callback);
    }

    @Override
    public void removePlayerCallback(PlayerCallback callback) {
        mVideoPlayerCallbacks.remove(callback);
    }

    @Override
    public void disablePlaybackControls() {
        setMediaController(null);
    }

    @Override
    public void enablePlaybackControls() {
        setMediaController(mMediaController);
    }
}
