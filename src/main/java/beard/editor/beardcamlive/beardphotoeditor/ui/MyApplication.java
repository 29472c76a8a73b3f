/*
 * Offers a static helper that a screen calls to ask for a native ad for one of its FrameLayouts.
 */
package beard.editor.beardcamlive.beardphotoeditor.ui;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

public class MyApplication extends Application {

    /**
     * Asks for a native ad for the container. A request that is not filled hides the container.
     */
    public static void setSim_showGOOGLEAdvance(Activity activity, final FrameLayout container) {
        // Only failure has a handler here: it hides the container, which otherwise keeps the
        // visibility its layout gave it.
        new AdLoader.Builder(activity, Common.admob_native)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        container.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }
}
