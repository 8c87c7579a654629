// Stand-in for MaterialCamera (no camera of its own): start() records nothing; it makes saveDir and
// hands the recording on as a MediaStore.ACTION_VIDEO_CAPTURE intent for result. Whoever answers it
// returns the recorded file's Uri as the result's data.
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

public class MaterialCamera {
    private final Activity activity;
    private File saveDir;

    public MaterialCamera(Activity activity) {
        this.activity = activity;
    }

    public MaterialCamera saveDir(File dir) {
        saveDir = dir;
        return this;
    }

    public MaterialCamera defaultToFrontFacing(boolean front) {
        return this;
    }

    public MaterialCamera showPortraitWarning(boolean show) {
        return this;
    }

    public MaterialCamera autoSubmit(boolean auto) {
        return this;
    }

    public MaterialCamera allowRetry(boolean allow) {
        return this;
    }

    public MaterialCamera countdownSeconds(float seconds) {
        return this;
    }

    public MaterialCamera countdownImmediately(boolean immediately) {
        return this;
    }

    public MaterialCamera videoFrameRate(int rate) {
        return this;
    }

    public MaterialCamera primaryColorAttr(int attr) {
        return this;
    }

    public void start(int requestCode) {
        saveDir.mkdirs();
        try {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), requestCode);
        } catch (ActivityNotFoundException e) {
            // no recorder on this device: no result comes back
        }
    }
}
