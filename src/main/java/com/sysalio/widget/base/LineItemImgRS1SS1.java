package com.sysalio.widget.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.widget.base.holder.ImageHolder;

/**
 * List row with a title, a sub label and an image on the right, built for adapters.
 */
public class LineItemImgRS1SS1 {

    /**
     * Creates or rebinds a row.
     *
     * @param context context to inflate with
     * @param convertView a row this method made before, or null
     * @param parent the list the row goes into
     * @param layoutID the row layout; it holds title_slot, sub_slot and image_slot
     * @param titleText the title
     * @param subText the sub label
     * @param imageRight the right image and its click listener
     * @return the row
     */
    public static View createView(final Context context, final View convertView, final ViewGroup parent,
            final int layoutID, final String titleText, final String subText, final ImageHolder imageRight) {
        View view = convertView;

        class ViewHolder {
            TextView title_slot;
            TextView sub_slot;
            ImageView image_slot;
        }
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutID, parent, false);
            holder = new ViewHolder();
            holder.title_slot = (TextView) view.findViewById(R.id.title_slot);
            holder.sub_slot = (TextView) view.findViewById(R.id.sub_slot);
            holder.image_slot = (ImageView) view.findViewById(R.id.image_slot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title_slot.setText(titleText);
        holder.sub_slot.setText(subText);
        holder.image_slot.setImageResource(imageRight.getImageRessource());
        holder.image_slot.setOnClickListener(imageRight.getOnClickListener());
        return view;
    }
}
