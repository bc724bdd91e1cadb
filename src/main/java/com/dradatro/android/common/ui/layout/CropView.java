/*
 * Loads an image from a file path, rejects it when either side is under 100 pixels, and shows it
 * centre-cropped. cropToFile then takes the largest centred square of the loaded bitmap, scales it
 * to at most 512 pixels a side and writes it as a JPEG at quality 90. It returns false while no
 * image has been loaded.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a picked image and crops its centre square into the avatar file.
 */
public class CropView extends ImageView {

    private static final int MIN_SIZE = 100;
    private static final int AVATAR_SIZE = 512;

    private Bitmap bitmap;

    public CropView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * @return false when the image is smaller than the minimum avatar size
     */
    public boolean loadImage(String path) {
        Bitmap loaded = BitmapFactory.decodeFile(path);
        // A failed decode returns null and gets the same false as a too-small image, so the caller
        // cannot tell the two apart.
        if (loaded == null || loaded.getWidth() < MIN_SIZE || loaded.getHeight() < MIN_SIZE) {
            return false;
        }
        bitmap = loaded;
        setImageBitmap(bitmap);
        return true;
    }

    public boolean cropToFile(File file) {
        if (bitmap == null) {
            return false;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // A 1200×800 bitmap gives an 800 square cut from x 200, y 0, which is then scaled to 512.
        // A 300×400 bitmap gives a 300 square kept at 300, because smaller images are never scaled
        // up.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        Bitmap scaled = Bitmap.createScaledBitmap(square, Math.min(size, AVATAR_SIZE), Math.min(size, AVATAR_SIZE), true);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
