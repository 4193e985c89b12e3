/*
 * Binds RechargeRecordEntity items into one row layout and fills every text from the entity on
 * each bind. The paid amount and the credited coins go through their string resources, and the
 * time is shown as the server gives it.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.RechargeRecordEntity;

import app.base.DataAdapter;
import base.BaseAdapter;

/**
 * The user's coin purchases, a page at a time: amount paid, coins credited (bonus included) and
 * time.
 */
public class RechargeRecordAdapter extends DataAdapter<RechargeRecordEntity> {

    public RechargeRecordAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder();
    }

    public class RecordViewHolder extends BaseViewHolder {
        public final TextView amountText = findViewById(R.id.tv_amount);
        public final TextView coinText = findViewById(R.id.tv_coin);
        public final TextView timeText = findViewById(R.id.tv_time);

        public RecordViewHolder() {
            super(R.layout.claw_doll_item_recharge_record);
        }

        @Override
        public void bindData(int position) {
            RechargeRecordEntity entity = getItem(position);
            // Both values go to format strings exactly as the getters return them, so the
            // placeholder types in those resources must match the getters' types.
            amountText.setText(getContext().getString(R.string.recharge_record_amount, entity.getChargeAmount()));
            coinText.setText(getContext().getString(R.string.recharge_record_coin, entity.getTotalCoin()));
            timeText.setText(entity.getCreatedAt());
        }
    }
}
