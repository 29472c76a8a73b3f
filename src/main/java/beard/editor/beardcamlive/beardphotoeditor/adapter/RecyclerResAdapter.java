/*
 * Binds the beard images into item_beard rows. A tap on a free row goes to the listener set
 * through setListner, with the row's position and drawable id. Whether a row is locked is worked
 * out anew, both at bind and at tap, from isUnlocked and FREE_ITEMS.
 */
package beard.editor.beardcamlive.beardphotoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import beard.editor.beardcamlive.beardphotoeditor.R;

/**
 * The beard list. Until the app is unlocked, only the first FREE_ITEMS beards can be chosen; the
 * others show a lock mark and a tap on one only says so.
 */
public class RecyclerResAdapter extends RecyclerView.Adapter<RecyclerResAdapter.ViewHolder> {
    /**
     * Positions 0 to 9 are free. With isUnlocked false, position 10 (the eleventh beard) and every
     * later one shows the lock.
     */
    private static final int FREE_ITEMS = 10;
    private final Context context;
    private final int[] resIds;
    /**
     * Fixed at construction, so unlocking needs a new adapter.
     */
    private final boolean isUnlocked;
    private OnItemClickListener listener;

    public RecyclerResAdapter(Context context, int[] resIds, boolean isUnlocked) {
        this.context = context;
        this.resIds = resIds;
        this.isUnlocked = isUnlocked;
    }

    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }

    private boolean isLocked(int position) {
        return !isUnlocked && position >= FREE_ITEMS;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_beard, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.image.setImageResource(resIds[position]);
        // Visibility is set both ways because rows are recycled, and a row that showed a lock may
        // be bound to a free position.
        holder.lock.setVisibility(isLocked(position) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from the bind's parameter, which may
                // be stale once items move.
                int pos = holder.getAdapterPosition();
                if (isLocked(pos)) {
                    Toast.makeText(context, context.getResources().getString(R.string.locked), Toast.LENGTH_SHORT).show();
                } else if (listener != null) {
                    listener.onImageClick(pos, resIds[pos]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }

    public interface OnItemClickListener {
        void onImageClick(int position, int res);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, lock;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_beard);
            lock = (ImageView) itemView.findViewById(R.id.img_lock);
        }
    }
}
