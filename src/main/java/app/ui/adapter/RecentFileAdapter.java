/*
 * Binds recent-file database records into rows that show the name, a formatted size, and either a
 * cover thumbnail or a no-file label. One MediaMetadataRetriever is created per adapter and shared
 * by every row holder. It pulls a frame from type-2 entries synchronously inside bindData. Rows
 * whose path is empty, or whose file no longer exists, show the no-file label instead of a cover.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.view.ShapeTextView;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.RecentFileDbEntity;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Locale;

import app.base.DataAdapter;
import base.BaseAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.common.FileSizeFormatter;

/**
 * 最近文件列表适配器。
 */
public class RecentFileAdapter extends DataAdapter<RecentFileDbEntity> {

    /**
     * A single instance serves all rows. Each type-2 bind points it at the new path before reading
     * a frame, so its state always reflects the most recently bound file.
     */
    public final MediaMetadataRetriever retriever;

    public RecentFileAdapter(@NonNull Context context) {
        super(context);
        retriever = new MediaMetadataRetriever();
    }

    @NonNull
    @Override
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecentFileViewHolder();
    }

    public class RecentFileViewHolder extends BaseViewHolder {

        public final ShapeableImageView coverImage;
        public final ShapeTextView noFileText;
        public final TextView nameText;
        public final TextView sizeText;


        public RecentFileViewHolder() {
            super(R.layout.follow_shoot_item_recent_file);

            coverImage = findViewById(R.id.iv_cover);
            noFileText = findViewById(R.id.tv_no_file);
            nameText = findViewById(R.id.tv_name);
            sizeText = findViewById(R.id.tv_size);
        }

        @Override
        public void bindData(int position) {
            RecentFileDbEntity entity = RecentFileAdapter.this.getItem(position);

            // For a null item the row's views are left as an earlier bind set them.
            if (entity == null) {
                return;
            }

            nameText.setText(entity.fileName);
            sizeText.setText(String.format(Locale.getDefault(), "文件大小：%s",
                    FileSizeFormatter.formatFileSize(entity.fileSize, 1)));

            if (!TextUtils.isEmpty(entity.filePath)) {
                File file = new File(entity.filePath);

                // 不为空切文件存在
                if (file.exists()) {
                    noFileText.setVisibility(View.GONE);
                    coverImage.setVisibility(View.VISIBLE);

                    RequestBuilder<Drawable> request;

                    if (entity.fileType == 2) {
                        // The frame is read here, during binding, before Glide is involved. Only
                        // the resulting Bitmap is handed to Glide.
                        retriever.setDataSource(entity.filePath);
                        Bitmap frameAtTime = retriever.getFrameAtTime();

                        request = Glide.with(RecentFileAdapter.this.getContext())
                                .load(frameAtTime);
                    } else {
                        // Every other type is loaded straight from the file, and Glide decodes it.
                        request = Glide.with(RecentFileAdapter.this.getContext())
                                .load(file);
                    }

                    // The loading image shows until Glide finishes, and the failure image replaces
                    // it if decoding fails.
                    request.placeholder(R.mipmap.main_common_img_loading_small)
                            .error(R.mipmap.main_common_img_load_failed_small)
                            .into(coverImage);

                    // This return skips the no-file fallback below, which applies only when the
                    // cover could not be shown.
                    return;
                }
            }


            // This is reached when the path is empty or the file is missing. The name and size set
            // above are still shown.
            noFileText.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.GONE);
        }
    }
}
