package com.dradatro.android.common.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

/**
 * Loads resource images no larger than the view that shows them.
 */
public class ImageSizeUtils {

    /**
     * The largest power of two by which the image can be shrunk and still cover the view.
     */
    public static int calculateInSampleSize(Context context, View view, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);

        int inSampleSize = 1;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            while (options.outWidth / (inSampleSize * 2) >= view.getWidth() && options.outHeight / (inSampleSize * 2) >= view.getHeight()) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static void loadScaledImage(Context context, ImageView imageView, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(context, imageView, resId);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // not a bitmap resource (e.g. a shape drawable)
            imageView.setImageResource(resId);
        }
    }
}
