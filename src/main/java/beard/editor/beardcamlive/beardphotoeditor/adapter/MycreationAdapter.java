/*
 * Shows saved image files as RecyclerView rows with the picture, the file name and a readable
 * size. Taps on the image, share and delete controls go to one callback, identified by position.
 * The list of path strings is held by reference, so the owner that changes it must also notify the
 * adapter. Each bind parses a URI from the path for the image and reads the file from disk for its
 * name and length.
 */
package beard.editor.beardcamlive.beardphotoeditor.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beard.editor.beardcamlive.beardphotoeditor.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {

    /**
     * These are binary units: KiB is 1024 bytes and MiB is 1,048,576 bytes.
     */
    private static long KiB = 1024;
    private static long MiB = KiB * 1024;
    /**
     * Formats with up to two decimals and drops trailing zeros, so 1.50 prints as "1.5" and 2.00
     * as "2".
     */
    private static DecimalFormat format = new DecimalFormat("#.##");
    ArrayList<String> IMAGEALLARY = new ArrayList<>();
    ArrayList<String> imagegallary = new ArrayList<>();
    Context context;
    SparseBooleanArray mSparseBooleanArray;
    OnrvgalleyItemClick objOnrvItemClick;

    public MycreationAdapter(Context context, OnrvgalleyItemClick objOnrvItemClick, ArrayList<String> list) {

        this.context = context;
        this.objOnrvItemClick = objOnrvItemClick;
        this.IMAGEALLARY = list;

        mSparseBooleanArray = new SparseBooleanArray(imagegallary.size());
    }

    @Override
    public MycreationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_item, parent, false);

        MycreationAdapter.ViewHolder vh = new MycreationAdapter.ViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MycreationAdapter.ViewHolder holder, final int position) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        holder.iv_creationimage.setImageURI(Uri.parse(IMAGEALLARY.get(position)));

        // Each listener captures the position at bind time. After items are inserted or removed,
        // the rows must be rebound, for example with notifyDataSetChanged, before taps report
        // current indices.
        holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                objOnrvItemClick.OnGalleyImageItemClick(position);
            }
        });
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objOnrvItemClick.OnGalleyShareItemClick(position);
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objOnrvItemClick.OnGalleyDeleteItemClick(position);
            }
        });
        holder.txtName.setText("Name  :  "+new File(IMAGEALLARY.get(position)).getName());
        // getFileSize throws if the path is not an existing regular file, so one stale path in the
        // list makes that row's bind fail.
        holder.img_size.setText("Size  :  "+getFileSize(new File(IMAGEALLARY.get(position))));
    }

    /**
     * Picks the largest unit that the size strictly exceeds. For example, 1536 bytes is over 1024
     * and gives "1.5 KiB". Exactly 1024 bytes is not over KiB and prints "1024 B". 3,145,728 bytes
     * gives "3 MiB".
     */
    public String getFileSize(File file) {
        if (!file.isFile())
            throw new IllegalArgumentException("Expected a file");
        final double length = file.length();
        final String string;
        if (length > MiB) {
            string = format.format(length / MiB) + " MiB";
        } else if (length > KiB) {
            string = format.format(length / KiB) + " KiB";
        } else {
            string = format.format(length) + " B";
        }
        return string;
    }

    @Override
    public int getItemCount() {
        return IMAGEALLARY.size();
    }

    public interface OnrvgalleyItemClick {
        void OnGalleyDeleteItemClick(int pos);

        void OnGalleyImageItemClick(int pos);

        void OnGalleyShareItemClick(int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_creationimage;
        ImageView imgShare;
        ImageView imgDelete;
        TextView img_size;
        TextView txtName;
        String name;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_creationimage = (ImageView) itemView.findViewById(R.id.iv_creationimage);
            imgShare = (ImageView) itemView.findViewById(R.id.imgShare);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
            img_size = (TextView) itemView.findViewById(R.id.img_size);
            txtName = (TextView) itemView.findViewById(R.id.txtTitle);

        }
    }
}
