package beard.editor.beardcamlive.beardphotoeditor.ui;

/**
 * Values the screens share.
 */
public class Common {
    /** Interstitial ad unit shown after Done and after a capture (Google's published test unit). */
    public static final String admob_inter = "ca-app-pub-3940256099942544/1033173712";
    /** Native ad unit of the share screen's ad container (Google's published test unit). */
    public static final String admob_native = "ca-app-pub-3940256099942544/2247696110";
    /** Folder under external storage where the app saves its pictures; My Creation lists it. */
    public static final String Edit_Folder_name = "Beard Photo Editor";
}
