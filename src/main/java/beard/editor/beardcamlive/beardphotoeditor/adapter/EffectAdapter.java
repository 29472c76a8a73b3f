/*
 * Supplies a ListView-style grid of effect previews, one row per entry in the given list; only the
 * list's size affects what is shown. Every row starts from the same effect_thumb drawable and then
 * passes its ImageView to a static Effects method chosen by position, so previews differ only
 * through that call. selectedPosition stores the highlighted index, which is drawn with a
 * different background. Nothing here triggers a refresh, so the highlight changes only when rows
 * are next bound.
 */
package beard.editor.beardcamlive.beardphotoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import beard.editor.beardcamlive.beardphotoeditor.R;
import beard.editor.beardcamlive.beardphotoeditor.view.Effects;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {

    /**
     * The field is static, so each new adapter replaces it for every instance; getView inflates
     * through LayoutInflater.from instead.
     */
    private static LayoutInflater inflater = null;
    ArrayList<Integer> frameList = new ArrayList();
    /**
     * Defaults to 0, so the first item shows the highlighted background until selectedPosition is
     * called.
     */
    int selectedposition;
    int width;
    private Activity activity;

    public EffectAdapter(Activity a, ArrayList<Integer> list) {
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

    /**
     * Returns the position itself, not the list element.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        ImageView effect_thumb;
        LinearLayout ll_effect;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        width = activity.getResources().getDisplayMetrics().widthPixels;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.item_effect1, parent, false);
            holder = new ViewHolder();
            holder.effect_thumb = (ImageView) convertView
                    .findViewById(R.id.effect_thumb);
            holder.ll_effect = (LinearLayout) convertView
                    .findViewById(R.id.ll_effect);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // The image is reset on every bind, including recycled rows, so each effect call starts
        // from the same drawable.
        holder.effect_thumb.setImageResource(R.mipmap.effect_thumb);

        if (selectedposition == position) {
            holder.ll_effect.setBackgroundResource(R.drawable.eefect_bg2);
        } else {
            holder.ll_effect.setBackgroundResource(R.drawable.effect_bg);
        }

        // Positions do not map to Effects methods in numeric order: 3 uses applyEffect22, 8 uses
        // applyEffect21, 11 uses applyEffect20 and 13 uses applyEffect19. Positions above 18 fall
        // through with no effect call.
        if (position == 0) {
            Effects.applyEffectNone(holder.effect_thumb);
        } else if (position == 1) {
            Effects.applyEffect1(holder.effect_thumb);
        } else if (position == 2) {
            Effects.applyEffect2(holder.effect_thumb);
        } else if (position == 3) {
            Effects.applyEffect22(holder.effect_thumb);
        } else if (position == 4) {
            Effects.applyEffect4(holder.effect_thumb);
        } else if (position == 5) {
            Effects.applyEffect5(holder.effect_thumb);
        } else if (position == 6) {
            Effects.applyEffect6(holder.effect_thumb);
        } else if (position == 7) {
            Effects.applyEffect7(holder.effect_thumb);
        } else if (position == 8) {
            Effects.applyEffect21(holder.effect_thumb);
        } else if (position == 9) {
            Effects.applyEffect9(holder.effect_thumb);
        } else if (position == 10) {
            Effects.applyEffect10(holder.effect_thumb);
        } else if (position == 11) {
            Effects.applyEffect20(holder.effect_thumb);
        } else if (position == 12) {
            Effects.applyEffect12(holder.effect_thumb);
        } else if (position == 13) {
            Effects.applyEffect19(holder.effect_thumb);
        } else if (position == 14) {
            Effects.applyEffect14(holder.effect_thumb);
        } else if (position == 15) {
            Effects.applyEffect15(holder.effect_thumb);
        } else if (position == 16) {
            Effects.applyEffect16(holder.effect_thumb);
        } else if (position == 17) {
            Effects.applyEffect17(holder.effect_thumb);
        } else if (position == 18) {
            Effects.applyEffect18(holder.effect_thumb);
        }

        // Requests a garbage collection for every row that is bound.
        System.gc();
        return convertView;
    }
}
