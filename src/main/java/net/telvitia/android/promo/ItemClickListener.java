package net.telvitia.android.promo;

import android.view.View;

import net.telvitia.android.common.log.Logger;

/**
 * Click handler for one adapter row. The row position is fixed when the listener is created.
 */
class ItemClickListener implements View.OnClickListener {
    final TipAdapter adapter;
    final int position;
    
    ItemClickListener(
            TipAdapter adapter,
            int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(
            View view) {
        Logger.info("TelvitiaSDK",
                "converview click", new Object[0]);
        // This reads whatever item sits at the captured index when the click happens.
        PromoItem item = (PromoItem) adapter.items.get(position);
        
        adapter.tipView.installApp(
                item.getId(),
                item.getDate(),
                item.getDescription(),
                item.getCategory(),
                item.getCover(),
                item.getPreview(),
                item.getAlias(),
                item.getDetail());
        
        // The listener is told about the click only after installApp has been called.
        adapter.tipView.listener.onItemClicked();
    }
}
