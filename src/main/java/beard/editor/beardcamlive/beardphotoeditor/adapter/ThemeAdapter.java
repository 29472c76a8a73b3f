/*
 * Lists theme thumbnails from FrameModel entries and decodes each thumbnail resource into a new
 * Bitmap on every getView call. Recycled views are reused, but the ImageView is looked up again
 * each time. getItem returns the FrameModel itself.
 */
package beard.editor.beardcamlive.beardphotoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.model.FrameModel;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ViewHolder viewholder;
    ArrayList<FrameModel> frames;
    Context context;

    public ThemeAdapter(Context context, ArrayList<FrameModel> themelist) {
        this.context = context;
        this.frames = themelist;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object getItem(int position) {
        return frames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating with a null parent means the layout parameters on theme_item's root are
            // not applied.
            convertView = inflater.inflate(R.layout.theme_item, null);

        }
        ImageView img_gallery = (ImageView) convertView.findViewById(R.id.img_theme);

        int drawableid = frames.get(position).getThumbId();

        // decodeResource scales the image to the screen density and creates a new bitmap on every
        // bind, with no caching or downsampling.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                drawableid);
        img_gallery.setImageBitmap(bmp);

        return convertView;
    }

    public class ViewHolder {
        ImageView img_gallery;
    }
}
