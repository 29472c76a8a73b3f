/*
 * Robolectric tests for the share screen in the state a save leaves behind:
 * ImageEditActivity.finalBitmap holds a 40 by 30 picture and flagCamera is false, so the screen
 * shows that bitmap. Each share button needs a gallery copy made through the content resolver and
 * then starts a SEND intent. The shadow activity records the intents that were started, and the
 * shadow resolver records inserts and lets a test make a stream fail.
 */
package beard.editor.beardcamlive.beardphotoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.glcam.CameraActivity;
import beard.editor.beardcamlive.beardphotoeditor.ui.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {
    private ShareImageActivity activity;
    private ShadowActivity shadow;

    @Before
    public void openAfterSave() {
        ImageEditActivity.finalBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        CameraActivity.flagCamera = false;
        activity = Robolectric.buildActivity(ShareImageActivity.class).setup().get();
        shadow = shadowOf(activity);
        // Idling runs whatever the screen posted during creation, before any tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the tap started no activity.
     */
    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        return shadow.getNextStartedActivity();
    }

    @Test
    public void showsThePictureSharesItToEachAppAndGoesHome() {
        ImageView photo = activity.findViewById(R.id.ivsharephoto);
        assertSame(ImageEditActivity.finalBitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        // The ad container stays GONE in these tests.
        assertEquals(View.GONE, activity.findViewById(R.id.native_ad_container).getVisibility());

        String[] apps = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        int[] buttons = {R.id.ivshare1, R.id.ivshare2, R.id.ivshare3};
        for (int i = 0; i < 3; i++) {
            Intent sent = tap(buttons[i]);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            // The stream extra must be a content Uri, the gallery copy, rather than a file path.
            assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        }
        Intent chooser = tap(R.id.ivsharemore);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Intent home = tap(R.id.ivHome);
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // The flags must match exactly: NEW_TASK together with CLEAR_TASK, so home starts on a
        // fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // One gallery copy serves every share; home adds none.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void refusedGalleryCopyGivesAnErrorAndNoShare() {
        // The gallery's first new entry can't be written, so the copy is refused.
        shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), () -> {
                    throw new IllegalStateException("storage refused");
                });
        // No intent may be started once the copy fails.
        assertNull(tap(R.id.ivsharemore));
        assertEquals(activity.getString(R.string.error_while_saving), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void absentAppGivesItsToast() {
        // With checkActivities on, starting an intent that no installed app handles throws
        // ActivityNotFoundException. WhatsApp's intent therefore fails, and the test checks the
        // toast text verbatim.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.ivshare2).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPathWithoutUriWarnsAndCloses() {
        // With flagCamera set, the screen expects a "uri" extra. This activity is built without
        // one, so it must finish and toast face_err_warnn.
        CameraActivity.flagCamera = true;
        ShareImageActivity noUri = Robolectric.buildActivity(ShareImageActivity.class).setup().get();
        assertTrue(noUri.isFinishing());
        assertEquals(noUri.getString(R.string.face_err_warnn), ShadowToast.getTextOfLatestToast());
        CameraActivity.flagCamera = false;
    }
}
