/*
 * Lets the user finish the picture that BeardActivity left in its static bitmap. One GridView
 * swaps between the effect, sticker and frame adapters, and a horizontal colour list tints the
 * background of the edit area. A grid tap is sorted by which adapter the grid holds at that
 * moment, so showList must set the adapter before a tap can reach the right branch. Stickers are
 * ResizableStickerView children of sticker_rel, and this activity listens to their touches so that
 * it outlines only the sticker last touched or added. save renders the edit area into finalBitmap,
 * writes it to a file and opens ShareImageActivity.
 */
package beard.editor.beardcamlive.beardphotoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beard.editor.beardcamlive.beardphotoeditor.Interface.OnTouch;
import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.adapter.ColorAdapter;
import beard.editor.beardcamlive.beardphotoeditor.adapter.EffectAdapter;
import beard.editor.beardcamlive.beardphotoeditor.adapter.StickerAdapter;
import beard.editor.beardcamlive.beardphotoeditor.adapter.ThemeAdapter;
import beard.editor.beardcamlive.beardphotoeditor.model.FrameModel;
import beard.editor.beardcamlive.beardphotoeditor.ui.Common;

import com.msl.demo.view.ComponentInfo;
import com.msl.demo.view.ResizableStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Edits BeardActivity's picture with effects, stickers, frames and a background colour, then
 * saves it and hands it to ShareImageActivity.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener, OnTouch, ResizableStickerView.TouchEventListener {
    /**
     * The saved picture, which ShareImageActivity shows and shares.
     */
    public static Bitmap finalBitmap;
    /**
     * The effect list holds only the indices 0 to 18. EffectAdapter turns each index into the
     * filter its cell shows, and the item click copies that filter from the cell.
     */
    private static final int EFFECT_COUNT = 19;
    /**
     * A position in this list is the grid position that the sticker branch of the item click looks
     * up, so the adapter is given this same list.
     */
    private final ArrayList<Integer> stickers = new ArrayList<>(Arrays.asList(
            R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4));
    /**
     * edit_rel is the area that save captures and the colour list tints. sticker_rel holds the
     * sticker views that removeBorder walks.
     */
    private RelativeLayout edit_rel, sticker_rel;
    private ImageView edit_img, frame_img;
    private GridView grid_items;
    private RecyclerView rv_colors;
    /**
     * The grid click tells the adapters apart by identity: any adapter other than these effect and
     * sticker instances falls to the frame branch, where its items are cast to FrameModel.
     */
    private EffectAdapter effectAdapter;
    private StickerAdapter stickerAdapter;
    private ThemeAdapter themeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        edit_rel = (RelativeLayout) findViewById(R.id.edit_rel);
        sticker_rel = (RelativeLayout) findViewById(R.id.sticker_rel);
        edit_img = (ImageView) findViewById(R.id.edit_img);
        frame_img = (ImageView) findViewById(R.id.frame_img);
        grid_items = (GridView) findViewById(R.id.grid_items);
        rv_colors = (RecyclerView) findViewById(R.id.rv_colors);
        for (int id : new int[]{R.id.btn_edit_back, R.id.btn_save, R.id.btn_effects, R.id.btn_stickers, R.id.btn_frames, R.id.btn_colours}) {
            findViewById(id).setOnClickListener(this);
        }

        // The edits below are views and filters laid over this bitmap. The bitmap itself is not
        // changed.
        edit_img.setImageBitmap(BeardActivity.bitmap);
        // As on BeardActivity's photo: a touch outside the stickers hides their borders.
        edit_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    removeBorder();
                }
                // Returning false leaves the touch unconsumed, so it still goes on to the view's
                // other handling.
                return false;
            }
        });

        ArrayList<Integer> effects = new ArrayList<>();
        for (int i = 0; i < EFFECT_COUNT; i++) {
            effects.add(i);
        }
        effectAdapter = new EffectAdapter(this, effects);
        stickerAdapter = new StickerAdapter(this, stickers);
        themeAdapter = new ThemeAdapter(this, new ArrayList<>(Arrays.asList(
                new FrameModel(R.drawable.frame_thumb1, R.drawable.frame1),
                new FrameModel(R.drawable.frame_thumb2, R.drawable.frame2),
                new FrameModel(R.drawable.frame_thumb3, R.drawable.frame3))));
        grid_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                // Identity, not type, picks the branch: the adapter found here is whichever one
                // showList last set.
                if (adapter == effectAdapter) {
                    // The photo takes the filter that the tapped cell shows.
                    edit_img.setColorFilter(((ImageView) view.findViewById(R.id.effect_thumb)).getColorFilter());
                    // Passes the tapped position to the adapter and redraws the grid so its cells
                    // rebind with it.
                    effectAdapter.selectedPosition(position);
                    effectAdapter.notifyDataSetChanged();
                } else if (adapter == stickerAdapter) {
                    addSticker(stickers.get(position));
                } else {
                    // Only themeAdapter reaches here, so its items are FrameModels. The full
                    // frame, not the thumbnail, goes over the photo.
                    frame_img.setImageResource(((FrameModel) adapter.getItem(position)).getFrameId());
                }
            }
        });

        // Each colour comes from a string array resource and must be a string that
        // Color.parseColor accepts, such as "#RRGGBB". Anything else makes the tap throw
        // IllegalArgumentException.
        ColorAdapter colorAdapter = new ColorAdapter(getResources().getStringArray(R.array.background_colors), this);
        colorAdapter.setOnItemClickListener(new ColorAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                edit_rel.setBackgroundColor(Color.parseColor(data));
            }
        });
        rv_colors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_colors.setAdapter(colorAdapter);
    }

    @Override
    public void onClick(View v) {
        // Effects, stickers and frames share the one grid, while colours use the separate list, so
        // each button shows one of the two and hides the other.
        switch (v.getId()) {
            case R.id.btn_edit_back:
                finish();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_effects:
                showList(effectAdapter);
                break;
            case R.id.btn_stickers:
                showList(stickerAdapter);
                break;
            case R.id.btn_frames:
                showList(themeAdapter);
                break;
            case R.id.btn_colours:
                grid_items.setVisibility(View.GONE);
                rv_colors.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Setting the adapter redraws the grid from the new list, and the item click learns from this
     * adapter which list was tapped.
     */
    private void showList(BaseAdapter adapter) {
        rv_colors.setVisibility(View.GONE);
        grid_items.setVisibility(View.VISIBLE);
        grid_items.setAdapter(adapter);
    }

    /**
     * Adds the sticker in the middle of the edit area, a third of its shorter side wide.
     */
    private void addSticker(int resId) {
        // For an edit area 1080 by 1350 pixels, size is 1080 / 3 = 360, and the sticker's corner
        // sits at ((1080 - 360) / 2, (1350 - 360) / 2) = (360, 495).
        int size = Math.min(edit_rel.getWidth(), edit_rel.getHeight()) / 3;
        ComponentInfo info = new ComponentInfo();
        info.setPOS_X((edit_rel.getWidth() - size) / 2f);
        info.setPOS_Y((edit_rel.getHeight() - size) / 2f);
        info.setWIDTH(size);
        info.setHEIGHT(size);
        info.setROTATION(0);
        info.setRES_ID(resId);
        info.setTYPE("STICKER");
        ResizableStickerView sticker = new ResizableStickerView(this);
        sticker.setComponentInfo(info);
        sticker_rel.addView(sticker);
        sticker.setStickerBitmap(BitmapFactory.decodeResource(getResources(), resId));
        sticker.setOnTouchCallbackListener(this);
        // Clears every other border first, so only the new sticker is outlined, just as after a
        // touch on a sticker.
        removeBorder();
        sticker.setBorderVisibility(true);
    }

    /**
     * Captures the edit area into finalBitmap, writes it as a JPEG into Common.Edit_Folder_name
     * under external storage and opens the share screen.
     */
    private void save() {
        // Borders are hidden first so they are not drawn into the saved picture.
        removeBorder();
        // The bitmap takes the edit area's on-screen size, so the saved picture has the view's
        // pixel size, not the source photo's.
        finalBitmap = Bitmap.createBitmap(edit_rel.getWidth(), edit_rel.getHeight(), Bitmap.Config.ARGB_8888);
        edit_rel.draw(new Canvas(finalBitmap));
        File folder = new File(Environment.getExternalStorageDirectory(), Common.Edit_Folder_name);
        // mkdirs returns false when the folder already exists, and its result is not checked. A
        // folder that could not be made surfaces as an IOException when the file is opened below.
        folder.mkdirs();
        // The name has the form yyyyMMdd_HHmmss.jpeg, so two saves within the same second write
        // the same file, and the later one replaces the earlier.
        File file = new File(folder, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
            // On failure the screen stays and the share screen is not opened, although finalBitmap
            // already holds the capture.
            return;
        }
        // The media scanner broadcast makes the new file show up in galleries.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        // No extras are passed, because the picture goes through the static finalBitmap.
        startActivity(new Intent(this, ShareImageActivity.class));
    }

    /**
     * Hides the borders of all stickers on the photo.
     */
    @Override
    public void removeBorder() {
        // Only ResizableStickerView children are changed, and any other child of sticker_rel is
        // skipped.
        for (int i = 0; i < sticker_rel.getChildCount(); i++) {
            View child = sticker_rel.getChildAt(i);
            if (child instanceof ResizableStickerView) {
                ((ResizableStickerView) child).setBorderVisibility(false);
            }
        }
    }

    @Override
    public void onTouchDown(View v) {
        // A touch down on a sticker clears all borders, and onTouchUp then outlines the touched
        // sticker again.
        removeBorder();
    }

    @Override
    public void onTouchUp(View v) {
        ((ResizableStickerView) v).setBorderVisibility(true);
    }

    /**
     * The sticker view's edit and delete callbacks are accepted and do nothing here.
     */
    @Override
    public void onEdit(View v, Uri imagePath) {
    }

    @Override
    public void onDelete() {
    }
}
