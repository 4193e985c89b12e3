/*
 * Binds one album-list row per order and picks which sections to show from the order type, order
 * status, queue status and how many slices there are. Each bind first hides every optional section
 * and cancels the row's timer, then one branch turns on the pay panel, cover, thumbnails, share
 * button or a status label. A self-shoot order that is awaiting payment and in a discount gets a
 * per-row CountDownTimer to the discount deadline. The timer is cancelled when the row leaves the
 * window and restarted when it comes back. When the discount ends, the timer asks the host
 * fragment, held weakly, to refresh the list.
 */
package app.album.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeButton;
import com.hjq.shape.view.ShapeTextView;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.AlbumListEntity;
import com.renrifen.uav.entity.AlbumSliceBean;
import com.renrifen.uav.ui.main_common.activity.VideoAndImagePreviewActivity;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import constant.OrderStatus;
import constant.OrderType;
import app.album.constant.QueueStatus;
import pd.AlbumHomeFragment;
import app.base.DataAdapter;
import app.common.LogUtils;
import base.BaseAdapter;
import com.bumptech.glide.Glide;

public class AlbumListAdapter extends DataAdapter<AlbumListEntity> {


    public static final String TAG = "AlbumListAdapter";

    /**
     * Held weakly so the adapter does not keep the fragment alive; every use checks get() for null
     * before calling the refresh methods.
     */
    public final WeakReference<AlbumHomeFragment> listener;

    public AlbumListAdapter(@NonNull Context context, AlbumHomeFragment listener) {
        super(context);
        this.listener = new WeakReference<>(listener);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumListHolder();
    }

    /**
     * Detaching cancels the row's timer, so reattaching starts it again from the current clock.
     * startCountDown does nothing for rows that don't match its self-shoot discount conditions, so
     * it can be called for any item.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull BaseAdapter<?>.BaseViewHolder holder) {
        AlbumListEntity item = getItem(holder.getAdapterPosition());
        AlbumListHolder albumHolder = (AlbumListHolder) holder;
        if (item != null) {
            albumHolder.startCountDown(item);
        }
    }

    /**
     * Stops the ticking so an off-screen row does not keep updating its text.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull BaseAdapter<?>.BaseViewHolder holder) {
        AlbumListHolder albumHolder = (AlbumListHolder) holder;
        if (albumHolder.getCountDownTimer() != null) {
            LogUtils.logDebug(TAG, "结束倒计时");
            albumHolder.getCountDownTimer().cancel();
        }
    }

    /**
     * Owns at most one CountDownTimer, created in startCountDown and cancelled on rebind or
     * detach.
     */
    public class AlbumListHolder extends BaseViewHolder {
        public final TextView tvName;
        public final TextView tvTime;
        public final ShapeButton btnShare;
        public final FrameLayout flVideo;
        public final RecyclerView rvPhoto;
        public final ConstraintLayout llPay;
        public final TextView tvPrice;
        public final TextView tvOriginalPrice;
        public final ShapeTextView tvDiscount;
        public final TextView tvTimeOutPay;
        public final ShapeableImageView ivCover;
        public final AppCompatImageView ivPlay;

        public final ShapeRelativeLayout rlOther;
        public final AppCompatImageView ivOtherImg;
        public final TextView tvOtherStatusName;

        public final ShapeTextView tvResultLabel;

        public final ShapeTextView tvOffline;

        public final LinearLayout llDiscountPrice;
        public final LinearLayout llDiscountTime;

        public final FrameLayout flSingle;
        public final ShapeableImageView ivSingleCover;
        public final AppCompatImageView ivSinglePlay;
        public final ShapeTextView tvSingleResultLabel;

        /**
         * Null until the first discounted bind; after that it keeps the last timer, which may
         * already be finished or cancelled.
         */
        public CountDownTimer countDownTimer;

