/*
 * Robolectric test of the saved-creations screen. save writes real JPEG files with set
 * modification times into the external edit folder, the activity is built over them, and row reads
 * views from the list after the main looper has run. The first test checks order, labels, opening,
 * sharing and deleting in one sequence, so each step depends on the list state the step before
 * left. The second test checks a start with no saved files.
 */
package beard.editor.beardcamlive.beardphotoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.activity.ShareImageActivity;
import beard.editor.beardcamlive.beardphotoeditor.glcam.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    /**
     * Writes a decodable 64 by 48 JPEG so the screen has a real image to list, then sets its
     * last-modified time, which the ordering assertions depend on.
     */
    private static File save(String name, long modified) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), Common.Edit_Folder_name);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * Idling the main looper first runs pending layout work, such as the rebind after a delete;
     * without it the view holder lookup can return null.
     */
    private static View row(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsNewestFirstThenOpensSharesAndDeletes() throws IOException {
        // Modified times of 1,000,000 and 2,000,000 ms make the second file the newer one, so it
        // must appear at position 0 and the first at position 1.
        File older = save("20260101_100000.jpeg", 1_000_000L);
        File newer = save("20260102_100000.jpeg", 2_000_000L);
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_mycreation);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Name  :  " + newer.getName(), ((TextView) row(list, 0, R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) row(list, 1, R.id.img_size)).getText().toString().startsWith("Size  :  "));

        row(list, 1, R.id.iv_creationimage).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(older.getPath(), open.getStringExtra("uri"));
        // flagCamera is static, so it is reset here to keep its true value from leaking into later
        // assertions or other tests in the same run.
        assertTrue(CameraActivity.flagCamera);
        CameraActivity.flagCamera = false;

        row(list, 0, R.id.imgShare).performClick();
        // The started intent wraps the actual send in its EXTRA_INTENT extra; that send's stream
        // must be a content URI rather than a file path.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // After the first is deleted, the one left answers for position 0.
        row(list, 0, R.id.imgDelete).performClick();
        assertFalse(newer.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0, R.id.imgDelete).performClick();
        assertFalse(older.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void missingFolderListsNothing() {
        // Nothing is saved first, so the adapter must report zero rows instead of failing when the
        // folder is absent.
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_mycreation)).getAdapter().getItemCount());
    }
}
