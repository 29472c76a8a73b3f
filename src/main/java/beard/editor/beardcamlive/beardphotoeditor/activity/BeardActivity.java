/*
 * Loads a picture from the launching intent, finds face landmarks in it, and lets the user place a
 * chosen beard on the first face found. onCreate reads the beard template points and the screen
 * bounds, then starts importImageFromUri. Its dismiss listener calls detectFacePoints, which fills
 * detRet and faceOnePoints. A tap in the beard list starts BeardMorphAsyncTask, which warps the
 * beard onto orgBit and shows the face area as the sticker riv. orgBit, detRet, faceOnePoints and
 * beardPoints are written by earlier steps and read by later ones, so this order must hold. Done
 * captures main_rel into the static bitmap and opens ImageEditActivity.
 */
package beard.editor.beardcamlive.beardphotoeditor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.adapter.RecyclerResAdapter;
import beard.editor.beardcamlive.beardphotoeditor.ui.Common;
import beard.editor.beardcamlive.beardphotoeditor.ui.StartActivity;
import beard.editor.beardcamlive.beardphotoeditor.widget.ImageUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.msl.demo.view.ComponentInfo;
import com.msl.demo.view.ResizableStickerView;
import com.tzutalin.dlib.VisionDetRet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click handler, as the touch callback of the sticker view, and as the listener of
 * the three filter seekbars.
 */
