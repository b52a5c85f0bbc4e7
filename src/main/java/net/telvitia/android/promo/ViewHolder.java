package net.telvitia.android.promo;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one row, tied to the adapter that created it.
 */
class ViewHolder {
    final TipAdapter adapter;
    ImageView icon;
    TextView title;
    TextView subtitle;
    Button button;
    
    ViewHolder(
            TipAdapter adapter) {
        this.adapter = adapter;
    }
}
