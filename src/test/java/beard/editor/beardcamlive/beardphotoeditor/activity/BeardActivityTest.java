/*
 * Robolectric tests that drive the beard screen the way a user would. Each test builds the
 * activity from a VIEW intent whose data is a PNG photo generated in the cache folder. The test
 * then polls with waitUntil, which idles the main looper between checks, until detection on a
 * worker thread has posted its result back. After that it taps list cells, drags the sticker and
 * samples pixels from view snapshots. State crosses screens through static fields:
 * BeardActivity.bitmap receives the captured picture, and StartActivity.mFaceProcessor is the
 * detector the screen calls. The "MyPrefs" preferences decide which beards are locked.
 */
package beard.editor.beardcamlive.beardphotoeditor.activity;

import static beard.editor.beardcamlive.beardphotoeditor.TestSupport.drag;
import static beard.editor.beardcamlive.beardphotoeditor.TestSupport.SKIN;
import static beard.editor.beardcamlive.beardphotoeditor.TestSupport.near;
import static beard.editor.beardcamlive.beardphotoeditor.TestSupport.photo;
import static beard.editor.beardcamlive.beardphotoeditor.TestSupport.snapshot;
import static beard.editor.beardcamlive.beardphotoeditor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.ui.StartActivity;

import com.tzutalin.dlib.FaceProcessor;
import com.tzutalin.dlib.VisionDetRet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * By the standard density scale, xhdpi is two pixels per dp, so every test here that does not
 * override the qualifiers lays out on 720 by 1280 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BeardActivityTest {

    /**
     * setup() runs create, start and resume and makes the window visible, so views have sizes
     * before any test reads them.
     */
    private static BeardActivity open(Uri photo) {
        return Robolectric.buildActivity(BeardActivity.class, new Intent(Intent.ACTION_VIEW, photo)).setup().get();
    }

    /**
     * detRet stays null until a face has been detected, so returning from here means the face
     * rectangle is ready. A photo without a face never sets it, and waitUntil fails its assertion
     * after about 1000 polls of 10 ms each.
     */
    private static BeardActivity openWithFace() throws Exception {
        BeardActivity activity = open(photo(true));
        waitUntil(() -> activity.detRet != null);
        return activity;
    }

    /**
     * RecyclerView only binds rows near the visible area. Scrolling first and then idling the
     * looper makes it lay out the row, so findViewHolderForAdapterPosition returns a holder
     * instead of null for far positions such as 10.
     */
    private static View beardCell(BeardActivity activity, int position) {
        RecyclerView list = activity.beard_recyclerview;
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void beardGoesOnTheFaceAndIsTunedThenDone() throws Exception {
        BeardActivity activity = openWithFace();

        // beard32 heads the list; the sticker covers the face and shows the beard's colour.
        beardCell(activity, 0).performClick();
        // The sticker view riv exists only after the tap has been handled, so the test polls for
        // it before reading its size.
        waitUntil(() -> activity.riv != null);
        View riv = activity.riv;
        // The expected placement comes straight from the detection rectangle: the sticker's x is
        // the face's left, and its width is right minus left.
        int left = activity.detRet.getLeft(), width = activity.detRet.getRight() - left;
        assertEquals(left, riv.getX(), 0);
        assertEquals(width, riv.getWidth());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled off, the drawable is decoded at its stored pixel size, so (100, 50) picks
        // the same pixel on any screen density.
        options.inScaled = false;
        int beardColour = BitmapFactory.decodeResource(activity.getResources(), R.drawable.beard32, options).getPixel(100, 50);
        // A point at the sticker's horizontal middle, three quarters of the way down, is where the
        // beard's chin part is drawn.
        int chin = snapshot(riv).getPixel(riv.getWidth() / 2, riv.getHeight() * 3 / 4);
        assertTrue(near(beardColour, chin));

        // Moving it shows the bars; a bar's drag end changes the sticker's pixels.
        drag(riv, riv.getWidth() / 2f, riv.getHeight() / 2f, 30, 0);
        // A 30 px horizontal drag must move the sticker by exactly 30, with no scaling or
        // snapping.
        assertEquals(left + 30, riv.getX(), 0);
        assertEquals(View.VISIBLE, activity.seekbar_layout.getVisibility());
        // setProgress alone is not expected to change the picture. The change is applied when the
        // listener's onStopTrackingTouch runs, so the test calls it directly, as a finger lifting
        // off the bar would.
        activity.brseek.setProgress(20);
        activity.onStopTrackingTouch(activity.brseek);
        assertFalse(near(chin, snapshot(riv).getPixel(riv.getWidth() / 2, riv.getHeight() * 3 / 4)));

        // The bottom-right handle resizes; reset puts it back over the face.
        drag(riv, riv.getWidth() - 2, riv.getHeight() - 2, 40, 0);
        // The drag starts 2 px inside the bottom-right corner, which lands on the resize handle
        // rather than the body, so the 40 px move widens the sticker by exactly 40.
        assertEquals(width + 40, riv.getWidth());
        activity.btn_reset.performClick();
        // Reset's layout changes only land after the looper runs, so the looper is idled before
        // the position and width are read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, riv.getX(), 0);
        assertEquals(width, riv.getWidth());

        // The list hides and shows again.
        View upDown = activity.findViewById(R.id.btn_up_down);
        upDown.performClick();
        // Hiding waits a second of looper time, enough for the hide to finish, before the list
        // reads as GONE. Showing is checked straight after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.res_container.getVisibility());
        upDown.performClick();
        assertEquals(View.VISIBLE, activity.res_container.getVisibility());

        // Done captures the picture and opens the edit screen.
        BeardActivity.bitmap = null;
        // The static field is cleared first, so a bitmap after the click proves that Done wrote
        // it, at the width of main_rel.
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(activity.main_rel.getWidth(), BeardActivity.bitmap.getWidth());
        assertEquals(ImageEditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A tap shows the handles; the top-left one deletes it. Back closes the screen.
        drag(riv, riv.getWidth() / 2f, riv.getHeight() / 2f, 0, 0);
        // A zero-length drag at (2, 2) acts as a tap on the top-left handle. It must remove the
        // sticker from txt_stkr_rel and clear activity.riv.
        drag(riv, 2, 2, 0, 0);
        assertEquals(0, activity.txt_stkr_rel.getChildCount());
        assertNull(activity.riv);
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoWithoutFaceShowsTheErrorWhoseOkCloses() throws Exception {
        BeardActivity activity = open(photo(false));
        // A ProgressDialog is itself an AlertDialog, so the test waits until the latest alert
        // dialog is no longer the loading one. That means the result dialog has replaced it.
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.face_err_msg), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** On a small screen the picture fits and is within 400 by 400: both are taken as they are. */
    @Test
    @Config(qualifiers = "w200dp-h400dp-mdpi")
    public void smallPhotoIsShownAndDetectedOnceAsItIs() throws Exception {
        // detect runs on a worker thread while the test thread reads the list, so the list must
        // tolerate concurrent access.
        List<Bitmap> detected = new CopyOnWriteArrayList<>();
        FaceProcessor processor = StartActivity.mFaceProcessor;
        // The subclass records every bitmap handed to detection and then runs the real detector,
        // so the results are unchanged.
        StartActivity.mFaceProcessor = new FaceProcessor() {
            @Override
            public List<VisionDetRet> detect(Bitmap bitmap) {
                detected.add(bitmap);
                return super.detect(bitmap);
            }
        };
        try {
            BeardActivity activity = open(photo(true));
            waitUntil(() -> activity.detRet != null);
            Thread.sleep(500); // for any later detection
            // Identity, not equality: on this 200 by 400 dp mdpi screen, the decoded original
            // bitmap itself is both shown and detected, with no resized copy.
            assertSame(activity.orgBit, ((BitmapDrawable) activity.main_image.getDrawable()).getBitmap());
            assertEquals(1, detected.size());
            assertSame(activity.orgBit, detected.get(0));
        } finally {
            StartActivity.mFaceProcessor = processor;
        }
    }

    /** A face filling a small picture has landmarks on its right and bottom edges. */
    @Test
    @Config(qualifiers = "w200dp-h400dp-mdpi")
    public void faceAtTheEdgesGivesOneWarningWhoseOkCloses() throws Exception {
        // An all-SKIN background makes the whole picture read as face, so its landmarks reach the
        // right and bottom edges.
        BeardActivity activity = open(photo(false, SKIN));
        waitUntil(() -> activity.detRet != null);
        // Every shown dialog carrying the photo_error_1 message is collected, so a warning raised
        // twice would count as two.
        List<Dialog> warnings = ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog
                && activity.getString(R.string.photo_error_1).equals(shadowOf((AlertDialog) dialog).getMessage()))
                .collect(Collectors.toList());
        assertEquals(1, warnings.size());
        AlertDialog warning = (AlertDialog) warnings.get(0);
        // The warning must be built on the device-default dialog theme.
        assertEquals(android.R.style.Theme_DeviceDefault_Dialog, ((ContextThemeWrapper) warning.getContext()).getThemeResId());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The warning must be dismissed as well as the screen finishing.
        assertFalse(warning.isShowing());
    }

    @Test
    public void unreadablePhotoShowsErrorAndCloses() throws Exception {
        // The file does not exist, so opening its stream fails. The screen must then finish and
        // toast error_while_saving.
        BeardActivity activity = open(Uri.fromFile(new File("/no/such/photo.png")));
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.error_while_saving), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beardsFromTheEleventhOnAreLockedUntilUnlocked() throws Exception {
        BeardActivity activity = openWithFace();
        // Positions 9 and 10 are the tenth and eleventh beards, and the lock is expected to start
        // exactly at index 10.
        View free = beardCell(activity, 9), locked = beardCell(activity, 10);
        assertEquals(View.GONE, free.findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.img_lock).getVisibility());
        locked.performClick();
        assertEquals(activity.getString(R.string.locked), ShadowToast.getTextOfLatestToast());
        // Idling a second of looper time gives anything the locked tap posted a chance to run,
        // before the test checks that no sticker appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.riv);

        // commit() writes synchronously, so the activity built next already reads the unlocked
        // flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("isUnlocked", true).commit();
        BeardActivity unlocked = openWithFace();
        assertEquals(View.GONE, beardCell(unlocked, 10).findViewById(R.id.img_lock).getVisibility());
    }
}
