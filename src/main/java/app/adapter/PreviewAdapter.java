/*
 * Shows album slices as preview pages and picks a holder for each item by its source type. Type 2
 * becomes a video page with a GSY video player; any other type, or a null item, becomes an image
 * page in a PhotoView loaded by Glide. The albumMode flag is fixed at construction and switches
 * the extras. Outside album mode, the constructor builds one MarkerRenderer with a video marker
 * bitmap, and every video holder shares it as its custom GL renderer. Image loads pass true as
 * their ImageRequestOptions flag in that mode.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.AlbumSliceBean;

import androidx.annotation.NonNull;

import app.base.DataAdapter;
import base.BaseActivity;
import base.BaseAdapter;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

import render.ImageRequestOptions;
import render.MarkerIcon;
import render.MarkerRenderer;

public class PreviewAdapter extends DataAdapter<AlbumSliceBean> {

    public static final String PLAY_TAG = "VideoAndImagePreviewAdapter";

    /**
     * Stays null in album mode; video holders read it only when albumMode is false.
     */
    public MarkerRenderer markerRenderer;

    /**
     * Held weakly so the adapter does not keep the activity alive. Each video holder reads it once
     * to create its OrientationUtils.
     */
    public final WeakReference<BaseActivity> activityRef;
    public final boolean albumMode;

    public PreviewAdapter(@NonNull BaseActivity context,boolean albumMode) {
        super(context);
        this.albumMode=albumMode;
        this.activityRef = new WeakReference<>(context);
        if(!albumMode){
            Bitmap videoPlayBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.main_common_img_media_video_marker);
            markerRenderer=new MarkerRenderer();
            MarkerIcon videoPlayIcon = new MarkerIcon(videoPlayBitmap);
            markerRenderer.setMarkerIcon(videoPlayIcon);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // A null item reports type 1, which onCreateViewHolder turns into an image page.
        AlbumSliceBean item = getItem(position);
        if(item!=null){
            return item.getSourceType();
        }else return 1;
    }

    @Override
    @NonNull
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==2){
            return new PreviewAdapter.VideoViewHolder();
        }else {
            return new PreviewAdapter.ImageViewHolder();
        }
    }

    public final class VideoViewHolder extends BaseAdapter<BaseAdapter<?>.BaseViewHolder>.BaseViewHolder {

        public final StandardGSYVideoPlayer playerView = findViewById(R.id.video_item_player);
        /**
         * Field initializers run in order after the super(...) call, so playerView is already
         * assigned here and the helper is bound to this row's player.
         */
        public final OrientationUtils orientationUtils = new OrientationUtils(activityRef.get(), playerView);

        public VideoViewHolder() {
            super(R.layout.main_common_item_video_preview);
            // Automatic orientation starts off. The onPrepared callback switches it off again.
            orientationUtils.setEnable(false);
        }

        @Override
        public void bindData(int position) {
            AlbumSliceBean entity = getItem(position);
            // The player is configured again on every bind with this item's download address.
            // PLAY_TAG and the row position are passed together as the play tag and play position.
            new GSYVideoOptionBuilder()
                    .setIsTouchWiget(false)
                    .setUrl(entity.getDownloadAddress())
                    .setCacheWithPlay(true)
                    .setAutoFullWithSize(true)
                    .setPlayTag(PLAY_TAG)
                    .setRotateViewAuto(true)
                    .setShowFullAnimation(false)
                    .setRotateWithSystem(false)
                    .setLockLand(true)
                    .setEnlargeImageRes(R.mipmap.main_common_icon_video_rotation)
                    .setShrinkImageRes(R.mipmap.main_common_icon_video_rotation)
                    .setPlayPosition(position)
                    .setVideoAllCallBack(new GSYSampleCallBack() {

                        @Override
                        public void onPrepared(String url, Object... objects) {
                            orientationUtils.setEnable(false);
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            if (orientationUtils != null) {
                                orientationUtils.backToProtVideo();
                            }
                        }
                    }).build(playerView);

            playerView.getTitleTextView().setVisibility(View.GONE);
            playerView.getBackButton().setVisibility(View.GONE);
            //设置全屏按键功能
            playerView.getFullscreenButton().setOnClickListener(this::onFullscreenClick);

            if(!albumMode){
                //非相册模式下使用自定义渲染叠加标记
                playerView.setCustomGLRenderer(markerRenderer);
                playerView.setGLRenderMode(0);
            }
        }

        public StandardGSYVideoPlayer getPlayer() {
            return playerView;
        }

        /**
         * The orientation helper handles the click before the player enters window fullscreen with
         * the adapter's context.
         */
        private void onFullscreenClick(View view) {
            orientationUtils.resolveByClick();
            playerView.startWindowFullscreen(PreviewAdapter.this.getContext(), false, true);
        }
    }

    public final class ImageViewHolder extends BaseAdapter<BaseAdapter<?>.BaseViewHolder>.BaseViewHolder {

        /**
         * The root view of the row layout is cast and used as the PhotoView, so that root must be
         * a PhotoView or the cast throws.
         */
        public final PhotoView photoView = (PhotoView) itemView;

        public ImageViewHolder() {
            super(R.layout.main_common_item_image_preview);
        }

        @Override
        public void bindData(int position){

            AlbumSliceBean entity= getItem(position);
            // The image source is getResultAddress, not the video download address. The options
            // flag is true only outside album mode.
            Glide.with(PreviewAdapter.this.getContext())
                    .load(entity.getResultAddress())
                    .apply(new ImageRequestOptions(PreviewAdapter.this.getContext(),!albumMode))
                    .into(photoView);

        }

    }
}
