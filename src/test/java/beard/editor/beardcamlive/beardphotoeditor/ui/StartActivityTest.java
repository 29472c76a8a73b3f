/*
 * Robolectric test of the launcher screen. It checks that the manifest makes StartActivity the
 * launcher entry, then clicks each button and reads the intent it started from the shadow's queue
 * of started activities. The photo picker's result is then fed back through receiveResult to check
 * that a cancel starts nothing and a pick goes on to the beard editor.
 */
package beard.editor.beardcamlive.beardphotoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.activity.BeardActivity;
import beard.editor.beardcamlive.beardphotoeditor.glcam.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherOpensHomeWhoseButtonsStartTheirScreens() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Restricting the launcher query to the app's own package means the first match must be
        // StartActivity.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(StartActivity.class.getName(), found.get(0).activityInfo.name);

        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.findViewById(R.id.btn_camera).isShown());
        // It asks for the camera and storage permissions, which no one has granted yet.
        assertEquals(3, shadow.getLastRequestedPermission().requestedPermissions.length);
        // getNextStartedActivity takes intents from a queue, so this clears anything started
        // during setup; each later call then answers for exactly one click.
        shadow.getNextStartedActivity();

        activity.findViewById(R.id.btn_camera).performClick();
        assertEquals(CameraActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_mycreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_photo).performClick();
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker must ask for any image type, not one fixed format.
        assertEquals("image/*", picker.getType());

        // No pick: nothing starts.
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers onActivityResult with the request code the picker was started
        // for; the picked content URI must reach BeardActivity unchanged as its data.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Intent beard = shadow.getNextStartedActivity();
        assertEquals(BeardActivity.class.getName(), beard.getComponent().getClassName());
        assertEquals(picked, beard.getData());
    }
}
