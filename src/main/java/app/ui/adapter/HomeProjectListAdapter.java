/*
 * Fills home-page project rows with sales count, purchase condition, name, description, prices,
 * discount, an optional distance, and a media area that holds either an inline video player or a
 * still image. Each HomeProjectViewHolder caches its views and reads the user's coordinates from
 * UserSettings once, at construction. A holder created before the location changes therefore keeps
 * the older values. bindData chooses the media branch from the first sample entry: a type other
 * than 1 configures the GSY player with PLAY_TAG and the row position. Otherwise, or when there
 * are no samples, Glide loads a picture. The player's callbacks and its fullscreen button act on
 * the views of the same holder.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.view.ShapeTextView;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.FollowProjectListEntity;
import com.renrifen.uav.widget.SampleCoverVideo;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Locale;

import app.base.DataAdapter;
import base.BaseAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.common.GeoUtils;
import app.common.UserSettings;

/**
 * 首页项目列表适配器。
 */
public class HomeProjectListAdapter extends DataAdapter<FollowProjectListEntity> {

    /**
     * This is set as the play tag of every player built in bindData, together with the row
     * position. Tag and position together identify which list item a player belongs to.
     */
    public static final String PLAY_TAG = "FollowHomeProjectListAdapter";

    public HomeProjectListAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeProjectViewHolder();
    }


    public class HomeProjectViewHolder extends BaseViewHolder {

        public final ShapeableImageView projectImage;
        public final TextView soldCountText;
        public final TextView purchaseConditionText;
        public final TextView projectNameText;
        public final TextView introText;
        public final TextView distanceText;
        public final TextView priceText;
        public final TextView originalPriceText;
        public final ShapeTextView discountText;
        public final SampleCoverVideo videoPlayer;
        public final double userLatitude;
        public final double userLongitude;

        public HomeProjectViewHolder() {
            super(R.layout.follow_shoot_item_home_project);

            projectImage = findViewById(R.id.iv_project);
            soldCountText = findViewById(R.id.tv_sold_count);
            purchaseConditionText = findViewById(R.id.tv_purchase_condition);
            projectNameText = findViewById(R.id.tv_project_name);
            introText = findViewById(R.id.tv_project_intro);
            distanceText = findViewById(R.id.tv_distance);
            priceText = findViewById(R.id.tv_price);
            originalPriceText = findViewById(R.id.tv_original_price);
            discountText = findViewById(R.id.tv_discount);
            videoPlayer = findViewById(R.id.video_item_player);


            // The coordinates are captured once per holder and are not re-read in bindData, so
            // every row bound by this holder uses the same position.
            userLatitude = UserSettings.getInstance().getCurrentLatitude();
            userLongitude = UserSettings.getInstance().getCurrentLongitude();
        }

        @Override
        public void bindData(int position) {
            FollowProjectListEntity entity = HomeProjectListAdapter.this.getItem(position);


            // setFlags replaces all paint flags with exactly strike-through plus anti-aliasing. It
            // runs on every bind, and the original price always shows crossed out.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // For example, a sold value of 12 produces "已售:12".
            soldCountText.setText(new StringBuilder("已售:").
                    append(entity.getSold()).toString());
            purchaseConditionText.setText(entity.getShootNumFlag());

            projectNameText.setText(entity.getName());
            introText.setText(entity.getDescription());
            // %s uses the value's own string form, so no rounding or decimal formatting happens
            // here.
            priceText.setText(String.format(Locale.getDefault(), "￥%s", entity.getPrice()));
            originalPriceText.setText(String.format(Locale.getDefault(), "￥%s", entity.getOriginalPrice()));
            discountText.setText(String.format(Locale.getDefault(), "%s折热销中", entity.getDiscount()));

            FollowProjectListEntity.LocationBean location = entity.getLocation();

            // A zero or negative value in either coordinate counts as unknown and hides the
            // distance, as does a project without a location.
            if (userLatitude <= 0 || userLongitude <= 0 || location == null) {
                distanceText.setVisibility(View.GONE);
            } else {
                distanceText.setVisibility(View.VISIBLE);

                double distance = GeoUtils.getDistance(userLatitude, userLongitude,
                        location.getLatitude(),
                        location.getLongitude(), 2);

                // "%.1f" rounds the result to one decimal, so a returned distance of 3.46 shows as
                // "3.5km".
                distanceText.setText(String.format(Locale.getDefault(), "%.1fkm", distance));
            }

            List<FollowProjectListEntity.SampleInfoBean> sampleInfo = entity.getSampleInfo();

            RequestBuilder<Drawable> request;
            // Only the first sample decides the media shown. Any further samples are ignored.
            if (sampleInfo != null && sampleInfo.size() > 0) {
                FollowProjectListEntity.SampleInfoBean sampleInfoBean = sampleInfo.get(0);
                if (sampleInfoBean.getType() != 1) {
                    videoPlayer.setVisibility(View.VISIBLE);
                    projectImage.setVisibility(View.GONE);


                    // The options are rebuilt on every bind. A reused holder's player then takes
                    // this row's URL, position and callbacks instead of those of the row it showed
                    // before.
                    new GSYVideoOptionBuilder().
                            setIsTouchWiget(false)
                            .setUrl(sampleInfoBean.getSamplePieceFile())
                            .setCacheWithPlay(true)
                            .setAutoFullWithSize(true)
                            .setRotateViewAuto(true)
                            .setPlayTag(PLAY_TAG)
                            .setShowFullAnimation(false)
                            .setLockLand(true)
                            .setPlayPosition(position)
                            .setVideoAllCallBack(new GSYSampleCallBack() {
                                // onAutoComplete and onComplete show the sold count and purchase
                                // condition again; onStartPrepared hides them.
                                @Override
                                public void onAutoComplete(String url, Object... objects) {
                                    soldCountText.setVisibility(View.VISIBLE);
                                    purchaseConditionText.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onStartPrepared(String url, Object... objects) {
                                    // While a video prepares and plays, the sold count and
                                    // purchase condition are hidden so they do not sit over the
                                    // player.
                                    soldCountText.setVisibility(View.GONE);
                                    purchaseConditionText.setVisibility(View.GONE);
                                }

                                @Override
                                public void onComplete(String url, Object... objects) {
                                    soldCountText.setVisibility(View.VISIBLE);
                                    purchaseConditionText.setVisibility(View.VISIBLE);
                                }
                            })
                            .build(videoPlayer);

                    // 隐藏标题
                    videoPlayer.getTitleTextView().setVisibility(View.GONE);

                    // 隐藏返回按钮
                    videoPlayer.getBackButton().setVisibility(View.GONE);
                    // The player's own fullscreen handling is replaced by a listener that calls
                    // startFullscreen on this holder's player.
                    videoPlayer.getFullscreenButton().setOnClickListener(this::onFullscreenClicked);


                    // When no cover is given, the video file's address is passed as the cover
                    // source instead.
                    String cover = sampleInfoBean.getSamplePieceCover();
                    if (TextUtils.isEmpty(cover)) {
                        cover = sampleInfoBean.getSamplePieceFile();
                    }

                    videoPlayer.loadCoverImage(cover, R.mipmap.main_common_img_load_failed_big);
                    // This returns early because the picture view is hidden on this path and
                    // request is never assigned. The shared Glide load at the end serves only the
                    // two picture paths.
                    return;
                } else {
                    videoPlayer.setVisibility(View.GONE);
                    projectImage.setVisibility(View.VISIBLE);


                    String cover = sampleInfoBean.getSamplePieceCover();
                    if (TextUtils.isEmpty(cover)) {
                        cover = sampleInfoBean.getSamplePieceFile();
                    }

                    // The same cover fallback applies here: an empty cover falls back to the
                    // sample file's address.
                    request = Glide.with(HomeProjectListAdapter.this.getContext()).load(cover);
                }
            } else {
                videoPlayer.setVisibility(View.GONE);
                projectImage.setVisibility(View.VISIBLE);

                // With a null or empty sample list, the project's own image is shown.
                request = Glide.with(HomeProjectListAdapter.this.getContext()).load(entity.getImg());
            }
            // Both picture paths share this failure image, so a bad sample cover and a bad project
            // image look the same.
            request.error(R.mipmap.main_common_img_load_failed_big)
                    .into(projectImage);
        }

        private void onFullscreenClicked(View view) {
            startFullscreen(videoPlayer);
        }

        /**
         * 全屏。
         */
        public final void startFullscreen(StandardGSYVideoPlayer player) {
            // This opens fullscreen using the adapter's context rather than the view's own.
            player.startWindowFullscreen(HomeProjectListAdapter.this.getContext(), true, true);
        }
    }
}