public class BeardActivity extends AppCompatActivity implements View.OnClickListener, ResizableStickerView.TouchEventListener, SeekBar.OnSeekBarChangeListener {
    private static final String MyPREFERENCES = "MyPrefs";
    /**
     * Set on Done to a capture of main_rel just before ImageEditActivity starts; being public and
     * static, it can be read without a reference to this activity.
     */
    public static Bitmap bitmap;
    public Bitmap logo;
    public RecyclerView beard_recyclerview;
    public RecyclerResAdapter beard_adapter;
    public ImageView btn_reset, main_image;
    public RelativeLayout txt_stkr_rel, res_container, seekbar_layout;
    public RelativeLayout main_rel;
    public SeekBar coseek, brseek, saseek;
    /**
     * Bounds for the imported picture, filled by initHeightWidth: the screen width minus 2dp and
     * the screen height minus 112dp.
     */
    public int centerRelWidth, centerRelHeight;
    public Bitmap beardbit;
    /**
     * Template landmarks read from the beard2.txt asset; the morph pairs them with faceOnePoints
     * from the detected face.
     */
    public ArrayList<Point> beardPoints = null;
    public VisionDetRet detRet = null;
    public ArrayList<Point> faceOnePoints = null;
    /**
     * isReadyToSave gates Done and is set true again on each beard pick; isUnlocked comes from
     * preferences and is passed to the list adapter.
     */
    public boolean isReadyToSave = true, isUnlocked = false;
    public Bitmap morphedBitmap = null;
    /**
     * Faces found by the last detection; it is 0 both when the detector returns null and when it
     * returns an empty list.
     */
    public int numOfFace = 0;
    public Bitmap orgBit = null;
    List<VisionDetRet> resultsOne = null;
    /**
     * The one beard sticker, created by the first successful morph and reused after that; onDelete
     * clears it so the next morph builds a new one.
     */
    public ResizableStickerView riv = null;
    /**
     * Written by the detection thread when anything is thrown, and read in the dialog's dismiss
     * listener on the main thread.
     */
    public boolean showDialog = false;
    SharedPreferences sharedpreferences;
    /**
     * Original size divided by the size of the copy used for detection. They keep their initial 1
     * when the picture fits in 400 by 400. Example: a 1200 by 1600 original and a 300 by 400 copy
     * give 4 and 4.
     */
    float widthRatio = 1, heightRatio = 1;
    private ImageButton btn_up_down;
    private Animation animSlideDown, animSlideUp;
    private View focusedView;
    private RelativeLayout logo_ll;
    private Uri imageUri;
    private int width;
    /**
     * Drawable ids shown in the horizontal list, in this order; the adapter hands back the id of
     * the tapped item.
     */
    private final int[] beard_2 = new int[]
            {R.drawable.beard32,
                    R.drawable.beard33, R.drawable.beard34,
                    R.drawable.beard35,
                    R.drawable.beard37,
                    R.drawable.beard38, R.drawable.beard39,
                    R.drawable.beard40, R.drawable.beard41,
                    R.drawable.beard42, R.drawable.beard43,
                    R.drawable.beard44, R.drawable.beard45,
                    R.drawable.beard46, R.drawable.beard1,
                    R.drawable.beard2, R.drawable.beard3,
                    R.drawable.beard4, R.drawable.beard5,
                    R.drawable.beard6, R.drawable.beard7,
                    R.drawable.beard8, R.drawable.beard9,
                    R.drawable.beard10, R.drawable.beard11,
                    R.drawable.beard12, R.drawable.beard13,
                    R.drawable.beard14, R.drawable.beard15,
                    R.drawable.beard16, R.drawable.beard17,
                    R.drawable.beard18, R.drawable.beard19,
                    R.drawable.beard20, R.drawable.beard21,
                    R.drawable.beard22, R.drawable.beard23,
                    R.drawable.beard24, R.drawable.beard25,
                    R.drawable.beard26, R.drawable.beard27,
                    R.drawable.beard28, R.drawable.beard29,
                    R.drawable.beard30, R.drawable.beard31};
    private InterstitialAd mInterstitialAdMob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. initHeightWidth must run before the import, which uses the bounds.
        // initUI must run before it too, because the import's dismiss listener uses main_image and
        // main_rel. beardPoints is read before any beard can be picked.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beard);
        initAdmobFullAd(BeardActivity.this);
        loadAdmobAd();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Defaults to false when the key has never been written.
        isUnlocked = sharedpreferences.getBoolean("isUnlocked", false);
        // The picture to edit. If it cannot be decoded, orgBit stays null and the import's dismiss
        // listener finishes the activity with a message.
        imageUri = getIntent().getData();
        initHeightWidth();
        beardPoints = readPointsFromFile("beard2.txt");
        initUI();
        importImageFromUri(imageUri);
        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up1);
        animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down1);
    }

    // Reads "x y" point pairs from an asset file, skipping lines that are not numbers.
    private ArrayList<Point> readPointsFromFile(String file) {
        ArrayList<Point> points = new ArrayList<>();
        // If the asset cannot be opened or read, the error is logged and only the points read so
        // far are returned. A missing asset gives an empty list.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open(file)))) {
            String line;
            while ((line = br.readLine()) != null) {
                String[] int_string = line.split(" ");
                try {
                    Point p = new Point();
                    // Example: a line "12 34" yields Point(12, 34).
                    p.set(Integer.parseInt(int_string[0]), Integer.parseInt(int_string[1]));
                    points.add(p);
                } catch (NumberFormatException ignored) {
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return points;
    }

    private void initUI() {
        main_image = (ImageView) findViewById(R.id.main_img);
        btn_reset = (ImageView) findViewById(R.id.btn_reset);

        logo_ll = (RelativeLayout) findViewById(R.id.logo_ll);

        main_rel = (RelativeLayout) findViewById(R.id.main_rel);
        txt_stkr_rel = (RelativeLayout) findViewById(R.id.txt_stkr_rel);

        beard_recyclerview = (RecyclerView) findViewById(R.id.beard_recyclerview);
        // Item views do not change the list's size, so the list can skip measuring itself again
        // when items change.
        beard_recyclerview.setHasFixedSize(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(BeardActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        beard_recyclerview.setLayoutManager(layoutManager);
        res_container = (RelativeLayout) findViewById(R.id.res_container);
        btn_up_down = (ImageButton) findViewById(R.id.btn_up_down);

        beard_adapter = new RecyclerResAdapter(BeardActivity.this, beard_2, isUnlocked);
        beard_adapter.setListner(new RecyclerResAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(int position, int res) {
                // With inScaled off, the beard is decoded at its stored pixel size instead of
                // being scaled for screen density.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                beardbit = BitmapFactory.decodeResource(getResources(), res, options);
                // A new task runs for every tap and reads beardbit when it starts work, so the
                // latest pick is used.
                new BeardMorphAsyncTask().execute();
                isReadyToSave = true;
            }
        });
        beard_recyclerview.setAdapter(beard_adapter);

        // Touching the photo hides every sticker border, the filter bars and the reset button. It
        // returns false so the event is not consumed.
        main_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    removeImageViewControll();
                    seekbar_layout.setVisibility(View.GONE);
                    btn_reset.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // seekbar_layout is assigned after the touch listener above refers to it. That works
        // because the listener reads the field only when a touch arrives.
        seekbar_layout = (RelativeLayout) findViewById(R.id.seekbar_layout);
        coseek = (SeekBar) findViewById(R.id.coseek);
        brseek = (SeekBar) findViewById(R.id.brseek);
        saseek = (SeekBar) findViewById(R.id.saseek);

        coseek.setOnSeekBarChangeListener(this);
        brseek.setOnSeekBarChangeListener(this);
        saseek.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Filters are applied only when the finger lifts, using the current value of all three
        // bars. Nothing happens before a sticker exists.
        if (riv != null) {
            riv.applyFilters(coseek.getProgress(), brseek.getProgress(), saseek.getProgress());
        }
    }

    private void importImageFromUri(final Uri uri) {
        // The dialog cannot be cancelled, so the user must wait until the background decode ends
        // and dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.importing_image), true);
        dialog.setCancelable(false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The resample target is the longer of the two bounds. Example: bounds of 1074
                    // by 1584 give 1584.
                    orgBit = ImageUtils.getResampleImageBitmap(uri, BeardActivity.this, (centerRelWidth > centerRelHeight) ? centerRelWidth : centerRelHeight);

                    // The picture fits within both bounds.
                    if (orgBit.getWidth() <= centerRelWidth && orgBit.getHeight() <= centerRelHeight) {
                        Log.i("texting", orgBit.getWidth() + " " + centerRelWidth + " Resizing Image false " + orgBit.getHeight() + " " + centerRelHeight);

                        // Within this branch, the resize runs when both sides are strictly smaller
                        // than the bounds. Example: 600 by 800 against 1074 by 1584 is resized,
                        // but a picture whose width equals 1074 is kept as it is.
                        if (orgBit.getWidth() > centerRelWidth || orgBit.getHeight() > centerRelHeight ||
                                ((orgBit.getWidth() < centerRelWidth && orgBit.getHeight() < centerRelHeight))) {
                            orgBit = ImageUtils.resizeBitmap(orgBit, centerRelWidth, centerRelHeight);
                        }
                        dialog.dismiss();
                        return;
                    }

                    Log.i("texting", orgBit.getWidth() + " " + centerRelWidth + " Resizing Image true " + orgBit.getHeight() + " " + centerRelHeight);
                    // At least one side exceeds its bound, so the picture is resized to the
                    // bounds.
                    orgBit = ImageUtils.resizeBitmap(orgBit, centerRelWidth, centerRelHeight);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
                // Dialog.dismiss may be called from this background thread; the dismiss listener
                // then runs on the main thread.
                dialog.dismiss();
            }
        }).start();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (orgBit != null) {
                    main_image.setImageBitmap(orgBit);
                    // Posted so the layout is sized to the bitmap's exact pixel size after the
                    // image is set. The Done capture then has the picture's dimensions.
                    main_rel.post(new Runnable() {
                        public void run() {
                            main_rel.setLayoutParams(new RelativeLayout.LayoutParams(orgBit.getWidth(), orgBit.getHeight()));
                        }
                    });
                    // Detection is chained here so it only ever runs once a bitmap exists.
                    detectFacePoints();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
                    BeardActivity.this.finish();
                }
            }
        });
    }

    /**
     * Runs detection on a background thread. A picture within 400 by 400 is detected as it is, a
     * larger one against a copy resized within 400 by 400, whose results are mapped back with
     * widthRatio and heightRatio. Any Throwable sets showDialog, which closes the activity with an
     * error.
     */
    private void detectFacePoints() {
        // Cleared on every run so an error from an earlier run does not close the activity.
        showDialog = false;
        final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.processing_image), true);
        dialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (orgBit.getWidth() <= 400 && orgBit.getHeight() <= 400) {
                        Log.i("testing", "Detect Point on Bitmap");
                        // Uses the shared processor held statically by StartActivity. If it is
                        // null, the resulting exception is caught below and the activity closes
                        // with an error.
                        resultsOne = StartActivity.mFaceProcessor.detect(orgBit);
                        numOfFace = 0;
                        if (resultsOne != null) {
                            numOfFace = resultsOne.size();
                        }
                        dialog.dismiss();
                        return;
                    }

                    Log.i("testing", "Resizing Bitmap");
                    // Only the detection results are kept. The copy is recycled once the two
                    // ratios have been taken from its size.
                    Bitmap tempResized = ImageUtils.resizeBitmap(orgBit, 400, 400);
                    resultsOne = StartActivity.mFaceProcessor.detect(tempResized);
                    widthRatio = (float) orgBit.getWidth() / tempResized.getWidth();
                    heightRatio = (float) orgBit.getHeight() / tempResized.getHeight();
                    tempResized.recycle();

                    numOfFace = 0;
                    if (resultsOne != null) {
                        numOfFace = resultsOne.size();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    showDialog = true;
                }
                dialog.dismiss();
            }
        }).start();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (showDialog) {
                    Toast.makeText(BeardActivity.this, getResources().getString(R.string.cam_err), Toast.LENGTH_SHORT).show();
                    BeardActivity.this.finish();
                    return;
                }
                // With no face, the only way out is the dialog's OK, which finishes the activity.
                if (numOfFace == 0) {
                    showNoFaceDetectionDilog();
                } else {

                    if (numOfFace >= 1) {
                        // Only the first face found is used; any others are ignored.
                        detRet = resultsOne.get(0);
                        faceOnePoints = detRet.getFaceLandmarks();
                        Log.i("testing", "top : " + (detRet.getLeft() * widthRatio) + " and left : " + (detRet.getTop() * heightRatio) + " right : " + (detRet.getRight() * widthRatio) + " and bottom : " + (detRet.getBottom() * heightRatio));

                        if (widthRatio != 1065353216 || heightRatio != 1065353216) {
                            detRet.fixPointsWithRatio(widthRatio, heightRatio);

                            // Scale landmarks back to the original image and warn once, at the first
                            // one that falls outside it. OK closes the activity, so the rest are unused.
                            for (Point p : faceOnePoints) {
                                p.x *= widthRatio;
                                p.y *= heightRatio;
                                // A point is out of range when x is negative, or x or y is more
                                // than 2 pixels short of the right or bottom edge. Example: in a
                                // 1080-wide picture, x of 1079 exceeds 1078 and triggers the
                                // warning.
                                if (p.x > orgBit.getWidth() - 2 || p.x < 0 || p.y > orgBit.getHeight() - 2) {
                                    Log.i("testing", "PX : " + p.x + " and PY : " + p.y);

                                    new AlertDialog.Builder(BeardActivity.this, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_Dialog)
                                            .setCancelable(false)
                                            .setMessage(getResources().getString(R.string.photo_error_1)).
                                            setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    BeardActivity.this.finish();
                                                }
                                            }).create().show();
                                    // Stops the loop, so the points after this one are left
                                    // unscaled.
                                    break;
                                } else if (p.y < 0) {
                                    Log.i("testing", "PX : " + p.x + " and PY : " + p.y);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                        new AlertDialog.Builder(BeardActivity.this, android.R.style.Theme_DeviceDefault_Dialog)
                                                .setCancelable(false)
                                                .setMessage(getResources().getString(R.string.photo_error_1)).
                                                setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        BeardActivity.this.finish();
                                                    }
                                                }).create().show();
                                    } else {
                                        new AlertDialog.Builder(BeardActivity.this, android.R.style.Theme_Dialog)
                                                .setCancelable(false)
                                                .setMessage(getResources().getString(R.string.photo_error_1)).
                                                setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        BeardActivity.this.finish();
                                                    }
                                                }).create().show();
                                    }
                                    break;
                                }
                            }
                        }
                        // Runs even after a warning dialog is shown, because showing the dialog
                        // does not block this listener.
                        detRet.fixRectPoints(orgBit.getWidth(), orgBit.getHeight());
                    }
                }
            }
        });
    }

    public void showNoFaceDetectionDilog() {
        // The dialog cannot be cancelled, so tapping OK to close the activity is the only choice.
        new AlertDialog.Builder(this, (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? android.R.style.Theme_Dialog : android.R.style.Theme_DeviceDefault_Dialog)
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.face_err_title))
                .setMessage(getResources().getString(R.string.face_err_msg)).
                setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BeardActivity.this.finish();
                    }
                }).create().show();
    }

    private void initHeightWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Example: on a 1080 by 1920 screen at 3 pixels per dp, 2dp is 6 and 112dp is 336, giving
        // bounds of 1074 by 1584.
        centerRelWidth = displaymetrics.widthPixels - ImageUtils.dpToPx(this, 2);
        centerRelHeight = displaymetrics.heightPixels - ImageUtils.dpToPx(this, 112);
        width = displaymetrics.widthPixels;
    }

    public void removeImageViewControll() {
        // Hides the border of every sticker child; other children of the layout are left as they
        // are.
        for (int x = 0; x < txt_stkr_rel.getChildCount(); x++) {
            View child = txt_stkr_rel.getChildAt(x);
            if (child instanceof ResizableStickerView) {
                ((ResizableStickerView) (child)).setBorderVisibility(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                // Puts the sticker back on the detected face rectangle. Example: left 100 and
                // right 400 give a width of 300.
                if (riv != null && detRet != null) {
                    riv.setX(detRet.getLeft());
                    riv.setY(detRet.getTop());
                    riv.getLayoutParams().width = detRet.getRight() - detRet.getLeft();
                    riv.getLayoutParams().height = detRet.getBottom() - detRet.getTop();
                    riv.requestLayout();
                    riv.postInvalidate();
                }
                break;
            case R.id.btn_up_down:
                // Toggles the beard list, sliding it up or down.
                if (res_container.getVisibility() == View.VISIBLE) {
                    hideResContainer();
                } else {
                    showResContainer();
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_done:
                if (isReadyToSave) {
                    // Borders are hidden first so they do not appear in the captured picture.
                    removeImageViewControll();
                    bitmap = viewToBitmap(main_rel);
                    if (bitmap != null) {
                        // The logo layout is shown only long enough to copy its drawing cache into
                        // logo. createBitmap copies the cache, so the cache can be turned off
                        // again right away.
                        logo_ll.setVisibility(View.VISIBLE);
                        logo_ll.setDrawingCacheEnabled(true);
                        logo = Bitmap.createBitmap(logo_ll.getDrawingCache());
                        logo_ll.setDrawingCacheEnabled(false);
                        logo_ll.setVisibility(View.INVISIBLE);
                        startActivity(new Intent(BeardActivity.this, ImageEditActivity.class));
                        // The interstitial is shown after the next activity is started, and only
                        // if one has loaded.
                        showAdmobInterstitial();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void showResContainer() {
        res_container.setVisibility(View.VISIBLE);
        res_container.startAnimation(animSlideUp);
        btn_up_down.startAnimation(animSlideUp);
        // The arrow spins a full turn while the list slides in.
        btn_up_down.animate().setDuration(500).rotation(-360).start();
    }

    private void hideResContainer() {
        // The list is hidden only when the slide-down animation ends, so it stays visible while it
        // moves.
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                res_container.setVisibility(View.GONE);
            }
        });
        res_container.startAnimation(animSlideDown);
        btn_up_down.startAnimation(animSlideDown);
        // The arrow ends at 180 degrees, pointing the other way while the list is hidden.
        btn_up_down.animate().setDuration(500).rotation(180).start();
    }


    private Bitmap viewToBitmap(RelativeLayout view) {

        try {
            // The bitmap uses the layout's current size. If the layout has not been measured yet,
            // the size is zero, createBitmap throws, and null is returned, which leads Done to
            // show an error message.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onTouchDown(View v) {
        // Touching a different sticker first clears the borders of all stickers.
        if (v != focusedView) {
            removeImageViewControll();
            focusedView = v;
        }
        seekbar_layout.setVisibility(View.GONE);
        btn_reset.setVisibility(View.GONE);
    }

    @Override
    public void onTouchUp(View v) {
        // When the finger lifts, the filter bars, the reset button and the sticker border come
        // back.
        seekbar_layout.setVisibility(View.VISIBLE);
        btn_reset.setVisibility(View.VISIBLE);
        if (riv != null) {
            riv.setBorderVisibility(true);
        }
    }

    @Override
    public void onEdit(View v, Uri imagePath) {

    }

    @Override
    public void onDelete() {
        seekbar_layout.setVisibility(View.GONE);
        btn_reset.setVisibility(View.GONE);
        // Dropping the reference makes the next morph create and add a new sticker.
        riv = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    // Morphs the selected beard onto the detected face and shows it as a sticker over the face rectangle.
    public class BeardMorphAsyncTask extends AsyncTask<Integer, Integer, Integer> {
        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(BeardActivity.this, "", getResources().getString(R.string.plzwait));
        }

        @Override
        public Integer doInBackground(Integer... type) {
            // Stays -1 if anything throws, which makes onPostExecute show a warning in place of a
            // sticker.
            int err = -1;
            try {
                // An empty target of the same size and config as the photo, which the processor
                // fills with the morphed result.
                morphedBitmap = Bitmap.createBitmap(orgBit.getWidth(), orgBit.getHeight(), orgBit.getConfig());
                long s = System.currentTimeMillis();
                // Reads beardPoints, faceOnePoints, beardbit and orgBit, and writes into
                // morphedBitmap.
                StartActivity.mFaceProcessor.bitmapMorphBeard(beardPoints, faceOnePoints, beardbit, orgBit, morphedBitmap);
                Log.i("testing", "Time : " + (System.currentTimeMillis() - s));
                err = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return err;
        }

        @Override
        public void onPostExecute(Integer integer) {
            progressDialog.dismiss();
            if (integer < 0) {
                Toast.makeText(BeardActivity.this, getResources().getString(R.string.face_err_warnn), Toast.LENGTH_SHORT).show();
            } else {

                // Cuts the face rectangle out of the morphed photo. The rectangle must lie inside
                // the bitmap. Example: left 100, top 200, right 400, bottom 560 gives a 300 by 360
                // crop.
                Bitmap faceCrop = Bitmap.createBitmap(morphedBitmap, detRet.getLeft(), detRet.getTop(), detRet.getRight() - detRet.getLeft(), detRet.getBottom() - detRet.getTop());

                // On the first morph, a sticker placed exactly over the face rectangle is created
                // and added to the overlay layout.
                if (riv == null) {
                    ComponentInfo info = new ComponentInfo();
                    info.setPOS_X(detRet.getLeft());
                    info.setPOS_Y(detRet.getTop());
                    info.setWIDTH(faceCrop.getWidth());
                    info.setHEIGHT(faceCrop.getHeight());
                    info.setROTATION(0);
                    info.setRES_ID(0);
                    info.setTYPE("STICKER");

                    riv = new ResizableStickerView(BeardActivity.this);
                    riv.setComponentInfo(info);
                    riv.setId(View.generateViewId());
                    txt_stkr_rel.addView(riv);
                    riv.setStickerBitmap(faceCrop);
                    riv.setOnTouchCallbackListener(BeardActivity.this);
                    riv.setBorderVisibility(false);
                } else {
                    // On later morphs, only the sticker's bitmap is swapped, and the bars are set
                    // back to 25, 10 and 25. Their listeners are detached meanwhile, so none of
                    // this activity's seekbar callbacks are called.
                    riv.setStickerBitmap(faceCrop);
                    riv.setBorderVisibility(false);
                    coseek.setOnSeekBarChangeListener(null);
                    brseek.setOnSeekBarChangeListener(null);
                    saseek.setOnSeekBarChangeListener(null);

                    coseek.setProgress(25);
                    brseek.setProgress(10);
                    saseek.setProgress(25);

                    coseek.setOnSeekBarChangeListener(BeardActivity.this);
                    brseek.setOnSeekBarChangeListener(BeardActivity.this);
                    saseek.setOnSeekBarChangeListener(BeardActivity.this);
                }
                // The sticker keeps only the face crop; the full-size morph result is recycled and
                // the field cleared.
                morphedBitmap.recycle();
                morphedBitmap = null;

            }
        }
    }

    private void initAdmobFullAd(Context context) {
        mInterstitialAdMob = new InterstitialAd(context);
        // The ad unit id comes from Common.
        mInterstitialAdMob.setAdUnitId(Common.admob_inter);
        mInterstitialAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                // A new ad is requested as soon as one closes, so the next Done can show one.
                loadAdmobAd();
            }
        });
    }

    private void loadAdmobAd() {
        // Skips the request when an ad is already loaded and waiting.
        if (mInterstitialAdMob != null && !mInterstitialAdMob.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAdMob.loadAd(adRequest);
        }
    }

    private void showAdmobInterstitial() {
        // If no ad has loaded, Done still proceeds, just without an ad.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
