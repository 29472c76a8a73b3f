/*
 * Robolectric test of image sizing: resampling a test photo down to a limit on its longest side,
 * and resizeBitmap fitting a bitmap inside a box while keeping its aspect ratio.
 */
package beard.editor.beardcamlive.beardphotoeditor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import beard.editor.beardcamlive.beardphotoeditor.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void photoIsSampledThenFittedUpOrDownKeepingItsShape() throws Exception {
        Bitmap sampled = ImageUtils.getResampleImageBitmap(TestSupport.photo(false), RuntimeEnvironment.getApplication(), 358);
        assertTrue(Math.max(sampled.getWidth(), sampled.getHeight()) <= 358);
        // The check is exact in integers, so width to height must be exactly 3 to 4: for example
        // 240 by 320 passes but 241 by 320 fails.
        assertEquals(3 * sampled.getHeight(), 4 * sampled.getWidth());

        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // The expected 300 by 150 is the 200 by 100 bitmap scaled by 1.5, the smaller of 300/200
        // and 300/100, so the width fills the box.
        Bitmap up = ImageUtils.resizeBitmap(wide, 300, 300);
        assertEquals(300, up.getWidth());
        assertEquals(150, up.getHeight());
        // Here the smaller ratio is 50/100 = 0.5 rather than 318/200, so the height limit decides
        // and the bitmap shrinks to 100 by 50.
        Bitmap down = ImageUtils.resizeBitmap(wide, 318, 50);
        assertEquals(100, down.getWidth());
        assertEquals(50, down.getHeight());
    }
}
