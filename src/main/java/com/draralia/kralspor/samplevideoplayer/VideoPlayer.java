/*
 * Defines the contract for a video player: set a path, play, pause, seek and stop, read position
 * and duration as ints, turn playback controls on or off, and add or remove PlayerCallback
 * listeners for play, pause, resume, completion and error.
 */
package com.draralia.kralspor.samplevideoplayer;

public interface VideoPlayer {

    void play();

    void pause();

    void seekTo(int milliseconds);

    int getCurrentPosition();

    int getDuration();

    /**
     * Callbacks are added and removed one by one, so an implementation can hold several listeners
     * at once.
     */
    void addPlayerCallback(PlayerCallback playerCallback);

    void removePlayerCallback(PlayerCallback playerCallback);

    void stopPlayback();

    void setVideoPath(String uri);

    void disablePlaybackControls();

    void enablePlaybackControls();

    // An interface for receiving notification about the process
    // of playback.
    interface PlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onCompleted();

        void onError();
    }
}