        {
            // Java runs instance initializers after the superclass constructor returns, so these
            // lookups run after BaseViewHolder has been given the layout id below.
            tvName = findViewById(R.id.tv_name);
            tvTime = findViewById(R.id.tv_time);
            btnShare = findViewById(R.id.btn_share);
            flVideo = findViewById(R.id.fl_video);
            rvPhoto = findViewById(R.id.rv_photo);
            llPay = findViewById(R.id.ll_pay);
            tvPrice = findViewById(R.id.tv_price);
            tvOriginalPrice = findViewById(R.id.tv_original_price);
            tvDiscount = findViewById(R.id.tv_discount);
            tvTimeOutPay = findViewById(R.id.tv_time_out_pay);
            ivCover = findViewById(R.id.iv_cover);
            ivPlay = findViewById(R.id.iv_play);
            rlOther = findViewById(R.id.rl_other);
            ivOtherImg = findViewById(R.id.iv_other_img);
            tvOtherStatusName = findViewById(R.id.tv_other_status_name);
            tvResultLabel = findViewById(R.id.tv_result_label);
            tvOffline = findViewById(R.id.tv_offline);
            llDiscountPrice = findViewById(R.id.ll_discount_price);
            llDiscountTime = findViewById(R.id.ll_discount_time);
            flSingle = findViewById(R.id.fl_single);
            ivSingleCover = findViewById(R.id.iv_single_cover);
            ivSinglePlay = findViewById(R.id.iv_single_play);
            tvSingleResultLabel = findViewById(R.id.tv_single_result_label);
        }


        public AlbumListHolder() {
            super(R.layout.album_item_home_list_shoot_type_compound);
        }

