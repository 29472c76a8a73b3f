/*
 * Robolectric tests for the edit screen. The screen takes its picture from the static
 * BeardActivity.bitmap, so the setup stores a 200 by 100 red bitmap there and clears
 * CameraActivity.flagCamera before building the activity. Tests open a tool from its button, pick
 * a cell and check colours in snapshots of edit_rel. Effects, stickers and frames share one
 * GridView; colours use a RecyclerView. Saving writes a file into Common.Edit_Folder_name and
 * leaves ImageEditActivity.finalBitmap set for the share screen.
 */
package beard.editor.beardcamlive.beardphotoeditor.activity;

import static beard.editor.beardcamlive.beardphotoeditor.TestSupport.drag;
import static beard.editor.beardcamlive.beardphotoeditor.TestSupport.near;
import static beard.editor.beardcamlive.beardphotoeditor.TestSupport.snapshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.glcam.CameraActivity;
import beard.editor.beardcamlive.beardphotoeditor.ui.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {
    /**
     * This red differs from any grey by far more than near's tolerance of 8 per channel, so the
     * effect check can tell them apart.
     */
    private static final int RED = Color.rgb(200, 60, 60);
    private ImageEditActivity activity;
    private RelativeLayout editArea;
    private GridView grid;

    @Before
    public void openWithPicture() {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(RED);
        BeardActivity.bitmap = picture;
        CameraActivity.flagCamera = false;
        activity = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        editArea = activity.findViewById(R.id.edit_rel);
        grid = activity.findViewById(R.id.grid_items);
    }

    /**
     * The tool button fills the shared grid, and idling lays out its cells so getChildAt returns a
     * view. The click then passes the position as both position and id, and a second idle lets the
     * choice take effect.
     */
    private View showList(int button, int position) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View cell = grid.getChildAt(position);
        grid.performItemClick(cell, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return cell;
    }

    @Test
    public void effectStickerColourFrameThenSaveOpensShare() {
        // The sizes are read after setup's layout. All later probes use the middle point, the top
        // band or the left edge of the area.
        int w = editArea.getWidth(), h = editArea.getHeight();
        assertTrue(near(RED, snapshot(editArea).getPixel(w / 2, h / 2)));

        // Grey, as its cell shows.
        showList(R.id.btn_effects, 1);
        int grey = snapshot(editArea).getPixel(w / 2, h / 2);
        // A grey has equal channels, so the pixel is compared with a colour built from its own red
        // channel three times, within 8 per channel.
        assertTrue(near(Color.rgb(Color.red(grey), Color.red(grey), Color.red(grey)), grey));
        assertFalse(near(RED, grey));

        RelativeLayout stickers = activity.findViewById(R.id.sticker_rel);
        showList(R.id.btn_stickers, 0);
        View sticker = stickers.getChildAt(0);
        float x = sticker.getX();
        // The drag begins 10 px in from the sticker's left edge, on its body, and moves 25 px
        // right.
        drag(sticker, 10, sticker.getHeight() / 2f, 25, 0);
        assertEquals(x + 25, sticker.getX(), 0);

        // The photo fits across the area, so the colour shows above it.
        activity.findViewById(R.id.btn_colours).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colours = activity.findViewById(R.id.rv_colors);
        // The third swatch (index 2) is expected to paint #E53935 at y 4, in the band above the
        // photo.
        colours.getChildAt(2).performClick();
        assertTrue(near(Color.parseColor("#E53935"), snapshot(editArea).getPixel(w / 2, 4)));

        showList(R.id.btn_frames, 0);
        // The first frame is expected to draw #8E24AA at x 2 on the area's left edge.
        assertTrue(near(Color.parseColor("#8E24AA"), snapshot(editArea).getPixel(2, h / 2)));

        File folder = new File(Environment.getExternalStorageDirectory(), Common.Edit_Folder_name);
        // listFiles gives null while the folder does not exist yet, and that case counts as zero.
        // Saving must add exactly one file.
        File[] before = folder.listFiles();
        activity.findViewById(R.id.btn_save).performClick();
        File[] after = folder.listFiles();
        assertEquals((before == null ? 0 : before.length) + 1, after.length);
        Bitmap saved = BitmapFactory.decodeFile(after[after.length - 1].getPath());
        // The saved file keeps the grey effect a quarter of the way down at the middle, and
        // finalBitmap has the edit area's width.
        assertTrue(near(grey, saved.getPixel(w / 2, h / 4)));
        assertEquals(w, ImageEditActivity.finalBitmap.getWidth());

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // The intent that save started opens the share screen, which must show the very same
        // finalBitmap object.
        ShareImageActivity shown = Robolectric.buildActivity(ShareImageActivity.class, share).setup().get();
        ImageView photo = shown.findViewById(R.id.ivsharephoto);
        assertSame(ImageEditActivity.finalBitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void eachEffectCellLooksDifferentAndTheTappedOneIsMarked() {
        activity.findViewById(R.id.btn_effects).performClick();
        // GridView only creates child views for cells that fit, so the grid is made 2000 px tall
        // to get a view for every effect.
        grid.getLayoutParams().height = 2000;
        grid.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        Set<Integer> looks = new HashSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            ImageView thumb = grid.getChildAt(i).findViewById(R.id.effect_thumb);
            Bitmap cell = snapshot(thumb);
            // Two sample pixels, at a quarter and at three quarters across the cell, are folded
            // into one key, so cells that differ at either point usually give distinct keys.
            // Nineteen distinct keys are expected.
            looks.add(cell.getPixel(cell.getWidth() / 4, cell.getHeight() / 4) * 31 + cell.getPixel(cell.getWidth() * 3 / 4, cell.getHeight() * 3 / 4));
        }
        assertEquals(19, looks.size());

        View cell = grid.getChildAt(5);
        grid.performItemClick(cell, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        // Pixel (1, 1) sits at the cell's corner, so the tapped cell 5 must differ there from the
        // untapped cell 0.
        int marked = snapshot(grid.getChildAt(5)).getPixel(1, 1), plain = snapshot(grid.getChildAt(0)).getPixel(1, 1);
        assertFalse(near(marked, plain));
    }

    @Test
    public void touchOnThePhotoHidesStickerBorders() {
        showList(R.id.btn_stickers, 0);
        View sticker = ((RelativeLayout) activity.findViewById(R.id.sticker_rel)).getChildAt(0);
        Bitmap withBorder = snapshot(sticker);
        // A tap at (5, 5) on the photo itself, away from the sticker.
        drag(activity.findViewById(R.id.edit_img), 5, 5, 0, 0);
        // sameAs compares pixels, so any change to the sticker's border shows up here.
        assertFalse(withBorder.sameAs(snapshot(sticker)));
    }
}
