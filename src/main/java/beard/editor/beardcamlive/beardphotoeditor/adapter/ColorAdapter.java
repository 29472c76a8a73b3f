/*
 * Shows hex color strings as circular swatches in a RecyclerView and reports the tapped color
 * string to a single listener. Each bound item view carries its color string as its tag. The
 * adapter itself is set as every row's click listener and reads that tag back on a tap, so the tag
 * is the only link between a click and its color.
 */
package beard.editor.beardcamlive.beardphotoeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.view.ColorCircleDrawable;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> implements View.OnClickListener {
    private String[] listItem;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context context;

    public ColorAdapter(String[] lstItem, Context context) {
        this.listItem = lstItem;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_color, parent, false);

        ViewHolder vh = new ViewHolder(itemView);

        itemView.setOnClickListener(this);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Color.parseColor throws IllegalArgumentException on any entry it cannot parse, so
            // the array must hold only strings in forms such as "#RRGGBB". Below API 16 the older
            // setBackgroundDrawable call is used instead of setBackground.
            holder.image.setBackgroundDrawable(new ColorCircleDrawable(Color.parseColor(listItem[position])));
        } else {
            holder.image.setBackground(new ColorCircleDrawable(Color.parseColor(listItem[position])));
        }

        holder.itemView.setTag(listItem[position]);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before setOnItemClickListener is called are dropped silently.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (String) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return listItem.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    public interface OnRecyclerViewItemClickListener {

        public void onItemClick(View view, String data);
    }
}