        /**
         * Holders are reused across items, so every optional section is reset to GONE before a
         * branch shows its own subset; the branches end with a return once a state is handled. An
         * order type other than follow, self or flight shows only the name and time.
         */
        @Override
        public void bindData(int position) {
            AlbumListEntity item = getItem(position);
            // Strikes through the pre-discount price shown beside the discounted one.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvName.setText(item.getProjectName());
            tvTime.setText(item.getCreatedAt());
            // 先隐藏所有控件
            rlOther.setVisibility(View.GONE);
            flVideo.setVisibility(View.GONE);
            rvPhoto.setVisibility(View.GONE);
            llPay.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
            tvOffline.setVisibility(View.GONE);
            llDiscountPrice.setVisibility(View.GONE);
            llDiscountTime.setVisibility(View.GONE);
            flSingle.setVisibility(View.GONE);
            // A row rebound without a detach still has the timer of its last item.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // An invalid order shows only the status overlay with its image and the text meaning
            // "expired", whatever its type or status.
            if (item.getIsEffective() == 0) {
                // 显示已失效
                rlOther.setVisibility(View.VISIBLE);
                ivOtherImg.setVisibility(View.VISIBLE);
                tvOtherStatusName.setText("已失效");
                return;
            }

            // Follow order: a finished order shows its bottom slices, or the "offline, can't
            // share" note when there are none.
            if (item.getOrderType() == OrderType.FOLLOW.getType()) {
                int orderStatus = item.getOrderStatus();
                if (orderStatus == OrderStatus.FINISHED.getStatus()) {
                    // 都显示缩略图
                    List<AlbumSliceBean> slices = item.getBottomSlice();
                    if (slices == null || slices.size() == 0) {
                        // 显示线下不支持分享
                        rvPhoto.setVisibility(View.GONE);
                        tvOffline.setVisibility(View.VISIBLE);
                        btnShare.setVisibility(View.GONE);
                        return;
                    }
                    btnShare.setVisibility(View.VISIBLE);
                    showBottomSlices(item);
                    return;
                }
                // Follow orders in any other non-paid status show only the name and time.
                if (orderStatus != OrderStatus.PAID.getStatus()) {
                    return;
                }
                int queueStatus = item.getQueueStatus();
                if (queueStatus == QueueStatus.FINISHED.getStatus() || queueStatus == QueueStatus.UPLOADED.getStatus()) {
                    // 显示缩略图、线上分享
                    List<AlbumSliceBean> slices = item.getBottomSlice();
                    // A paid follow order whose queue has finished or uploaded but has no slices
                    // shows nothing more; unlike the finished case, it shows no offline note.
                    if (slices == null || slices.size() <= 0) {
                        return;
                    }
                    btnShare.setVisibility(View.VISIBLE);
                    showBottomSlices(item);
                    return;
                }
                // 通用状态或未直接返回的状态处理
                showOtherStatus(item);
                return;
            }

            // Self-shoot order: only a finished queue reaches the pay, slice and cancel/refund
            // cases; any other queue state falls through to the generic status text.
            if (item.getOrderType() == OrderType.SELF.getType()) {
                // 自拍特殊处理
                if (item.getQueueStatus() == QueueStatus.FINISHED.getStatus()) {
                    int orderStatus = item.getOrderStatus();
                    // Awaiting payment shows the pay panel together with the cover and thumbnails.
                    // In a discount it shows limited price, original price and discount text, then
                    // starts the timer. Otherwise it shows only the regular price.
                    if (orderStatus == OrderStatus.WAIT_PAY.getStatus()) {
                        // 显示支付、缩略图
                        llPay.setVisibility(View.VISIBLE);
                        showSlices(item);
                        if (item.getInDiscount() == 1) {
                            llDiscountPrice.setVisibility(View.VISIBLE);
                            llDiscountTime.setVisibility(View.VISIBLE);
                            tvPrice.setText(String.format("¥%s", item.getLimitedPrice()));
                            tvOriginalPrice.setText(String.format("¥%s", item.getPrice()));
                            tvDiscount.setText(String.format("%s折热销中", item.getLimitedDiscount()));
                            // 开始倒计时
                            startCountDown(item);
                        } else {
                            tvPrice.setText(String.format("¥%s", item.getPrice()));
                        }
                        return;
                    }
                    // Sharing depends on successSlice, the cover list, not on the bottom slices.
                    if (orderStatus == OrderStatus.PAID.getStatus() || orderStatus == OrderStatus.FINISHED.getStatus()) {
                        // 显示缩略图、线上分享
                        llPay.setVisibility(View.GONE);
                        List<AlbumSliceBean> successSlice = item.getSuccessSlice();
                        if (successSlice == null || successSlice.size() == 0) {
                            btnShare.setVisibility(View.GONE);
                        } else {
                            btnShare.setVisibility(View.VISIBLE);
                        }
                        showSlices(item);
                        return;
                    }
                    // Cancelled and refunded orders show a text-only status overlay with the image
                    // hidden.
                    if (orderStatus == OrderStatus.CANCEL.getStatus()) {
                        rlOther.setVisibility(View.VISIBLE);
                        ivOtherImg.setVisibility(View.GONE);
                        tvOtherStatusName.setText("已取消");
                        return;
                    }
                    if (orderStatus == OrderStatus.REFUND.getStatus()) {
                        rlOther.setVisibility(View.VISIBLE);
                        ivOtherImg.setVisibility(View.GONE);
                        tvOtherStatusName.setText("已退款");
                    }
                    // Any other order status with a finished queue leaves the row with just name
                    // and time.
                    return;
                }
                // 通用状态或未直接返回的状态处理
                showOtherStatus(item);
                return;
            }

            // Only flight orders get past here.
            if (item.getOrderType() != OrderType.FLIGHT.getType()) {
                return;
            }

            // 飞行订单处理
            tvPrice.setText(String.format("¥%s", item.getPrice()));
            // The regular price is set up front because the pay panel may be shown in several
            // branches below.
            int queueStatus = item.getQueueStatus();
            // Flight order with a finished queue. Awaiting payment shows the pay panel, and paid
            // or finished sets share visibility; both then fall through to showBottomSlices.
            // Cancel and refund show a status text, and any other status returns with nothing
            // added.
            if (queueStatus == QueueStatus.FINISHED.getStatus()) {
                // 已完成的排队结果
                int orderStatus = item.getOrderStatus();
                if (orderStatus == OrderStatus.WAIT_PAY.getStatus()) {
                    llPay.setVisibility(View.VISIBLE);
                } else if (orderStatus == OrderStatus.PAID.getStatus() || orderStatus == OrderStatus.FINISHED.getStatus()) {
                    llPay.setVisibility(View.GONE);
                    // 显示缩略图、线上分享
                    List<AlbumSliceBean> slices = item.getBottomSlice();
                    if (slices == null || slices.size() == 0) {
                        btnShare.setVisibility(View.GONE);
                    } else {
                        btnShare.setVisibility(View.VISIBLE);
                    }
                } else if (orderStatus == OrderStatus.CANCEL.getStatus()) {
                    rlOther.setVisibility(View.VISIBLE);
                    ivOtherImg.setVisibility(View.GONE);
                    tvOtherStatusName.setText("已取消");
                    return;
                } else if (orderStatus == OrderStatus.REFUND.getStatus()) {
                    rlOther.setVisibility(View.VISIBLE);
                    ivOtherImg.setVisibility(View.GONE);
                    tvOtherStatusName.setText("已退款");
                    return;
                } else {
                    return;
                }
                // For a flight order with no bottom slices, this shows the "no content" overlay.
                showBottomSlices(item);
                return;
            }
            // Uploaded queue: same as the finished case but without the cancel and refund labels.
            if (queueStatus == QueueStatus.UPLOADED.getStatus()) {
                int orderStatus = item.getOrderStatus();
                if (orderStatus == OrderStatus.WAIT_PAY.getStatus()) {
                    llPay.setVisibility(View.VISIBLE);
                } else if (orderStatus == OrderStatus.PAID.getStatus() || orderStatus == OrderStatus.FINISHED.getStatus()) {
                    llPay.setVisibility(View.GONE);
                    // 显示缩略图、线上分享
                    List<AlbumSliceBean> slices = item.getBottomSlice();
                    if (slices == null || slices.size() == 0) {
                        btnShare.setVisibility(View.GONE);
                    } else {
                        btnShare.setVisibility(View.VISIBLE);
                    }
                } else {
                    return;
                }
                showBottomSlices(item);
                return;
            }
            // Any other queue state: the pay panel shows if payment is due, alongside the generic
            // queue status text.
            if (item.getOrderStatus() == OrderStatus.WAIT_PAY.getStatus()) {
                llPay.setVisibility(View.VISIBLE);
            }
            // 通用状态或未直接返回的状态处理
            showOtherStatus(item);
        }

