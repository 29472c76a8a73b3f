package beard.editor.beardcamlive.beardphotoeditor.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for an ImageView, each a ColorMatrix filter of its own. applyEffectNone clears
 * the filter.
 */
public class Effects {

    public static void applyEffectNone(ImageView view) {
        view.clearColorFilter();
    }

    /** Grey. */
    public static void applyEffect1(ImageView view) {
        apply(view, saturation(0));
    }

    /** Sepia. */
    public static void applyEffect2(ImageView view) {
        apply(view, new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Warm. */
    public static void applyEffect4(ImageView view) {
        apply(view, scale(1.2f, 1.05f, 0.8f, 0));
    }

    /** Cool. */
    public static void applyEffect5(ImageView view) {
        apply(view, scale(0.8f, 1f, 1.25f, 0));
    }

    /** Brighter. */
    public static void applyEffect6(ImageView view) {
        apply(view, scale(1, 1, 1, 60));
    }

    /** Darker. */
    public static void applyEffect7(ImageView view) {
        apply(view, scale(0.6f, 0.6f, 0.6f, 0));
    }

    /** Vivid. */
    public static void applyEffect9(ImageView view) {
        apply(view, saturation(2));
    }

    /** Faded. */
    public static void applyEffect10(ImageView view) {
        apply(view, saturation(0.4f));
    }

    /** Green tint. */
    public static void applyEffect12(ImageView view) {
        apply(view, scale(0.85f, 1.2f, 0.85f, 0));
    }

    /** Vintage: dimmer, yellower and lighter in the shadows. */
    public static void applyEffect14(ImageView view) {
        apply(view, scale(0.9f, 0.85f, 0.7f, 30));
    }

    /** Black and white with high contrast. */
    public static void applyEffect15(ImageView view) {
        ColorMatrix matrix = saturation(0);
        matrix.postConcat(scale(2, 2, 2, -128));
        apply(view, matrix);
    }

    /** Night blue. */
    public static void applyEffect16(ImageView view) {
        apply(view, scale(0.5f, 0.7f, 1.1f, 0));
    }

    /** Channels turned: red from green, green from blue, blue from red. */
    public static void applyEffect17(ImageView view) {
        apply(view, new ColorMatrix(new float[]{
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Pastel: low contrast, lighter. */
    public static void applyEffect18(ImageView view) {
        apply(view, scale(0.7f, 0.7f, 0.7f, 75));
    }

    /** Purple tint. */
    public static void applyEffect19(ImageView view) {
        apply(view, scale(1.15f, 0.8f, 1.2f, 0));
    }

    /** Red and blue swapped. */
    public static void applyEffect20(ImageView view) {
        apply(view, new ColorMatrix(new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** High contrast. */
    public static void applyEffect21(ImageView view) {
        apply(view, scale(1.6f, 1.6f, 1.6f, -76.8f));
    }

    /** Negative. */
    public static void applyEffect22(ImageView view) {
        apply(view, scale(-1, -1, -1, 255));
    }

    private static void apply(ImageView view, ColorMatrix matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    /** Multiplies each channel by its factor, then adds offset to all three. */
    private static ColorMatrix scale(float red, float green, float blue, float offset) {
        return new ColorMatrix(new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0});
    }
}
