// Stand-in for the native dlib face detector and beard morph, which no registry serves. A face is
// the bounding box of the image's skin-coloured pixels (a YCbCr skin rule), its landmarks laid
// along the jaw of that box; the morph maps the beard's anchor points onto those landmarks.
package com.tzutalin.dlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class FaceProcessor {
    /** Landmarks on the lower half of the face box's ellipse, from its left end over the chin. */
    private static final int JAW_POINTS = 17;
    /** A face covers at least one pixel in this many. */
    private static final int MIN_SKIN_SHARE = 50;

    private Bitmap liveBeard;
    private ArrayList<Point> liveBeardPoints;

    public List<VisionDetRet> detect(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return detect(pixels, width, height);
    }

    private List<VisionDetRet> detect(int[] pixels, int width, int height) {
        int left = width, top = height, right = -1, bottom = -1, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSkin(pixels[y * width + x])) {
                    count++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        List<VisionDetRet> faces = new ArrayList<>();
        if (count * MIN_SKIN_SHARE < width * height) {
            return faces;
        }
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        float rx = (right - left) / 2f, ry = (bottom - top) / 2f;
        ArrayList<Point> jaw = new ArrayList<>();
        for (int i = 0; i < JAW_POINTS; i++) {
            double angle = Math.PI * i / (JAW_POINTS - 1);
            jaw.add(new Point(Math.round(cx - rx * (float) Math.cos(angle)),
                    Math.round(cy + ry * (float) Math.sin(angle))));
        }
        faces.add(new VisionDetRet(left, top, right + 1, bottom + 1, jaw));
        return faces;
    }

    private static boolean isSkin(int argb) {
        int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
        double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
        double cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /**
     * Draws the beard into dst, mapped so that its first, middle and last anchor points land on
     * the same face landmarks. src is the photo the landmarks were found on; dst has its size.
     */
    public void bitmapMorphBeard(ArrayList<Point> beardPoints, ArrayList<Point> facePoints, Bitmap beard,
                                 Bitmap src, Bitmap dst) {
        float[] from = anchors(beardPoints), to = anchors(facePoints);
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(from, 0, to, 0, from.length / 2);
        new Canvas(dst).drawBitmap(beard, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    private static float[] anchors(ArrayList<Point> points) {
        Point first = points.get(0), middle = points.get(points.size() / 2), last = points.get(points.size() - 1);
        return new float[]{first.x, first.y, middle.x, middle.y, last.x, last.y};
    }

    /** Keeps the beard that the live camera frames get, with its anchor points. */
    public synchronized void setBeardMat(Bitmap beard, ArrayList<Point> beardPoints, int type) {
        liveBeard = beard;
        liveBeardPoints = beardPoints;
    }

    /**
     * Turns the centred square of an NV21 frame into outWidth by outHeight ARGB pixels in out,
     * mirrored left to right when mirror is set, and draws the kept beard on the face found there.
     * Returns 1 when a face was found, else 0.
     */
    public int processYuvArrayCamera1(byte[] nv21, int[] out, int width, int height, boolean mirror,
                                      int outWidth, int outHeight) {
        nv21ToArgb(nv21, width, height, mirror, out, outWidth, outHeight);
        List<VisionDetRet> faces = detect(out, outWidth, outHeight);
        if (faces.isEmpty()) {
            return 0;
        }
        synchronized (this) {
            if (liveBeard != null) {
                Bitmap frame = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                frame.setPixels(out, 0, outWidth, 0, 0, outWidth, outHeight);
                bitmapMorphBeard(liveBeardPoints, faces.get(0).getFaceLandmarks(), liveBeard, frame, frame);
                frame.getPixels(out, 0, outWidth, 0, 0, outWidth, outHeight);
            }
        }
        return 1;
    }

    /** The same as processYuvArrayCamera1, for the captured frame. */
    public int processYuvArrayCamera2(byte[] nv21, int[] out, int width, int height, boolean mirror,
                                      int outWidth, int outHeight) {
        return processYuvArrayCamera1(nv21, out, width, height, mirror, outWidth, outHeight);
    }

    private static void nv21ToArgb(byte[] nv21, int width, int height, boolean mirror, int[] out,
                                   int outWidth, int outHeight) {
        int side = Math.min(width, height);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int oy = 0; oy < outHeight; oy++) {
            int y = top + oy * side / outHeight;
            for (int ox = 0; ox < outWidth; ox++) {
                int x = left + (mirror ? outWidth - 1 - ox : ox) * side / outWidth;
                int lum = nv21[y * width + x] & 0xff;
                int vu = width * height + (y / 2) * width + (x & ~1);
                int v = (nv21[vu] & 0xff) - 128, u = (nv21[vu + 1] & 0xff) - 128;
                out[oy * outWidth + ox] = 0xff000000 | clamp(lum + 1.402f * v) << 16
                        | clamp(lum - 0.344136f * u - 0.714136f * v) << 8 | clamp(lum + 1.772f * u);
            }
        }
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