        public CountDownTimer getCountDownTimer() {
            return countDownTimer;
        }

        /**
         * Runs only for a self-shoot, queue-finished, awaiting-payment order in a discount. The
         * deadline is createdAt plus limitedMinute minutes. Example: created 10:00:00 with 30
         * minutes and now 10:20:00 gives refreshTime 600000 ms, so the text starts at 10:00. If
         * createdAt is empty or can't be parsed, the text shows the whole limit as "N minutes" and
         * no timer starts.
         */
        public void startCountDown(AlbumListEntity item) {
            int orderStatus = item.getOrderStatus();
            int orderType = item.getOrderType();
            int queueStatus = item.getQueueStatus();
            // 1、自拍 2、排队完成 3、等待支付
            if (orderType == OrderType.SELF.getType()
                    && queueStatus == QueueStatus.FINISHED.getStatus()
                    && orderStatus == OrderStatus.WAIT_PAY.getStatus()
                    && item.getInDiscount() == 1) {
                if (!TextUtils.isEmpty(item.getCreatedAt())) {
                    // Parsed in the device's default time zone, so createdAt must be "yyyy-MM-dd
                    // HH:mm:ss" local time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    try {
                        Date startDate = sdf.parse(item.getCreatedAt());

                        // 获取当前系统时间（作为结束时间）
                        long now = System.currentTimeMillis(); // 当前毫秒时间戳
                        long startTime = 0;
                        if (startDate != null) {
                            startTime = startDate.getTime();
                            // Minutes to milliseconds; for example, 15 minutes gives 900000.
                            long duration = (item.getLimitedMinute() * 60 * 1000);
                            long refreshTime = startTime + duration - now;
                            // With one second or less left, the discount is treated as over: the
                            // row drops back to the regular price and the fragment is asked for a
                            // delayed refresh instead of a timer starting.
                            if (refreshTime <= 1000) {
                                // 刷新列表
                                if (listener != null && listener.get() != null) {
                                    listener.get().scheduleDelayedRefresh();
                                }
                                llDiscountTime.setVisibility(View.GONE);
                                llDiscountPrice.setVisibility(View.GONE);
                                tvPrice.setText(String.format("¥%s", item.getPrice()));
                                return;
                            }
                            // Hands the fragment the absolute deadline keyed by order number, so
                            // it can refresh the list even when this row's timer has been
                            // cancelled.
                            if (listener != null && listener.get() != null) {
                                listener.get().scheduleTimedRefresh(item.getOrderNumber(), startTime + duration);
                            }
                            LogUtils.logDebug(TAG, "开始倒计时，refreshTime: " + refreshTime);
                            // 设置倒计时
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            // Any earlier timer is cancelled first so two timers never write to
                            // the same row.
                            countDownTimer = new CountDownTimer(refreshTime, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Whole minutes, then leftover seconds; 125000 ms shows
                                    // "02:05". Past 99 minutes the minutes field grows beyond two
                                    // digits.
                                    String curFormatDate = String.format(Locale.getDefault(), "%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60);
                                    tvTimeOutPay.setText(curFormatDate);
                                }

                                @Override
                                public void onFinish() {
                                    llDiscountTime.setVisibility(View.GONE);
                                    llDiscountPrice.setVisibility(View.GONE);
                                    tvPrice.setText(String.format("¥%s", item.getPrice()));
                                    // 刷新列表
                                    if (listener != null && listener.get() != null) {
                                        listener.get().scheduleDelayedRefresh();
                                    }
                                }
                            }.start();
                        }
                    } catch (ParseException e) {
                        // An unparseable createdAt falls back to showing the full limit as static
                        // text.
                        tvTimeOutPay.setText(String.format(Locale.getDefault(), "%d分钟", item.getLimitedMinute()));
                    }
                } else {
                    tvTimeOutPay.setText(String.format(Locale.getDefault(), "%d分钟", item.getLimitedMinute()));
                }
            }
        }

