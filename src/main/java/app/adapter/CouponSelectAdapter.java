/*
 * Binds CouponEntity items into one row layout and keeps the fold state on each entity rather than
 * in the adapter. The rule-line child click flips that state and redraws the row, and bind shows
 * or hides the tips from it. The state so survives recycling and any list update that keeps the
 * same objects.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.CouponEntity;

import java.math.BigDecimal;

import app.base.DataAdapter;
import base.BaseAdapter;

/**
 * The user's coupons to pick one from, a page at a time. A coupon that cannot be used for this
 * order (able status other than 1) shows dimmed. Tapping a coupon's rule line unfolds or folds its
 * tips, for that coupon alone.
 */
public class CouponSelectAdapter extends DataAdapter<CouponEntity> {

    public CouponSelectAdapter(@NonNull Context context) {
        super(context);
        setOnChildClickListener(R.id.ll_rule, (recyclerView, childView, position) -> {
            CouponEntity coupon = getItem(position);
            // The flag is stored on the entity, so it outlives scrolling; notifyItemChanged
            // rebinds only this row.
            coupon.setFolded(!coupon.isFolded());
            notifyItemChanged(position);
        });
    }

    @NonNull
    @Override
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CouponViewHolder();
    }

    public class CouponViewHolder extends BaseViewHolder {
        public final TextView amountText = findViewById(R.id.tv_amount);
        public final TextView titleText = findViewById(R.id.tv_title);
        public final TextView dueDateText = findViewById(R.id.tv_due_date);
        public final View ruleView = findViewById(R.id.ll_rule);
        public final TextView tipsText = findViewById(R.id.tv_tips);

        public CouponViewHolder() {
            super(R.layout.main_common_item_coupon_select);
        }

        @Override
        public void bindData(int position) {
            CouponEntity coupon = getItem(position);
            // 10.0 shows as ￥10, 9.9 as ￥9.9.
            String amount = new BigDecimal(Float.toString(coupon.getAmount())).stripTrailingZeros().toPlainString();
            amountText.setText(getContext().getString(R.string.adapter_price, amount));
            titleText.setText(coupon.getTitle());
            dueDateText.setText(getContext().getString(R.string.coupon_due_date, coupon.getDueDate()));
            // Any able status but 1 only dims the row to half opacity; its rule line still folds
            // and unfolds.
            itemView.setAlpha(coupon.getAbleStatus() == 1 ? 1f : 0.5f);
            // The rule line is selected while the tips are unfolded, so its drawable state follows
            // the fold.
            ruleView.setSelected(!coupon.isFolded());
            tipsText.setText(coupon.getTips());
            tipsText.setVisibility(coupon.isFolded() ? View.GONE : View.VISIBLE);
        }
    }
}
