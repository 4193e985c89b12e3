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

import e.n0_2;

import i6.j_2;

import app.base.DataAdapter;
import base.BaseAdapter;
import app.image.ImageLoader;
import app.image.LoadRequest;

/**
 * Grid cells for an order's slices. The label flag is fixed per adapter, and a new adapter is
 * created on each row bind.
 */
public class PhotoGridAdapter extends DataAdapter<AlbumSliceBean> {
    public final boolean showLabel;

    public PhotoGridAdapter(@n0_2 Context context, boolean showLabel) {
        super(context);
        this.showLabel = showLabel;
    }

    @Override
    @n0_2
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@n0_2 ViewGroup parent, int viewType) {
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
        public void bindItem(int position) {
            // Visibility is set both ways because cells are reused.
            if (showLabel) {
                tvLabel.setVisibility(View.VISIBLE);
            } else {
                tvLabel.setVisibility(View.GONE);
            }

            AlbumSliceBean sliceBean = getItem(position);
            LoadRequest<Drawable> drawableRequestBuilder;
            // Only sourceType 2 falls back to the result address when the cover is empty. Other
            // slices always load the cover image, even if it is empty.
            if (sliceBean.getSourceType() == 2) {
                ivPlay.setVisibility(View.VISIBLE);
                String url = sliceBean.getCoverImg();
                if (TextUtils.isEmpty(url)) {
                    url = sliceBean.getResultAddress();
                }
                drawableRequestBuilder = ImageLoader.with(getContext())
                        .r(url);
            } else {
                ivPlay.setVisibility(View.GONE);
                drawableRequestBuilder = ImageLoader.with(getContext())
                        .r(sliceBean.getCoverImg());
            }
            drawableRequestBuilder.q(j_2.e)
                    .w0(R.mipmap.main_common_img_loading_small)
                    .x(R.mipmap.main_common_img_load_failed_small)
                    .n1(ivPhoto);
        }
    }
}
