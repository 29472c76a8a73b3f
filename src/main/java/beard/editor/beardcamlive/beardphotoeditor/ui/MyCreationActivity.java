/*
 * Shows the saved pictures in a vertical list backed by pictures, a list of absolute paths filled
 * once in onCreate before the adapter receives it. The adapter calls back with a row position to
 * open, share or delete. Each handler looks up the path at that position, and a delete removes the
 * path from the same list the adapter shows, which keeps the two in step.
 */
package beard.editor.beardcamlive.beardphotoeditor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.activity.ShareImageActivity;
import beard.editor.beardcamlive.beardphotoeditor.adapter.MycreationAdapter;
import beard.editor.beardcamlive.beardphotoeditor.glcam.CameraActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the pictures saved under Common.Edit_Folder_name, newest first, to open, share or delete.
 */
public class MyCreationActivity extends AppCompatActivity implements MycreationAdapter.OnrvgalleyItemClick {
    /**
     * The adapter holds this same list, so every change here must be followed by a notify call.
     */
    private final ArrayList<String> pictures = new ArrayList<>();
    private MycreationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        listPictures();
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_mycreation);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MycreationAdapter(this, this, pictures);
        list.setAdapter(adapter);
    }

    private void listPictures() {
        File[] files = new File(Environment.getExternalStorageDirectory(), Common.Edit_Folder_name).listFiles();
        // A folder that does not exist yet lists nothing.
        if (files == null) {
            return;
        }
        // Sorts by modification time, larger first: a file changed at 2000 ms comes before one
        // changed at 1000 ms.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            // Subfolders are skipped, and every plain file is listed whatever its extension.
            if (file.isFile()) {
                pictures.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public void OnGalleyImageItemClick(int pos) {
        // Shown as a camera capture is: by its path in the "uri" extra.
        CameraActivity.flagCamera = true;
        startActivity(new Intent(this, ShareImageActivity.class).putExtra("uri", pictures.get(pos)));
    }

    @Override
    public void OnGalleyShareItemClick(int pos) {
        File picture = new File(pictures.get(pos));
        try {
            // insertImage copies the file into the media store and returns its content URI as a
            // string. A missing file throws FileNotFoundException, which shows as a toast.
            String uri = MediaStore.Images.Media.insertImage(getContentResolver(), picture.getPath(), picture.getName(), null);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            startActivity(Intent.createChooser(shareIntent, "Share Image using"));
        } catch (FileNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.face_err_warnn), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnGalleyDeleteItemClick(int pos) {
        // The path stays in the list when the file cannot be deleted, so its row stays too.
        if (new File(pictures.get(pos)).delete()) {
            pictures.remove(pos);
            // Rebinds every row, so the positions their listeners hold stay current.
            adapter.notifyDataSetChanged();
        }
    }
}
