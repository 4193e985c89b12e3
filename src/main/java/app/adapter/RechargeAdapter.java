/*
 * Binds RechargeEntity packages and tracks one selected position as an index into the current
 * list. setSelectedIndex redraws both the old and the new row. Bind marks the row whose position
 * equals the index, and getSelectedItem reads that entity back for payment.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.RechargeEntity;

import app.base.DataAdapter;
import base.BaseAdapter;

/**
 * The coin packages of the wallet, one of which the user selects before paying.
 */
public class RechargeAdapter extends DataAdapter<RechargeEntity> {

    /**
     * -1 means nothing is selected. The index does not move when the list changes, so after
     * setData it can point at a different package.
     */
    private int selectedIndex = -1;

    public RechargeAdapter(@NonNull Context context) {
        super(context);
    }

    /** Selects the package at the index; the old and the new row redraw. */
    public void setSelectedIndex(int index) {
        int old = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(old);
        notifyItemChanged(index);
    }

    /** The selected package, or null while none is selected or the list no longer holds it. */
    public RechargeEntity getSelectedItem() {
        // The bounds check covers both -1 and an index past the end of a list that has since
        // shrunk.
        if (selectedIndex < 0 || selectedIndex >= getCount()) {
            return null;
        }
        return getItem(selectedIndex);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RechargeViewHolder();
    }

    public class RechargeViewHolder extends BaseViewHolder {
        public final TextView nameText = findViewById(R.id.tv_name);
        public final TextView sendText = findViewById(R.id.tv_send);
        public final TextView priceText = findViewById(R.id.tv_price);

        public RechargeViewHolder() {
            super(R.layout.claw_doll_item_recharge);
        }

        @Override
        public void bindData(int position) {
            RechargeEntity entity = getItem(position);
            // Set on every bind, so a recycled holder drops the mark of its previous row.
            itemView.setSelected(position == selectedIndex);
            nameText.setText(entity.getName());
            // The bonus line is hidden when no coins are sent (a send total of 0 or less), but its
            // text is set either way.
            sendText.setVisibility(entity.getSendTotal() > 0 ? View.VISIBLE : View.GONE);
            sendText.setText(getContext().getString(R.string.recharge_send, entity.getSendTotal()));
            priceText.setText(getContext().getString(R.string.adapter_price, entity.getChargeAmount()));
        }
    }
}
