/*
 * Starts the app's three flows. Camera opens CameraActivity, Photo opens the system picker and
 * passes the picked image's URI to BeardActivity, and My Creation opens the saved pictures. On
 * create it asks, in one request, for whichever of the camera and storage permissions are not yet
 * granted. No method here reads the user's answer.
 */
package beard.editor.beardcamlive.beardphotoeditor.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.activity.BeardActivity;
import beard.editor.beardcamlive.beardphotoeditor.glcam.CameraActivity;

import com.tzutalin.dlib.FaceProcessor;

import java.util.ArrayList;

/**
 * The home screen: Camera, Photo and My Creation.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    /** The one face processor that every screen uses. */
    public static FaceProcessor mFaceProcessor = new FaceProcessor();
    /**
     * PICK_IMAGE is matched in onActivityResult. REQUEST_PERMISSIONS only goes along with the
     * permission request.
     */
    private static final int PICK_IMAGE = 1;
    private static final int REQUEST_PERMISSIONS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_photo).setOnClickListener(this);
        findViewById(R.id.btn_mycreation).setOnClickListener(this);
        requestMissingPermissions();
    }

    private void requestMissingPermissions() {
        // Only missing permissions are asked for, so no request is made when all are granted. With
        // only the camera granted, just the two storage permissions are requested.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera:
                startActivity(new Intent(this, CameraActivity.class));
                break;
            case R.id.btn_photo:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
                break;
            case R.id.btn_mycreation:
                startActivity(new Intent(this, MyCreationActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a picked image nothing happens.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The URI travels as the intent's data, not as an extra.
            startActivity(new Intent(this, BeardActivity.class).setData(data.getData()));
        }
    }
}
