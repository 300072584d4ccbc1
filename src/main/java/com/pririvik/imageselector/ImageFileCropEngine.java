/*
 * Handles PictureSelector's crop step in process instead of opening a crop screen. It decodes the
 * picked image downsampled, cuts a centred square when isAvatar is set, writes it as JPEG to the
 * destination, and delivers an Intent to the fragment's onActivityResult with the extras a crop
 * result carries. Any failure goes down the same path with RESULT_CROP_ERROR and the exception
 * attached, so the picker always receives exactly one result.
 */
package com.pririvik.imageselector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.Crop;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.style.PictureSelectorStyle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The avatar crop step: a centred square of the picked image, written as JPEG to PictureSelector's
 * destination and handed back as the crop screen's result would be.
 */
public class ImageFileCropEngine implements CropFileEngine {

    /**
     * Downsampling stops once another halving would take the shorter side below this many pixels.
     */
    private static final int MAX_SIDE = 1080;

    private final Context context;
    private final boolean isAvatar;

    public ImageFileCropEngine(Context context, boolean isAvatar, PictureSelectorStyle style) {
        // Only the application context is kept, so the engine does not hold an activity alive.
        this.context = context.getApplicationContext();
        this.isAvatar = isAvatar;
    }

    @Override
    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
        final Intent data = new Intent();
        int resultCode;
        // Decoding and writing run on the calling thread; only the result delivery is posted.
        try {
            final Bitmap out = crop(srcUri);
            // PictureSelector's destination is a file Uri in the app's own folder.
            try (OutputStream os = new FileOutputStream(destinationUri.getPath())) {
                out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            data.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
            data.putExtra(Crop.EXTRA_OUTPUT_IMAGE_WIDTH, out.getWidth());
            data.putExtra(Crop.EXTRA_OUTPUT_IMAGE_HEIGHT, out.getHeight());
            // For an avatar the output is square, so the ratio is 1.0. Otherwise it is the
            // downsampled image's own ratio.
            data.putExtra(Crop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, (float) out.getWidth() / out.getHeight());
            resultCode = Activity.RESULT_OK;
        } catch (Exception e) {
            data.putExtra(Crop.EXTRA_ERROR, e);
            resultCode = Crop.RESULT_CROP_ERROR;
        }
        final int code = resultCode;
        // Posted to the main looper so the fragment receives the result after onStartCrop returns
        // and on the main thread, as a real activity result would arrive.
        new Handler(Looper.getMainLooper()).post(() -> fragment.onActivityResult(requestCode, code, data));
    }

    private Bitmap crop(Uri srcUri) throws Exception {
        final ContentResolver resolver = context.getContentResolver();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the dimensions. It consumes the stream, so the full decode
        // opens a new one.
        try (InputStream in = resolver.openInputStream(srcUri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Example: a 4000×3000 image has a shorter side of 3000. 3000/2 = 1500 ≥ 1080 gives a
        // sample size of 2, and 3000/4 = 750 stops the loop, so the image decodes at 2000×1500. If
        // the bounds are unknown (-1), the sample size stays 1.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        final Bitmap source;
        try (InputStream in = resolver.openInputStream(srcUri)) {
            source = BitmapFactory.decodeStream(in, null, options);
        }
        if (source == null) {
            throw new IllegalStateException("cannot decode " + srcUri);
        }
        if (!isAvatar) {
            return source;
        }
        final int side = Math.min(source.getWidth(), source.getHeight());
        // Continuing the example: for 2000×1500 the side is 1500 and the offsets are (250, 0),
        // which gives the middle 1500×1500.
        return Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
    }
}
