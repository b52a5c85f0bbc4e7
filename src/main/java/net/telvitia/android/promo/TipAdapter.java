/*
 * Builds each list row in code, without a layout file, and recycles rows by keeping a ViewHolder
 * in the row's tag. getView fills a row from the PromoItem at its position and takes the icon from
 * the shared bitmap cache, falling back to the default app icon. It then wires one
 * ItemClickListener for that position to both the row and its button.
 */
package net.telvitia.android.promo;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.data.cache.BitmapCache;

/**
 * Rows of the tips list: icon, title, description and an install button. Tapping the row or the
 * button goes through ItemClickListener.
 */
class TipAdapter extends BaseAdapter {
    /**
     * Raw list; getView casts each element to PromoItem, so any other element type fails when its
     * row is bound.
     */
    final List items;
    final TipView tipView;

    TipAdapter(List items, TipView tipView) {
        this.items = items;
        this.tipView = tipView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(10, 10, 10, 10);
            holder = new ViewHolder(this);
            holder.icon = new ImageView(parent.getContext());
            holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
            row.addView(holder.icon, new LinearLayout.LayoutParams(72, 72));
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.title = new TextView(parent.getContext());
            holder.subtitle = new TextView(parent.getContext());
            texts.addView(holder.title);
            texts.addView(holder.subtitle);
            // Width 0 with weight 1 lets the text column take all the width left between the
            // 72-pixel icon and the button.
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            holder.button = new Button(parent.getContext());
            holder.button.setText("安装");
            // Keeps the button from taking focus, so the row itself stays clickable in the
            // ListView.
            holder.button.setFocusable(false);
            row.addView(holder.button);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PromoItem item = (PromoItem) items.get(position);
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getDescription());
        try {
            Bitmap icon = BitmapCache.getInstance(parent.getContext()).get(item.getThumbnail());
            if (icon != null) {
                holder.icon.setImageBitmap(icon);
            } else {
                holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        // A fresh listener on every bind, because a recycled row now stands for a different
        // position.
        ItemClickListener listener = new ItemClickListener(this, position);
        convertView.setOnClickListener(listener);
        holder.button.setOnClickListener(listener);
        return convertView;
    }
}
