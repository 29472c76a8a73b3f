/*
 * Shows a finished image and sends it to other apps or back to the start screen. The static
 * CameraActivity.flagCamera picks the image source. When it is set, onCreate reads a "uri" string
 * extra and closes with a toast if none arrives. Otherwise it shows the static
 * ImageEditActivity.finalBitmap. onClick builds a fresh ACTION_SEND intent on each tap and aims it
 * at a fixed app package or a chooser. Both back paths restart StartActivity in a cleared task,
 * and the camera path also resets the flag.
 */
package beard.editor.beardcamlive.beardphotoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.glcam.CameraActivity;
import beard.editor.beardcamlive.beardphotoeditor.ui.MyApplication;
import beard.editor.beardcamlive.beardphotoeditor.ui.StartActivity;

public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout nativeAdContainer;
    private String mToolbarTitle;
    /**
     * Image being shared. On the camera path it is parsed from the intent extra; otherwise onClick
     * fills it with the MediaStore copy of the edited bitmap. It stays null until one of those
     * succeeds.
     */
    private Uri phototUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        MyApplication.setSim_showGOOGLEAdvance(this, (FrameLayout) findViewById(R.id.native_ad_container));

        ImageView iv_sharephoto = (ImageView) findViewById(R.id.ivsharephoto);

        // The flag is static state shared with CameraActivity, so it must already hold the right
        // value when this activity starts; the two branches read entirely different image sources.
        if (CameraActivity.flagCamera) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                phototUri = Uri.parse(bundle.getString("uri"));
            }
            if (phototUri == null) {
                Toast.makeText(this, getResources().getString(R.string.face_err_warnn), Toast.LENGTH_SHORT).show();
                finish();
                // Returning right after finish keeps the listener setup below from running on an
                // activity that is already closing.
                return;
            }
            iv_sharephoto.setImageURI(phototUri);
        } else
            iv_sharephoto.setImageBitmap(ImageEditActivity.finalBitmap);

        ImageView iv_home = (ImageView) findViewById(R.id.ivHome);
        iv_home.setOnClickListener(this);

        ImageView ivShare1 = (ImageView) findViewById(R.id.ivshare1);
        ivShare1.setOnClickListener(this);

        ImageView ivShare2 = (ImageView) findViewById(R.id.ivshare2);
        ivShare2.setOnClickListener(this);

        ImageView ivShare3 = (ImageView) findViewById(R.id.ivshare3);
        ivShare3.setOnClickListener(this);

        ImageView ivShare4 = (ImageView) findViewById(R.id.ivsharemore);
        ivShare4.setOnClickListener(this);

        nativeAdContainer = (FrameLayout) findViewById(R.id.native_ad_container);
    }

    /**
     * Adds the bitmap to the shared MediaStore image collection and returns the content URI of the
     * new entry, or null when the insert fails. Each call adds another entry.
     */
    public Uri getImageUri(Bitmap bitmap) {
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch, so every button shares the same text and stream.
        // On the edited-bitmap path, the first share tap inserts the MediaStore copy that every
        // later one reuses; home inserts none.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        // On the camera path the intent URI is attached for every button, home included, and no
        // MediaStore insert ever happens.
        if (CameraActivity.flagCamera)
            shareIntent.putExtra(Intent.EXTRA_STREAM, phototUri);
        else if (v.getId() != R.id.ivHome) {
            if (phototUri == null)
                phototUri = getImageUri(ImageEditActivity.finalBitmap);
            // A failed insert ends the tap here with a toast, and no intent is started. phototUri
            // stays null, so the next share tap tries the insert again.
            if (phototUri == null) {
                Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
                return;
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, phototUri);
        }


        switch (v.getId()) {
            case R.id.ivHome:
                onBackPressed();
                break;

            case R.id.ivshare1:
                // setPackage pins the intent to one app. If that app is not installed,
                // startActivity throws ActivityNotFoundException, which the catch turns into a
                // toast.
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareImageActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivshare2:
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareImageActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivshare3:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareImageActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivsharemore:
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same route as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Clearing the static flag means later visits to this activity use the edited-bitmap path
        // until the camera sets the flag again. Neither branch calls super or finish. NEW_TASK
        // together with CLEAR_TASK removes this activity along with the rest of its task.
        if (CameraActivity.flagCamera) {
            CameraActivity.flagCamera = false;
            Intent myIntent = new Intent(this, StartActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(myIntent);

        } else {
            Intent myIntent = new Intent(this, StartActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(myIntent);
        }
    }
}
