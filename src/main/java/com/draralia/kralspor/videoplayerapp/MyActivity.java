/*
 * Hosts one VideoFragment that plays the Media passed in the launching intent and makes it
 * fullscreen in landscape. orientAppUi runs on create, on each configuration change and when the
 * fragment reports its views. Until the committed transaction runs, the fragment can't be found by
 * tag, and until its views exist, makeFullscreen returns without acting.
 */
package com.draralia.kralspor.videoplayerapp;

import android.content.res.Configuration;
import android.os.Bundle;

import com.draralia.kralspor.BaseActivity;
import com.draralia.kralspor.R;
import com.draralia.kralspor.model.Media;

/**
 * A very lightweight activity which creates a VideoFragment with the video
 * sample and makes it full screen if orientation is landscape.
 */
public class MyActivity extends BaseActivity implements
    VideoFragment.OnVideoFragmentViewCreatedListener {

  private static final String VIDEO_EXAMPLE_FRAGMENT_TAG = "video_fragment";

  private void orientAppUi() {
    boolean isLandScape = getResources().getConfiguration().orientation ==
        Configuration.ORIENTATION_LANDSCAPE;
    VideoFragment videoFragment = (VideoFragment) getSupportFragmentManager()
        .findFragmentByTag(VIDEO_EXAMPLE_FRAGMENT_TAG);
    if (videoFragment != null) {
      videoFragment.makeFullscreen(isLandScape);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    orientAppUi();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my);

    VideoFragment videoFragment = new VideoFragment();
    getSupportFragmentManager().beginTransaction().add(R.id.video_example_container,
        videoFragment, VIDEO_EXAMPLE_FRAGMENT_TAG).commit();
    Media video = (Media)getIntent().getSerializableExtra("media");
    // The fragment has no views yet, so this call only stores the item, and the fragment's own
    // initUi loads it once its view is built.
    videoFragment.prepareVideo(video);
    orientAppUi();
  }

  @Override
  public void onVideoFragmentViewCreated() {
    orientAppUi();
  }
}
