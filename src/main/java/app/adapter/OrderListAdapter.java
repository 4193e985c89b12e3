/*
 * Binds order rows from OrderListEntity values. Each holder fills in the name, creation time,
 * type, price and project image, then styles a status tag and an action button by order status.
 * The price shown depends on status, type and the discount flag, and the image source depends on
 * the order type. The tag colours and button depend on status and, for refunding or cancelled
 * orders, also on type. All of this happens in bindData on reused rows, so each branch sets the
 * views it needs.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.view.ShapeTextView;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.OrderListEntity;

import androidx.annotation.NonNull;

import constant.OrderStatus;
import constant.OrderType;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.shape.builder.ShapeDrawableBuilder;

import base.BaseAdapter;
import app.base.DataAdapter;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends DataAdapter<OrderListEntity> {

    // 构造方法
    public OrderListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    @NonNull
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderListAdapter.OrderViewHolder();
    }

    /**
     * Field initializers run after the super(...) call with the row layout, so each findViewById
     * lookup resolves inside that row.
     */
    public class OrderViewHolder extends BaseAdapter<BaseAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final TextView nameView = findViewById(R.id.tv_name); // 项目名称
        public final ShapeTextView statusView = findViewById(R.id.tv_status); // 订单状态
        public final ShapeableImageView imageView = findViewById(R.id.iv_project); //项目图片
        public final TextView timeView = findViewById(R.id.tv_time); //订单时间
        public final TextView typeView = findViewById(R.id.tv_type); //项目类型
        public final TextView priceView = findViewById(R.id.tv_price); //订单金额
        public final AppCompatTextView actionButton = findViewById(R.id.btn_control); //订单状态按钮

        public OrderViewHolder() {
            super(R.layout.main_common_item_order_list);
        }

        @Override
        public void bindData(int position) {
            OrderListEntity entity = getItem(position);
            nameView.setText(entity.projectName);
            timeView.setText(String.format("创建时间：%s", entity.createdAt));
            priceView.setText(String.format("￥%s", entity.orderAmount));
            int status = entity.orderStatus;
            // Only an unpaid order of the SELF type shows a list price: limitedPrice when
            // inDiscount is 1, otherwise price. For example, an unpaid SELF order with inDiscount
            // 0 shows price. A paid SELF order, or an unpaid order of any other type, shows
            // orderAmount.
            if (entity.orderStatus == OrderStatus.WAIT_PAY.getStatus() && entity.orderType == OrderType.SELF.getType()) {
                if(entity.inDiscount==1){
                    //优惠期内
                    priceView.setText(String.format("￥%s", entity.limitedPrice));
                }else {
                    //非优惠期内
                    priceView.setText(String.format("￥%s", entity.price));
                }
            } else priceView.setText(String.format("￥%s", entity.orderAmount));
            // A null projectImg loads the small failure image directly, so a reused row does not
            // keep the picture of its previous order.
            if(entity.projectImg!=null){
                // For FLIGHT orders, projectImg holds a JSON array of image addresses, which Gson
                // parses into a list of strings. Only the first address is loaded, and a null or
                // empty list falls back to the failure image.
                if(entity.orderType == OrderType.FLIGHT.getType()){
                    //图片为地址列表，取第一个
                    List<String> addressList = new Gson().fromJson(entity.projectImg, new TypeToken<List<String>>() {}.getType());
                    if(addressList!=null&&addressList.size()>0){
                        Glide.with(OrderListAdapter.this.getContext())
                                .load(addressList.get(0))
                                .error(R.mipmap.main_common_img_load_failed_small)
                                .into(imageView);
                    }else {
                        Glide.with(OrderListAdapter.this.getContext())
                                .load(R.mipmap.main_common_img_load_failed_small)
                                .into(imageView);
                    }
                }else {
                    // Other order types load projectImg.getAsString() as a single image source.
                    Glide.with(OrderListAdapter.this.getContext())
                            .load(entity.projectImg.getAsString())
                            .error(R.mipmap.main_common_img_load_failed_small)
                            .into(imageView);
                }
            }else {
                Glide.with(OrderListAdapter.this.getContext())
                        .load(R.mipmap.main_common_img_load_failed_small)
                        .into(imageView);
            }
            // The type label and the status tag text both come from lookups on the numeric
            // orderType and orderStatus.
            typeView.setText(String.format("项目类型：%s", OrderType.getProjectTypeName(entity.orderType)));

            statusView.setText(OrderStatus.getStatusName(status));
            // Each status group sets its own tag text colour and tag fill. Unpaid orders get a
            // visible pay-now button, and paid or finished orders get a go-to-album button.
            // intoBackground follows setSolidColor in every branch so the new fill is applied to
            // the tag's background.
            if(status == OrderStatus.WAIT_PAY.getStatus()){
                //待支付
                statusView.setTextColor(Color.parseColor("#FF0000"));
                // 设置状态标签背景色并刷新
                ShapeDrawableBuilder shapeBuilder = statusView.getShapeDrawableBuilder();
                shapeBuilder.setSolidColor(Color.parseColor("#1AFF0000"));
                shapeBuilder.intoBackground();
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("立即付款");
                actionButton.setTextColor(OrderListAdapter.this.getColor(R.color.white));
                actionButton.setBackgroundResource(R.drawable.main_common_bg_order_list_btn1);
            }else if(status == OrderStatus.PAID.getStatus()||status == OrderStatus.FINISHED.getStatus()){
                //已支付、已完成
                statusView.setTextColor(Color.parseColor("#007AFF"));
                // 设置状态标签背景色并刷新
                ShapeDrawableBuilder shapeBuilder = statusView.getShapeDrawableBuilder();
                shapeBuilder.setSolidColor(Color.parseColor("#1A007AFF"));
                shapeBuilder.intoBackground();
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("去相册");
                actionButton.setTextColor(Color.parseColor("#FF6700"));
                actionButton.setBackgroundResource(R.drawable.main_common_bg_order_list_btn2);
            }
            else if(status == OrderStatus.REFUND.getStatus()||status == OrderStatus.CANCEL.getStatus()){
                //退款中、已取消
                statusView.setTextColor(Color.parseColor("#555555"));
                // 设置状态标签背景色并刷新
                ShapeDrawableBuilder shapeBuilder = statusView.getShapeDrawableBuilder();
                shapeBuilder.setSolidColor(Color.parseColor("#1A000000"));
                shapeBuilder.intoBackground();

                // Among refunding or cancelled orders, only FOLLOW orders offer a buy-again
                // button. Other types hide the button with GONE, which also removes the space it
                // takes up.
                if(entity.orderType==OrderType.FOLLOW.getType()){
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("再次购买");
                    actionButton.setTextColor(Color.parseColor("#FF6700"));
                    actionButton.setBackgroundResource(R.drawable.main_common_bg_order_list_btn2);
                }else {
                    actionButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
