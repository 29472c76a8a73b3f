package beard.editor.beardcamlive.beardphotoeditor.glcam;

/**
 * The latest processed camera frame, handed from the camera thread to the GL renderer, and
 * whether it may be drawn.
 */
public class RGBbuffer {
    private static int[] mRGBBytes;
    private static int mWidth, mHeight;
    private static volatile boolean mCanDraw = false;

    public static synchronized void setmRGBBytes(int[] rgbBytes, int width, int height) {
        mRGBBytes = rgbBytes;
        mWidth = width;
        mHeight = height;
    }

    public static synchronized int[] getmRGBBytes() {
        return mRGBBytes;
    }

    public static synchronized int getWidth() {
        return mWidth;
    }

    public static synchronized int getHeight() {
        return mHeight;
    }

    public static void setmCanDraw(boolean canDraw) {
        mCanDraw = canDraw;
    }

    public static boolean ismCanDraw() {
        return mCanDraw;
    }
}
