package com.draralia.kralspor.videoplayerapp;

import android.app.Activity;
import android.view.View;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.draralia.kralspor.samplevideoplayer.VideoPlayer;

/**
 * Plays one content video in a VideoPlayerWithAdPlayback. requestAndPlayAds first asks the ads
 * loader for an ad with the ad tag; once it answers that there is none, the content plays. The
 * play button shows while the content is paused, finished or failed, and a tap plays it.
 */
public class VideoPlayerController {

    private VideoPlayerWithAdPlayback mVideoPlayerWithAdPlayback;
    private View mPlayButton;
    private AdsLoader mAdsLoader;
    private String mAdTagUrl;

    /**
     * adUiContainer and language say where and in which language an ad would show its controls,
     * and the two listeners would hear of loaded ads and ad events. No ad ever plays, so they are
     * not used.
     */
    public VideoPlayerController(Activity activity, VideoPlayerWithAdPlayback videoPlayerWithAdPlayback,
                                 View playButton, View adUiContainer, String language,
                                 AdsLoader.AdsLoadedListener adsLoadedListener,
                                 AdEvent.AdEventListener adEventListener) {
        mVideoPlayerWithAdPlayback = videoPlayerWithAdPlayback;
        mPlayButton = playButton;

        mAdsLoader = new AdsLoader();
        mAdsLoader.addAdErrorListener(new AdsLoader.AdErrorListener() {
            @Override
            public void onAdError(String message) {
                mVideoPlayerWithAdPlayback.playContent();
            }
        });

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVideoPlayerWithAdPlayback.getVideoPlayer().play();
            }
        });

        mVideoPlayerWithAdPlayback.getVideoPlayer().addPlayerCallback(new VideoPlayer.PlayerCallback() {
            @Override
            public void onPlay() {
                mPlayButton.setVisibility(View.GONE);
            }

            @Override
            public void onPause() {
                mPlayButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResume() {
                mPlayButton.setVisibility(View.GONE);
            }

            @Override
            public void onCompleted() {
                mPlayButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                mPlayButton.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setContentVideo(String videoPath) {
        mVideoPlayerWithAdPlayback.setContentVideoPath(videoPath);
    }

    public void setAdTagUrl(String adTagUrl) {
        mAdTagUrl = adTagUrl;
    }

    public void requestAndPlayAds() {
        mPlayButton.setVisibility(View.GONE);
        mAdsLoader.requestAds(mAdTagUrl);
    }

    /**
     * Keeps the content position, so resume plays on from it.
     */
    public void pause() {
        mVideoPlayerWithAdPlayback.pauseContent();
    }

    public void resume() {
        mVideoPlayerWithAdPlayback.resumeContent();
    }
}
