package beard.editor.beardcamlive.beardphotoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Decodes the image at uri, sampled down by powers of two until its longer side is at most
     * maxSize. Returns null when the data is not an image.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, context, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while ((longer + options.inSampleSize - 1) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(uri, context, options);
    }

    private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Scales the bitmap up or down to fit inside width by height, keeping its aspect ratio. Always
     * a new bitmap, so the caller may recycle either.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap resized = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        new Canvas(resized).drawBitmap(bitmap, null, new Rect(0, 0, newWidth, newHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return resized;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A copy of src with the logo, scaled to width with its aspect ratio kept, in the bottom-right
     * corner.
     */
    public static Bitmap mergelogo(Bitmap src, Bitmap logo, int width) {
        Bitmap merged = src.copy(Bitmap.Config.ARGB_8888, true);
        int height = Math.round((float) logo.getHeight() * width / logo.getWidth());
        Rect corner = new Rect(merged.getWidth() - width, merged.getHeight() - height, merged.getWidth(), merged.getHeight());
        new Canvas(merged).drawBitmap(logo, null, corner, new Paint(Paint.FILTER_BITMAP_FLAG));
        return merged;
    }
}
