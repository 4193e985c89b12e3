package app.multipoint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.MultipointProjectListEntity;
import com.renrifen.uav.widget.SampleCoverVideo;

import androidx.annotation.NonNull;

import app.base.DataAdapter;
import base.BaseAdapter;
import app.common.GeoUtils;
import com.bumptech.glide.Glide;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

/**
 * RecyclerView adapter for displaying multipoint projects in a horizontal layout.
 *
 * <p>This adapter handles:
 *
 * <ul>
 *   <li>Display of project covers (images or videos)
 *   <li>Project details (sold count, purchase conditions, name, description)
 *   <li>Distance calculation from user's location
 *   <li>Video playback functionality
 * </ul>
 *
 * <p>It supports two sample piece types:
 *
 * <ul>
 *   <li>Image: Displays a static cover image
 *   <li>Video: Implements a video player with playback controls
 * </ul>
 */
public class MultipointHorizontalAdapter extends DataAdapter<MultipointProjectListEntity> {

  public static final String PLAY_TAG = "MultipointHorizontalAdapter";
  /**
   * Both stay 0.0 until setUserLocation runs, and bindData computes a distance from them either
   * way.
   */
  public double userLatitude = 0.00;
  public double userLongitude = 0.00;

  public MultipointHorizontalAdapter(@NonNull Context context) {
    super(context);
  }

  @Override
  @NonNull
  public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    // This adapter has a single view type, so every item uses the horizontal list layout.
    return new HorizontalViewHolder();
  }

  /**
   * ViewHolder for horizontal project items.
   *
   * <p>Handles binding of project data to views and manages video playback functionality. Displays
   * project cover, sold count, purchase conditions, name, description, and distance from user location.
   */
  public class HorizontalViewHolder
      extends BaseAdapter<BaseAdapter<?>.BaseViewHolder>.BaseViewHolder {
    public SampleCoverVideo videoPlayer;
    public ShapeableImageView coverImage;
    public TextView soldCountView;
    public TextView purchaseConditionView;
    public TextView projectNameView;
    public TextView projectInfoView;
    public TextView distanceView;

    public HorizontalViewHolder() {
      super(R.layout.multipoint_horizontal_list_item);
      videoPlayer = findViewById(R.id.video_item_player);
      coverImage = findViewById(R.id.iv_project);
      soldCountView = findViewById(R.id.tv_sold_count);
      purchaseConditionView = findViewById(R.id.tv_purchase_condition);
      projectNameView = findViewById(R.id.tv_project_name);
      projectInfoView = findViewById(R.id.tv_project_info);
      distanceView = findViewById(R.id.tv_distance);
    }

    @Override
    public void bindData(int position) {
      MultipointProjectListEntity multipointProjectListEntity =
          MultipointHorizontalAdapter.this.getItem(position);
      // Only the first sample piece is shown. An empty sample list makes get(0) throw
      // IndexOutOfBoundsException.
      final MultipointProjectListEntity.SampleInfoBean sampleInfoBean =
          multipointProjectListEntity.getSampleInfo().get(0);
      // Type 1 shows the static cover and hides the player, and type 2 does the reverse. Any other
      // type changes neither view, so a recycled holder keeps the previous row's visibility.
      if (sampleInfoBean.getSamplePieceType() == 1) {
        videoPlayer.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
        Glide.with(MultipointHorizontalAdapter.this.getContext())
            .load(sampleInfoBean.getSamplePieceFile())
            .centerCrop()
            .into(coverImage);
      } else if (sampleInfoBean.getSamplePieceType() == 2) {
        videoPlayer.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        // video configuration
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // New options are created on each bind and built into the player with this row's URL, tag
        // and position.
        gsyVideoOption
            .setIsTouchWiget(false)
            .setUrl(sampleInfoBean.getSamplePieceFile())
            .setCacheWithPlay(false)
            .setRotateViewAuto(false)
            .setPlayTag(PLAY_TAG)
            .setShowFullAnimation(false)
            .setNeedLockFull(false)
            .setPlayPosition(position)
            .setVideoAllCallBack(
                new GSYSampleCallBack() {
                  // onAutoComplete and onComplete show the sold count and purchase condition, and
                  // onStartPrepared hides them until the next onAutoComplete or onComplete.
                  @Override
                  public void onAutoComplete(String url, Object... objects) {
                    soldCountView.setVisibility(View.VISIBLE);
                    purchaseConditionView.setVisibility(View.VISIBLE);
                  }

                  @Override
                  public void onStartPrepared(String url, Object... objects) {
                    soldCountView.setVisibility(View.GONE);
                    purchaseConditionView.setVisibility(View.GONE);
                  }

                  @Override
                  public void onComplete(String url, Object... objects) {
                    soldCountView.setVisibility(View.VISIBLE);
                    purchaseConditionView.setVisibility(View.VISIBLE);
                  }
                });
        gsyVideoOption.build(videoPlayer);
        // List rows hide the player's title and back button. Only the fullscreen button gets a
        // handler.
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // The lambda captures this holder, so fullscreen always opens this row's player.
        videoPlayer.getFullscreenButton().setOnClickListener(v -> onFullscreenClick(v));
        // The cover string is passed on as given, even when it is empty.
        videoPlayer.loadCoverImage(
            sampleInfoBean.getCoverImg(),
            R.mipmap.main_common_img_load_failed_big);
      }
      // These texts are set for every sample type. For example, getSold() of 12 gives 已售:12.
      soldCountView.setText(new StringBuilder().append("已售:").append(multipointProjectListEntity.getSold()).toString());
      purchaseConditionView.setText(multipointProjectListEntity.getShootNumFlag());
      projectNameView.setText(multipointProjectListEntity.getName());
      projectInfoView.setText(multipointProjectListEntity.getDescription());
      // A project without a location shows no distance.
      if (multipointProjectListEntity.getLocation() == null) {
        return;
      }
      double projectLatitude =
          multipointProjectListEntity.getLocation().getLatitude();
      double projectLongitude =
          multipointProjectListEntity.getLocation().getLongitude();
      double projectDistance =
          GeoUtils.getDistance(
              userLatitude, userLongitude, projectLatitude, projectLongitude, 2);
      // For example, a distance of 3.25 is shown as 3.25km.
      distanceView.setText(new StringBuilder().append(projectDistance).append("km").toString());
    }

    /** Handles fullscreen button click to enable video fullscreen mode. */
    private void onFullscreenClick(View v) {
      startFullscreen(videoPlayer);
    }

    /** Starts video in window fullscreen mode. */
    public final void startFullscreen(StandardGSYVideoPlayer player) {
      player.startWindowFullscreen(MultipointHorizontalAdapter.this.getContext(), true, true);
    }
  }

  /**
   * Longitude comes first. The fields are read only in bindData, so rows already shown keep their
   * old distance until they are bound again.
   */
  public void setUserLocation(double userLongitude, double userLatitude) {
    this.userLongitude = userLongitude;
    this.userLatitude = userLatitude;
  }
}