        /**
         * Bottom-slice area, three layouts by count. With none, it shows a type-specific
         * placeholder: the offline note for follow orders, the "no content" overlay for flight
         * orders, and nothing for self-shoot orders. With exactly one, it shows a large single
         * cover. With two or more, it shows a three-column grid whose clicks open the preview.
         */
        public final void showBottomSlices(AlbumListEntity item) {
            List<AlbumSliceBean> slices = item.getBottomSlice();
            if (slices == null || slices.size() == 0) {
                rvPhoto.setVisibility(View.GONE);
                if (item.getOrderType() == OrderType.FOLLOW.getType()) {
                    // 显示图片线下不支持分享
                    tvOffline.setVisibility(View.VISIBLE);
                    btnShare.setVisibility(View.GONE);
                } else if (item.getOrderType() == OrderType.FLIGHT.getType()) {
                    // 显示暂无内容
                    btnShare.setVisibility(View.GONE);
                    rlOther.setVisibility(View.VISIBLE);
                    ivOtherImg.setVisibility(View.VISIBLE);
                    ivOtherImg.setImageResource(R.mipmap.album_icon_order_no_content);
                    tvOtherStatusName.setText("暂无内容");
                }
                return;
            }
            // A single slice uses the big frame instead of the grid; its label shows only for
            // self-shoot orders.
            if (slices.size() == 1) {
                rvPhoto.setVisibility(View.GONE);
                flSingle.setVisibility(View.VISIBLE);
                AlbumSliceBean sliceBean = slices.get(0);
                if (item.getOrderType() == OrderType.SELF.getType()) {
                    tvSingleResultLabel.setVisibility(View.VISIBLE);
                } else {
                    tvSingleResultLabel.setVisibility(View.GONE);
                }
                // A slice with no cover image falls back to its result address as the thumbnail.
                String url = sliceBean.getCoverImg();
                if (TextUtils.isEmpty(url)) {
                    // 封面图为空情况，先使用回显链接做缩略图
                    url = sliceBean.getResultAddress();
                }
                Glide.with(getContext()).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.mipmap.main_common_img_loading_big)
                        .error(R.mipmap.main_common_img_load_failed_big)
                        .into(ivSingleCover);
                // A play icon marks sourceType 2 slices.
                ivSinglePlay.setVisibility(sliceBean.getSourceType() == 2 ? View.VISIBLE : View.GONE);
                return;
            }
            rvPhoto.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are built on every bind, so the grid always
            // reflects this item's slices.
            rvPhoto.setLayoutManager(new GridLayoutManager(getContext(), 3));
            PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(getContext(), item.getOrderType() == OrderType.SELF.getType());
            photoGridAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
                // 查看大图
                openPreview(item, slices, recyclerView, itemView, position);
            });
            rvPhoto.setAdapter(photoGridAdapter);
            photoGridAdapter.setData(slices);
        }

        /**
         * Generic fallback: the text comes straight from the item's queue status display string,
         * and no image is shown.
         */
        public final void showOtherStatus(AlbumListEntity item) {
            rlOther.setVisibility(View.VISIBLE);
            ivOtherImg.setVisibility(View.GONE);
            tvOtherStatusName.setText(item.getQueueStatusDisplay());
        }

        /**
         * Cover first, then thumbnails; self-shoot orders use both.
         */
        public final void showSlices(AlbumListEntity item) {
            // 显示大图
            showCover(item);
            // 显示底部缩略图
            showBottomSlices(item);
        }

        /**
         * Shows the first successSlice as the large cover. An empty list hides the frame, and
         * sourceType 1 leaves it hidden as bindData left it.
         */
        public final void showCover(AlbumListEntity item) {
            List<AlbumSliceBean> slices = item.getSuccessSlice();
            if (slices == null || slices.size() == 0) {
                flVideo.setVisibility(View.GONE);
                return;
            }
            AlbumSliceBean sliceBean = slices.get(0);
            // sourceType 为 1 时不显示
            if (sliceBean.getSourceType() == 1) {
                return;
            }
            // Falls back to the result address when the cover image URL is empty, as in the
            // single-slice case.
            flVideo.setVisibility(View.VISIBLE);
            String url = sliceBean.getCoverImg();
            if (TextUtils.isEmpty(url)) {
                // 封面图为空情况，先使用回显链接做缩略图
                url = sliceBean.getResultAddress();
            }
            Glide.with(getContext()).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.mipmap.main_common_img_loading_big)
                    .error(R.mipmap.main_common_img_load_failed_big)
                    .into(ivCover);
            ivPlay.setVisibility(sliceBean.getSourceType() == 2 ? View.VISIBLE : View.GONE);
            // The result label shows only for self-shoot orders.
            if (item.getOrderType() == OrderType.SELF.getType()) {
                tvResultLabel.setVisibility(View.VISIBLE);
            } else {
                tvResultLabel.setVisibility(View.GONE);
            }
        }

        /**
         * Builds the list the preview pages through. For self-shoot orders the top success slice
         * is put first, so the tapped grid position is shifted by one. Example: tapping grid item
         * 2 opens preview index 3. The last argument is true only when the order is paid or
         * finished.
         */
        private void openPreview(AlbumListEntity item, List<AlbumSliceBean> slices, RecyclerView recyclerView, View itemView, int position) {
            List<AlbumSliceBean> sliceBeans = new ArrayList<>();
            int type;
            type = item.getOrderType();
            boolean isSelfOrder = type == OrderType.SELF.getType();
            int index = 0;
            // The top slice is added only when it exists and is non-null; otherwise index stays 0
            // and positions are not shifted.
            if (isSelfOrder) {
                List<AlbumSliceBean> slice = item.getSuccessSlice();
                if (slice != null && slice.size() > 0) {
                    AlbumSliceBean topSlice = slice.get(0);
                    if (topSlice != null) {
                        sliceBeans.add(topSlice);
                        index = 1;
                    }
                }
            }
            sliceBeans.addAll(slices);
            VideoAndImagePreviewActivity.start(getContext(), sliceBeans, isSelfOrder ? position + index : position,
                    item.getOrderStatus() == OrderStatus.PAID.getStatus() || item.getOrderStatus() == OrderStatus.FINISHED.getStatus());
        }
    }


}
