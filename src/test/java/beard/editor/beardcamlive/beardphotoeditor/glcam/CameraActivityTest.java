/*
 * Robolectric tests for the live camera screen. Each test feeds a handmade 640 by 480 NV21 frame
 * through the shadow camera's preview callback and then reads RGBbuffer, a static 300-wide ARGB
 * image the screen renders with the beard drawn on it. CameraClass.mCamera holds the open camera:
 * pausing sets it to null and resuming reopens it. The capture button takes the next frame, saves
 * it under DCIM/Beard Camera Live and starts ShareImageActivity with that path in the "uri" extra.
 */
package beard.editor.beardcamlive.beardphotoeditor.glcam;

import static beard.editor.beardcamlive.beardphotoeditor.TestSupport.near;
import static beard.editor.beardcamlive.beardphotoeditor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.activity.ShareImageActivity;
import beard.editor.beardcamlive.beardphotoeditor.ui.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh controller and
     * activity.
     */
    private ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class);

    /** Robolectric's camera 1 reports no view angle, as real cameras do; this one gets 60 degrees. */
    @Before
    public void reportViewAngle() {
        // The camera is released after its parameters are set, so the activity can open camera 1
        // itself.
        Camera camera = Camera.open(1);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("horizontal-view-angle", "60");
        camera.setParameters(parameters);
        camera.release();
    }

    @After
    public void releaseCamera() {
        // flagCamera is static and outlives this test, so it is reset here along with pausing the
        // screen.
        controller.pause();
        CameraActivity.flagCamera = false;
    }

    /** A 640x480 NV21 frame whose columns take the given Y, U, V by x; a skin face in its middle when asked. */
    private static byte[] frame(boolean withFace, int[][] yuvByThird) {
        // NV21 stores 640 by 480 luma bytes followed by interleaved V, U pairs at half resolution
        // in both directions: 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The face is an ellipse centred at (320, 240) with a 90 px horizontal and a 120
                // px vertical radius.
                boolean face = withFace && Math.pow((x - 320) / 90.0, 2) + Math.pow((y - 240) / 120.0, 2) <= 1;
                // The column picks its third: x * 3 / 640 gives 0 up to x 213, gives 1 from x 214
                // (642 / 640), and gives 2 from x 427.
                int[] yuv = face ? new int[]{160, 110, 150} : yuvByThird[Math.min(2, x * 3 / 640)];
                nv21[y * 640 + x] = (byte) yuv[0];
                // Each 2 by 2 block shares one V, U pair at chroma row y / 2 and even column x &
                // ~1. Later pixels in a block overwrite it, so the pair written by its odd-x,
                // odd-y pixel stays.
                int vu = 640 * 480 + (y / 2) * 640 + (x & ~1);
                nv21[vu] = (byte) yuv[2];
                nv21[vu + 1] = (byte) yuv[1];
            }
        }
        return nv21;
    }

    /**
     * Y 60 with U and V both at 128 carries no colour, so the frame is a plain dark grey.
     */
    private static final int[][] GREY = {{60, 128, 128}, {60, 128, 128}, {60, 128, 128}};

    private static int beardColour(CameraActivity activity, int res) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(activity.getResources(), res, options).getPixel(100, 50);
    }

    @Test
    public void liveBeardFollowsTheTapAndCaptureSavesAndShares() throws Exception {
        CameraActivity activity = controller.setup().get();
        // The preview is expected at 640 by 480, the size that frame() builds.
        Camera.Size size = CameraClass.mCamera.getParameters().getPreviewSize();
        assertEquals(640, size.width);
        assertEquals(480, size.height);

        shadowOf(CameraClass.mCamera).invokePreviewCallback(frame(true, GREY));
        // The overlay stays hidden when the frame has a face.
        assertEquals(View.GONE, activity.img_overlay.getVisibility());
        // The buffer is 300 pixels wide, so index row * 300 + column. Point (150, 200) must show
        // the beard's colour, and (150, 100), higher on the face, a fixed expected colour.
        assertEquals(300, RGBbuffer.getWidth());
        int[] pixels = RGBbuffer.getmRGBBytes();
        assertTrue(near(beardColour(activity, R.drawable.beard32), pixels[200 * 300 + 150]));
        assertTrue(near(Color.rgb(191, 150, 128), pixels[100 * 300 + 150]));

        // Cell 1 selects beard33, and the next frame must draw that beard instead.
        activity.beard_recyclerview.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(CameraClass.mCamera).invokePreviewCallback(frame(true, GREY));
        assertTrue(near(beardColour(activity, R.drawable.beard33), RGBbuffer.getmRGBBytes()[200 * 300 + 150]));

        controller.pause();
        // Pausing must release the camera and clear the static field. Resuming opens it again for
        // the capture below.
        assertNull(CameraClass.mCamera);
        controller.resume();

        activity.findViewById(R.id.btn_load).performClick();
        shadowOf(CameraClass.mCamera).invokePreviewCallback(frame(true, GREY));
        // The capture finishes in its own time, so the test polls until an activity start has been
        // recorded.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("uri");
        assertTrue(path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Beard Camera Live/"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved picture is 480 by 480, a square the full height of the frame, and it must show
        // beard33 at (240, 320).
        assertEquals(480, saved.getWidth());
        assertEquals(480, saved.getHeight());
        assertTrue(near(beardColour(activity, R.drawable.beard33), saved.getPixel(240, 320)));
        // One file is expected in Common.Edit_Folder_name under external storage.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), Common.Edit_Folder_name).listFiles().length);

        ShareImageActivity shown = Robolectric.buildActivity(ShareImageActivity.class, share).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.ivsharephoto)).getDrawable());
    }

    @Test
    public void captureThatCannotBeWrittenSaysWhyAndTheCameraGoesOn() throws Exception {
        CameraActivity activity = controller.setup().get();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File folder = new File(dcim, "Beard Camera Live");
        // First a file where the folder goes, so the photo can't be written in it; then a broken
        // link there, so the folder can't be made.
        dcim.mkdirs();
        // On the first pass, a plain file sits where the folder goes, so writing the photo fails
        // with error_while_saving. On the second, a link to the missing "gone" makes creating the
        // folder fail with create_dir_err.
        folder.createNewFile();
        int[] messages = {R.string.error_while_saving, R.string.create_dir_err};
        for (int message : messages) {
            activity.findViewById(R.id.btn_load).performClick();
            byte[] captured = frame(true, GREY);
            shadowOf(CameraClass.mCamera).invokePreviewCallback(captured);
            waitUntil(() -> activity.getString(message).equals(ShadowToast.getTextOfLatestToast()));
            // After each failure the progress dialog must be gone and no share screen started. The
            // captured buffer must be handed back to the camera, so the preview keeps running.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(shadowOf(CameraClass.mCamera).getAddedCallbackBuffers().contains(captured));
            folder.delete();
            Files.createSymbolicLink(folder.toPath(), new File(dcim, "gone").toPath());
        }
    }

    @Test
    public void frameWithoutFaceShowsTheOverlayAndItsCentredSquareMirrored() {
        CameraActivity activity = controller.setup().get();
        // Thirds: red, blue, green. The centred square holds the blue third's middle and parts of
        // the other two; mirrored, green comes first.
        int[][] thirds = {{81, 90, 240}, {41, 240, 110}, {145, 54, 34}};
        shadowOf(CameraClass.mCamera).invokePreviewCallback(frame(false, thirds));
        assertEquals(View.VISIBLE, activity.img_overlay.getVisibility());
        int[] pixels = RGBbuffer.getmRGBBytes();
        // Samples are taken on row 150 at columns 5, 150 and 294: near the left edge, the middle
        // and near the right edge.
        int left = pixels[150 * 300 + 5], middle = pixels[150 * 300 + 150], right = pixels[150 * 300 + 294];
        assertTrue(Color.green(left) > Color.red(left) + 100);
        assertTrue(Color.blue(middle) > Color.green(middle) + 100);
        assertTrue(Color.red(right) > Color.blue(right) + 100);
    }
}
