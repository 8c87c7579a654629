// Stand-in for Android-Image-Cropper's CropImageView: only its Guidelines option, which the app sets
// on the crop screen (that screen draws no guidelines).
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        ON
    }
}
