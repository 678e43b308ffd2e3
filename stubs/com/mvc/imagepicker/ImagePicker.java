// Stand-in for the image picker library (not served by any registry here): it asks the system for
// an image with a chooser and decodes the picked one through the ContentResolver.
package com.mvc.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImagePicker {
    public static final int PICK_IMAGE_REQUEST_CODE = 234;
    private static int minWidth = 0;
    private static int minHeight = 0;

    /** The picked image is scaled down no further than this size. */
    public static void setMinQuality(int width, int height) {
        minWidth = width;
        minHeight = height;
    }

    public static void pickImage(Activity activity, String title) {
        // Only a content picker is offered here, whereas the library's chooser also includes
        // camera capture.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, title), PICK_IMAGE_REQUEST_CODE);
    }

    /** The picked image, or null for another request, a cancelled pick or no data. */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        // In this stub, any result without a data Uri gives null, including a camera capture.
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(context, uri, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (minWidth > 0 && minHeight > 0
                    && bounds.outWidth / (options.inSampleSize * 2) >= minWidth
                    && bounds.outHeight / (options.inSampleSize * 2) >= minHeight) {
                options.inSampleSize *= 2;
            }
            return decode(context, uri, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) return null;
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
