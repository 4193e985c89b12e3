/*
 * Builds a dialog with title, message, two buttons and an image carousel that ignores taps outside
 * it. The constructor inflates the layout, looks up the views and gives the banner an adapter that
 * loads each item's string into its image with Glide. setBannerData then supplies those strings.
 * Button taps go through onClick to the listeners stored by setNegativeButton and
 * setPositiveButton, and each setter returns the builder for chaining.
 */
package ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;

import androidx.annotation.Nullable;

import base.BaseDialog;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GuideDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        public final TextView titleView;
        public final TextView messageView;
        public final ShapeButton cancelButton;
        public final ShapeButton confirmButton;

        public final BGABanner banner;

        public DialogInterface.OnClickListener confirmListener;
        public DialogInterface.OnClickListener cancelListener;

        public Builder(Activity activity) {
            super(activity);
            // The layout must be set before the findViewById calls below, which look the views up
            // in it.
            setContentView(R.layout.multipoint_dialog_guide);
            //设置点击外围不可取消
            setCanceledOnTouchOutside(false);

            titleView = findViewById(R.id.tv_title);
            messageView = findViewById(R.id.tv_msg);
            cancelButton = findViewById(R.id.btn_cancel);
            confirmButton = findViewById(R.id.btn_confirm);

            //轮播图
            banner = findViewById(R.id.dialog_guide_banner);
            banner.setPointsIsVisible(false);
            // Each model is one string from setBannerData; Glide loads it with the builder's
            // context into the item's banner_img view, center-cropped.
            banner.setAdapter(
                    new BGABanner.Adapter<RelativeLayout, String>() {
                        @Override
                        public void fillBannerItem(BGABanner banner, RelativeLayout itemView, @Nullable String model, int position) {
                            // 获取 itemView 中的 ImageView 类型的实例
                            ShapeableImageView mBannerImg = itemView.findViewById(R.id.banner_img);
                            // 加载图片
                            Glide.with(context).load(model).centerCrop().into(mBannerImg);
                        }
                    }
            );
            banner.setAutoPlayAble(false);


            // 设置点击事件
            setOnClickListener(this, cancelButton, confirmButton);

        }


        @Override
        public void onClick(View v) {

            // A button with no listener does nothing on tap, and this method never dismisses the
            // dialog, so a listener must close it itself if needed.
            if (v == cancelButton) {
                if (cancelListener == null) {
                    return;
                }
                cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            } else if (v == confirmButton) {
                if (confirmListener == null) {
                    return;
                }
                confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
        
        //轮播图数据加载
        public Builder setBannerData(ArrayList<String>  data){
            // Each string becomes one page inflated from the banner item layout; the tips argument
            // is null, so pages carry no captions.
            banner.setData(R.layout.multipoint_banner_shapeimg_item, data, null);

            return this;
        }

        /**
         * Label and listener are set together; a null listener keeps the label but makes the
         * cancel tap a no-op.
         */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            cancelButton.setText(text);
            cancelListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            confirmButton.setText(text);
            confirmListener = listener;
            return this;
        }

        public Builder setMessage(CharSequence text) {
            messageView.setText(text);
            return this;
        }
    }

}
