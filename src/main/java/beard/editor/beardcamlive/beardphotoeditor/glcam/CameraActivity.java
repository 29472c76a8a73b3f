/*
 * Runs a live camera screen that draws a chosen beard over the preview, saves one processed frame
 * as a photo and then opens the share screen. onCreate builds the CameraClass, registers this
 * activity as its frame listener and loads the default beard and the beard picker; onResume and
 * onPause open and release the camera. A click on btn_load arms CameraClass to hand over its next
 * preview buffer through onFrameAvailable, which moves to the UI thread and calls saveBitmap.
 * saveBitmap converts the frame on a worker thread, writes JPEG copies and closes a progress
 * dialog whose dismiss listener either gives the buffer back to the camera or stops the camera and
 * launches ShareImageActivity. The filename field carries the outcome between those threads: a
 * path means success, null means failure.
 */
package beard.editor.beardcamlive.beardphotoeditor.glcam;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.activity.ShareImageActivity;
import beard.editor.beardcamlive.beardphotoeditor.adapter.RecyclerResAdapter;
import beard.editor.beardcamlive.beardphotoeditor.ui.Common;
import beard.editor.beardcamlive.beardphotoeditor.ui.StartActivity;
import beard.editor.beardcamlive.beardphotoeditor.widget.ImageUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener, CameraClass.FrameCaptureInterface {
    /**
     * Set to true just before ShareImageActivity starts; nothing in this class resets it.
     */
    public static boolean flagCamera = false;
    SharedPreferences preferences;
    public CameraClass mCameraObject;
    private static final String MyPREFERENCES = "MyPrefs";

    private RelativeLayout main_rel, logo_ll;
    private int width;
    /**
     * Read from the "MyPrefs" store in onCreate and passed to the adapter, which receives it once
     * and is not updated later.
     */
    public boolean isUnlocked = false;
    public RecyclerView beard_recyclerview;
    public ImageView img_overlay;
    public RecyclerResAdapter beard_adapter;
    /**
     * Absolute path of the DCIM photo, set by the save thread before writing and cleared by
     * saveFailed; the dismiss listener reads it on the UI thread to choose between retry and
     * share.
     */
    public String filename;
    private ImageView btn_load;
    /**
     * Static, so the last captured frame outlives this activity instance.
     */
    public static Bitmap mRGBframeBitmap = null;
    /**
     * Built from logo_ll on the first capture and reused for every later one.
     */
    public Bitmap logo;
    // Store the beard points
    public ArrayList<Point> beardPoints = null;
    private MyGLSurfaceView glSurfaceView;
    /**
     * Gates capture in onClick and is set again whenever a beard is picked.
     */
    public boolean isReadyToSave = true;
    SharedPreferences sharedpreferences;
    /**
     * Order sets the picker positions; beard32 comes first and matches the default beard loaded in
     * onCreate.
     */
    private final int[] beard_2 = new int[]{R.drawable.beard32, R.drawable.beard33, R.drawable.beard34, R.drawable.beard35, R.drawable.beard37, R.drawable.beard38,
            R.drawable.beard39, R.drawable.beard40, R.drawable.beard41, R.drawable.beard42, R.drawable.beard43, R.drawable.beard44,
            R.drawable.beard45, R.drawable.beard46, R.drawable.beard1, R.drawable.beard2, R.drawable.beard3, R.drawable.beard4,
            R.drawable.beard5, R.drawable.beard6, R.drawable.beard7, R.drawable.beard8, R.drawable.beard9,
            R.drawable.beard10, R.drawable.beard11, R.drawable.beard12, R.drawable.beard13, R.drawable.beard14, R.drawable.beard15,
            R.drawable.beard16, R.drawable.beard17, R.drawable.beard18, R.drawable.beard19, R.drawable.beard20, R.drawable.beard21,
            R.drawable.beard22, R.drawable.beard23, R.drawable.beard24, R.drawable.beard25, R.drawable.beard26, R.drawable.beard27,
            R.drawable.beard28, R.drawable.beard29, R.drawable.beard30, R.drawable.beard31};
    private InterstitialAd mInterstitialAdMob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; if the constructor throws, the activity finishes right away.
        try {
            mCameraObject = new CameraClass();
            // Set the FrameCaptureListener
            mCameraObject.setFrameListenerInterface(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initAdmobFullAd(this);
        loadAdmobAd();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        isUnlocked = sharedpreferences.getBoolean("isUnlocked", false);
        main_rel = (RelativeLayout) findViewById(R.id.main_rel);
        logo_ll = (RelativeLayout) findViewById(R.id.logo_ll);
        glSurfaceView = (MyGLSurfaceView) findViewById(R.id.glSurfaceViewRK);
        btn_load = (ImageView) findViewById(R.id.btn_load);
        img_overlay = (ImageView) findViewById(R.id.img_overlay);
        beard_recyclerview = (RecyclerView) findViewById(R.id.beard_recyclerview);
        beard_recyclerview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        beard_recyclerview.setLayoutManager(layoutManager);
        // Loaded once and shared by the default beard and every beard chosen later, so all beards
        // use the same anchor points.
        beardPoints = readPointsFromFile("beard2.txt");
        // set the default beard
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Keeps the resource's own pixel size instead of scaling it to the screen density.
            options.inScaled = false;
            StartActivity.mFaceProcessor.setBeardMat(BitmapFactory.decodeResource(getResources(), R.drawable.beard32, options), beardPoints, 1);
        } catch (Error | Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
            finish();
        }
        beard_adapter = new RecyclerResAdapter(this, beard_2, isUnlocked);
        // A pick replaces the beard in the shared face processor, so the next preview frame
        // already shows it.
        beard_adapter.setListner(new RecyclerResAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(int position, int resId) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                StartActivity.mFaceProcessor.setBeardMat(BitmapFactory.decodeResource(getResources(), resId, options), beardPoints, 1);
                isReadyToSave = true;
            }
        });
        beard_recyclerview.setAdapter(beard_adapter);
        DisplayMetrics dis = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dis);
        width = dis.widthPixels;
        // Makes the preview area square minus a small margin: on a 1080 px wide screen where 4 dp
        // is 12 px, it becomes 1080 x 1068.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dis.widthPixels, dis.widthPixels - ImageUtils.dpToPx(this, 4));
        main_rel.setLayoutParams(params);
    }

    /**
     * Reads "x y" pairs, one per line, split on a single space; a line whose tokens are not
     * integers is skipped, and an IOException returns whatever was read so far, which may be
     * empty.
     */
    private ArrayList<Point> readPointsFromFile(String filepath) {
        ArrayList<Point> storedPoints = new ArrayList<>();
        String line = null;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open(filepath)))) {
            while ((line = br.readLine()) != null) {
                String[] coordinates = line.split(" ");
                try {
                    Point tempPoint = new Point();
                    tempPoint.set(Integer.parseInt(coordinates[0]), Integer.parseInt(coordinates[1]));
                    storedPoints.add(tempPoint);
                } catch (NumberFormatException nfe) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return storedPoints;
    }

    public void onResume() {
        super.onResume();
        // InitializeCamera does nothing while the static camera is open; after onPause released
        // it, this opens a fresh camera and handler thread.
        mCameraObject.InitializeCamera();
        mCameraObject.StartCamera();
        // Until the view is set, preview frames are processed but no render is requested.
        mCameraObject.setRKGlSurfaceView(glSurfaceView);
    }

    public void onPause() {
        super.onPause();
        // Releases the camera, its texture and its handler thread so other apps can use the camera
        // while this screen is hidden.
        mCameraObject.StopCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_load:
                if (isReadyToSave) {
                    // To capture the logo, logo_ll is briefly made visible, its drawing cache is
                    // copied into a standalone bitmap, and then it is hidden again.
                    if (logo == null) {
                        logo_ll.setVisibility(View.VISIBLE);
                        logo_ll.setDrawingCacheEnabled(true);
                        logo = Bitmap.createBitmap(logo_ll.getDrawingCache());
                        logo_ll.setDrawingCacheEnabled(false);
                        logo_ll.setVisibility(View.INVISIBLE);
                    }
                    // Only the next preview frame is delivered; CameraClass clears the flag after
                    // one frame and keeps that buffer instead of returning it.
                    mCameraObject.setFrameCaptureListenerEnable(true);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onFrameAvailable(final byte[] data, final int width, final int height) {
        // Preview callbacks arrive on the camera's handler thread, so the save starts on the UI
        // thread, where the dialog can be shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveBitmap(data, width, height);
            }
        });
    }

    @Override
    public void onFaceDetected(final boolean isDetected) {
        // Runs on the camera thread for every frame, so view changes are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDetected) {
                    // hide message as face is detected now
                    img_overlay.setVisibility(View.GONE);
                } else {
                    img_overlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void saveBitmap(final byte[] data, final int width, final int height) {
        // Not cancelable, so only the save thread or saveFailed can close it and fire the dismiss
        // listener below.
        final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.save_image_), true);
        dialog.setCancelable(false);
        Runnable imageSaveRunnable = new Runnable() {
            public void run() {
                try {
                    int captureWidth, captureHeight;
                    // Takes a square of the shorter side: a 640x480 preview gives 480x480 and a
                    // 230400-pixel buffer.
                    captureWidth = captureHeight = (height > width) ? width : height;
                    int[] pixelsOut = new int[captureHeight * captureWidth];
                    StartActivity.mFaceProcessor.processYuvArrayCamera2(
                            data,
                            pixelsOut,
                            width,
                            height,
                            true,
                            captureWidth,
                            captureHeight);
                    mRGBframeBitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.RGB_565);
                    mRGBframeBitmap.setPixels(pixelsOut, 0, captureWidth, 0, 0, captureWidth, captureHeight);
                    // The logo size is a third of the square, e.g. 160 for a 480 square.
                    Bitmap bitmap = ImageUtils.mergelogo(mRGBframeBitmap, logo, captureWidth / 3);
                    // Writes a second copy to the edit folder; it must come before the recycle
                    // below, and its errors are only logged, so the DCIM save goes ahead either
                    // way.
                    saveImage(bitmap);
                    File file = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM), "/Beard Camera Live");
                    // Its dismissal releases the camera and opens the share screen, unless
                    // saveFailed cleared filename.
                    if (file.exists() || file.mkdirs()) {
                        // Millisecond timestamps keep the name unique for captures made at least a
                        // millisecond apart.
                        String photoFilename = "Photo_" + System.currentTimeMillis();
                        String fileName = photoFilename + ".jpg";
                        filename = file.getPath() + File.separator + fileName;
                        file = new File(filename);
                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            try (FileOutputStream ostream = new FileOutputStream(file)) {
                                // compress reports a failed write, such as a full storage, as false.
                                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream))
                                    throw new IOException("Photo not written: " + file);
                                ostream.flush();
                            }
                            bitmap.recycle();
                            // The media scanner broadcast makes the new file appear in gallery
                            // apps.
                            CameraActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            saveFailed(dialog, R.string.error_while_saving);
                            return;
                        }
                        // Keeps the progress dialog up for an extra second before the share screen
                        // opens.
                        Thread.sleep(1000);
                        dialog.dismiss();
                    } else {
                        Log.d("", "Can't create directory to save image.");
                        saveFailed(dialog, R.string.create_dir_err);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    saveFailed(dialog, R.string.error_while_saving);
                }
            }
        };
        Thread imageSaveThread = new Thread(imageSaveRunnable);
        imageSaveThread.start();
        // Set after the thread starts, but any dismiss call is posted to the UI thread through
        // saveFailed or comes after a one-second sleep, so the listener is in place before the
        // dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Without this hand-back the camera would have no free callback buffer, because
                // the capturing frame kept it.
                if (filename == null) {
                    // The save failed and the screen stays: the captured frame's buffer goes back
                    // to the camera, so the preview runs on.
                    if (CameraClass.mCamera != null)
                        CameraClass.mCamera.addCallbackBuffer(data);
                    return;
                }
                // The camera is released before leaving, so the share screen does not hold it
                // open.
                mCameraObject.StopCamera();
                performShowAdLounchActivity();
            }
        });
    }

    /**
     * Ends a failed save on the UI thread: the message shows and the dialog closes with no file to
     * share, so the user stays on the camera.
     */
    private void saveFailed(final ProgressDialog dialog, final int message) {
        // Cleared on the worker thread before the dismiss is posted, so the dismiss listener sees
        // null.
        filename = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getResources().getString(message), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Saves a copy named by the current second, e.g. 20240101_120000.jpeg, under the external
     * storage folder Common.Edit_Folder_name; the folder is created if missing.
     */
    private void saveImage(Bitmap bitmap) {
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        File image_storage_dir = new File(sdCardDirectory.getAbsolutePath() + "/" + Common.Edit_Folder_name);
        image_storage_dir.mkdirs();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = format.format(new Date());
        String fname = timeStamp + ".jpeg";
        File outFile = new File(image_storage_dir, fname);
        try (FileOutputStream fileOutputStream = new FileOutputStream(outFile)) {
            // Compress and save as JPEG
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Just calls launchActivity; the interstitial is shown inside it.
     */
    public void performShowAdLounchActivity() {
        launchActivity();
    }

    public void launchActivity() {
        flagCamera = true;
        Intent intent = new Intent(this, ShareImageActivity.class);
        // The extra named "uri" holds a plain file path, not a Uri string.
        intent.putExtra("uri", filename);
        startActivity(intent);
        // Shows the interstitial only if one has already finished loading; otherwise nothing is
        // shown.
        showAdmobInterstitial();
    }

    private void initAdmobFullAd(Context context) {
        mInterstitialAdMob = new InterstitialAd(context);
        mInterstitialAdMob.setAdUnitId(Common.admob_inter);
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad once this one closes, so one is ready for the next capture.
                loadAdmobAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    private void loadAdmobAd() {
        // Skips the request while a loaded ad is still unused.
        if (mInterstitialAdMob != null && !mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null) {
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }
    }
}
