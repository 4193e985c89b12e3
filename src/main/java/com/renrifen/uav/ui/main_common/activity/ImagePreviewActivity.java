/*
 * Shows one image from a URL in a zoomable PhotoView, with an optional download button. launch
 * packs the URL, the size and the download flag into the intent, and initView reads them back,
 * showing the button only when downloading is allowed. initData labels the button with the size
 * and loads the image with Glide, and a click opens the download progress dialog for the same URL.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;


import com.github.chrisbanes.photoview.PhotoView;
import com.renrifen.uav.R;

import dialog.DownloadDialogs;

import base.BaseActivity;

import com.bumptech.glide.Glide;

import render.ImageRequestOptions;

public class ImagePreviewActivity extends BaseActivity {

    public static final String KEY_PHOTO_URL = "KEY_IN_PHOTO_URL";
    public static final String KEY_PHOTO_SIZE = "KEY_IN_PHOTO_SIZE";
    public static final String KEY_CAN_DOWNLOAD = "KEY_IN_CAN_DOWNLOAD";

    private String photoUrl;
    private int photoSize;
    private boolean canDownload;
    private PhotoView photoView;
    private TextView downloadButton;

    public static void launch(Context context, String photoUrl, int photoSize, boolean canDownload) {
        Intent starter = new Intent(context, ImagePreviewActivity.class);
        starter.putExtra(KEY_PHOTO_URL, photoUrl);
        starter.putExtra(KEY_PHOTO_SIZE, photoSize);
        starter.putExtra(KEY_CAN_DOWNLOAD, canDownload);
        // A context that is not a BaseActivity, including a plain Activity, gets
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof BaseActivity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_image_preview;
    }

    @Override
    public void initView() {
        photoUrl = getString(KEY_PHOTO_URL);
        photoSize = getInt(KEY_PHOTO_SIZE);
        canDownload = getBoolean(KEY_CAN_DOWNLOAD, false);

        photoView = findViewById(R.id.photo_view);
        downloadButton = findViewById(R.id.tv_download);
        // Without the download flag, the button keeps the visibility and enabled state set in the
        // layout.
        if (canDownload) {
            downloadButton.setEnabled(true);
            downloadButton.setVisibility(View.VISIBLE);
        }
        setOnClickListener(R.id.tv_download);
    }

    @Override
    public void initData() {
        // TextUtils.isEmpty is true for both null and "", so in either case the button is disabled
        // and no image is loaded.
        if (TextUtils.isEmpty(photoUrl)) {
            downloadButton.setEnabled(false);
            return;
        }
        // Example: a size of 5 labels the button "下载(5M)"; a size of 0 or less keeps the layout's
        // text.
        if (!TextUtils.isEmpty(photoUrl) && photoSize > 0) {
            String buttonText = new StringBuilder("下载(")
                    .append(photoSize)
                    .append("M)")
                    .toString();
            downloadButton.setText(buttonText);
        }
        Glide.with(getContext())
                .load(photoUrl)
                .apply(new ImageRequestOptions(this, !canDownload))
                .into(photoView);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_download) {
            new DownloadDialogs.DownloadProgressBuilder(this, photoUrl, 1).show();
        }
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }


}
