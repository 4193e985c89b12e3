/*
 * Binds each album slice into one grid cell with a thumbnail, an optional label and a play marker.
 * The label flag is fixed for the whole adapter when it is built.
 */
package app.album.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.hjq.shape.view.ShapeTextView;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.AlbumSliceBean;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.base.DataAdapter;
import base.BaseAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class PhotoGridAdapter extends DataAdapter<AlbumSliceBean> {
    /**
     * Set once per adapter; the album list passes true for self-shoot orders.
     */
    public final boolean showLabel;

    public PhotoGridAdapter(@NonNull Context context, boolean showLabel) {
        super(context);
        this.showLabel = showLabel;
    }

    @Override
    @NonNull
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoGridHolder();
    }

    public class PhotoGridHolder extends BaseViewHolder {
        public final AppCompatImageView ivPhoto;
        public final ShapeTextView tvLabel;
        public final AppCompatImageView ivPlay;

        {
            ivPhoto = findViewById(R.id.iv_photo);
            tvLabel = findViewById(R.id.tv_label);
            ivPlay = findViewById(R.id.iv_play);
        }

        public PhotoGridHolder() {
            super(R.layout.album_item_photo_grid);
        }

        @Override
        public void bindData(int position) {
            // Set on every bind because holders are reused between positions.
            if (showLabel) {
                tvLabel.setVisibility(View.VISIBLE);
            } else {
                tvLabel.setVisibility(View.GONE);
            }

            AlbumSliceBean sliceBean = getItem(position);
            RequestBuilder<Drawable> drawableRequestBuilder;
            // Video slices (sourceType 2) show the play icon and fall back to the result address
            // when they have no cover image.
            if (sliceBean.getSourceType() == 2) {
                ivPlay.setVisibility(View.VISIBLE);
                String url = sliceBean.getCoverImg();
                if (TextUtils.isEmpty(url)) {
                    url = sliceBean.getResultAddress();
                }
                drawableRequestBuilder = Glide.with(getContext())
                        .load(url);
            } else {
                ivPlay.setVisibility(View.GONE);
                // Every other slice type loads only the cover image, so an empty cover shows the
                // error drawable.
                drawableRequestBuilder = Glide.with(getContext())
                        .load(sliceBean.getCoverImg());
            }
            drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.mipmap.main_common_img_loading_small)
                    .error(R.mipmap.main_common_img_load_failed_small)
                    .into(ivPhoto);
        }
    }
}
