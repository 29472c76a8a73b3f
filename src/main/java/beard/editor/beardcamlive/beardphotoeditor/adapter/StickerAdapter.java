/*
 * Feeds a ListView-style grid of sticker images, where each list entry is a drawable resource ID
 * shown in one recycled row. getItem and getItemId both return the position rather than the ID, so
 * callers look the resource up in the list they passed in.
 */
package beard.editor.beardcamlive.beardphotoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import beard.editor.beardcamlive.beardphotoeditor.R;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {

    ArrayList<Integer> frameList = new ArrayList();
    int selectedposition;
    int width;
    private Activity activity;
    /**
     * The field is static, so each constructor overwrites it for every instance; getView inflates
     * through LayoutInflater.from instead.
     */
    private static LayoutInflater inflater = null;

    public StickerAdapter(Activity a, ArrayList<Integer> list) {
        activity = a;
        frameList = list;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /* get selected position */
    public int selectedPosition(int pos) {

        selectedposition = pos;
        return selectedposition;
    }

    public int getCount() {
        return frameList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView item_sticker;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        width = activity.getResources().getDisplayMetrics().widthPixels;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_sticker, parent, false);
            holder = new ViewHolder();
            holder.item_sticker = (ImageView) convertView
                    .findViewById(R.id.item_sticker);

            convertView.setTag(holder);
        } else {
            holder = (StickerAdapter.ViewHolder) convertView.getTag();
        }
        // Each bind loads the resource into the ImageView and replaces whatever a recycled row
        // showed, so every list entry must be a valid drawable ID.
        holder.item_sticker.setImageResource(frameList.get(position));

        System.gc();
        return convertView;
    }
}
