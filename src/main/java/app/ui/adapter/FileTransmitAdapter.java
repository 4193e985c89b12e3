/*
 * Binds each file-transfer record into a list row with a cover image, file name, formatted size,
 * progress bar and status line, all keyed off the record's progress value. The adapter only
 * creates FileTransmitViewHolder rows. Each holder looks up its views once in its constructor, and
 * bindData then reads the item at the given position from the adapter's data. Progress of 100 or
 * more counts as finished, zero as waiting, and any other value as in flight.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.SocketFileTransmitEntity;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Locale;

import app.base.DataAdapter;
import base.BaseAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.common.FileSizeFormatter;

/**
 * 文件传输列表适配器。
 */
public class FileTransmitAdapter extends DataAdapter<SocketFileTransmitEntity> {

    public FileTransmitAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileTransmitViewHolder();
    }

    public class FileTransmitViewHolder extends BaseViewHolder {

        public TextView nameText;
        public TextView sizeText;
        public TextView statusText;
        public ProgressBar progressBar;
        public ShapeableImageView coverImage;

        public FileTransmitViewHolder() {
            super(R.layout.follow_shoot_item_file_transmit);

            nameText = findViewById(R.id.tv_name);
            sizeText = findViewById(R.id.tv_size);
            statusText = findViewById(R.id.tv_status);
            progressBar = findViewById(R.id.progressBar);
            coverImage = findViewById(R.id.iv_cover);
        }

        @Override
        public void bindData(int position) {
            // The item is dereferenced with no null check, so the list must not hold null entries
            // at bound positions.
            SocketFileTransmitEntity entity = FileTransmitAdapter.this.getItem(position);

            // 如果进度达到 100%，显示文件预览
            if (entity.getProgress() >= 100) {
                File file = new File(entity.getFilePath());
                // Even at 100%, a file that is missing on disk gets the loading image, not the
                // failure image. The failure image appears only when Glide cannot load a file that
                // does exist.
                RequestBuilder<?> request = file.exists()
                        ? Glide.with(FileTransmitAdapter.this.getContext()).
                        load(new File(entity.getFilePath()))
                        .error(R.mipmap.main_common_img_load_failed_small)
                        : Glide.with(FileTransmitAdapter.this.getContext())
                        .load(R.mipmap.main_common_img_loading_small);

                request.into(coverImage);
            } else {
                // Below 100% no preview is attempted, so a partly written file is never handed to
                // Glide.
                Glide.with(FileTransmitAdapter.this.getContext()).load(R.mipmap.main_common_img_loading_small).into(coverImage);
            }

            nameText.setText(entity.getFileName());
            sizeText.setText(FileSizeFormatter.
                    formatFileSize(entity.getFileSize(), 1));


            // 更新进度条
            progressBar.setProgress(entity.getProgress());


            // 更新状态文本
            if (entity.getProgress() >= 100) {
                // The finished branch is tested first, so a progress above 100, such as 120, also
                // reads as complete rather than as in flight.
                statusText.setTextColor(Color.parseColor("#FF6700"));
                statusText.setText("传输完成");
            } else if (entity.getProgress() != 0) {
                // With a zero or negative speed, the status text is left empty.
                if (entity.getSpeed() > 0) {
                    // 显示传输速度
                    statusText.setTextColor(Color.parseColor("#C0C0C0"));
                    // The speed is formatted by FileSizeFormatter and placed after the fixed
                    // prefix. The text colour is set again here because the completed and waiting
                    // branches may have changed it on this holder earlier.
                    String speedText = String.
                            format(Locale.getDefault(), "传输速度：%s",
                                    FileSizeFormatter.formatSpeed(entity.getSpeed(), 1));
                    statusText.setText(speedText);
                } else {
                    // The text is cleared explicitly so that a holder bound earlier does not keep
                    // an older speed or status on this row.
                    statusText.setText("");
                }
            } else {
                statusText.setTextColor(Color.parseColor("#FF6700"));
                // Only an exact progress of 0 reaches this branch. Negative values fall into the
                // in-flight branch above.
                statusText.setText("等待传输");
            }
        }
    }
}
