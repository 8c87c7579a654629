// Stand-in for Android-Image-Cropper's crop screen: an Activity (its view built in code) showing the
// source image (picked through ACTION_GET_CONTENT when none is given) with an OK button. OK crops the
// bitmap: the centred square when the aspect ratio is fixed (1:1), scaled to fit the maximum and
// reach the minimum result size, saved as JPEG to the output uri (or the cache folder); the result
// uri goes back with RESULT_OK, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE when it fails.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK = 1;
    private ImageView image;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> crop());
        root.addView(ok);
        setContentView(root);
        CharSequence title = getIntent().getCharSequenceExtra(CropImage.TITLE);
        if (title != null) setTitle(title);
        Uri source = getIntent().getParcelableExtra(CropImage.SOURCE);
        if (source == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
        } else {
            load(source);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            load(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void load(Uri source) {
        try (InputStream stream = "file".equals(source.getScheme()) ? new FileInputStream(source.getPath())
                : getContentResolver().openInputStream(source)) {
            // Decoded at full size with no turn for EXIF orientation, unlike the library, which
            // samples large images down and rotates them by their EXIF tag.
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException | SecurityException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
            finish();
        } else {
            image.setImageBitmap(bitmap);
        }
    }

    private void crop() {
        Intent in = getIntent();
        Bitmap result = bitmap;
        int w = result.getWidth(), h = result.getHeight();
        // Unlike the library, where the user moves and resizes a crop window, the area here is
        // never chosen: without a fixed aspect the whole bitmap is kept.
        if (in.getBooleanExtra(CropImage.FIX_ASPECT, false) && w != h) {
            int side = Math.min(w, h);
            result = Bitmap.createBitmap(result, (w - side) / 2, (h - side) / 2, side, side);
            w = h = side;
        }
        float scale = 1;
        int maxW = in.getIntExtra(CropImage.MAX_WIDTH, 0), maxH = in.getIntExtra(CropImage.MAX_HEIGHT, 0);
        if (maxW > 0 && maxH > 0) scale = Math.min(scale, Math.min(maxW / (float) w, maxH / (float) h));
        scale = Math.max(scale, Math.max(in.getIntExtra(CropImage.MIN_WIDTH, 0) / (float) w, in.getIntExtra(CropImage.MIN_HEIGHT, 0) / (float) h));
        if (scale != 1) result = Bitmap.createScaledBitmap(result, Math.round(w * scale), Math.round(h * scale), true);
        Uri out = in.getParcelableExtra(CropImage.OUTPUT);
        if (out == null) out = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
        try (OutputStream stream = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                : getContentResolver().openOutputStream(out)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            setResult(RESULT_OK, new Intent().putExtra(CropImage.RESULT, out));
        } catch (IOException | SecurityException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        }
        finish();
    }
}
