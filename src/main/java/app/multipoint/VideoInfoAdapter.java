package app.multipoint;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.MultipointProjectDetailsEntity;

import androidx.annotation.NonNull;

import app.base.DataAdapter;
import base.BaseAdapter;

/**
 * RecyclerView adapter used to display details of individual video "points" within a multipoint
 * project.
 *
 * <p>Responsibilities:
 *
 * <ul>
 *   <li>Inflate the per-item layout using a nested {@link VideoInfoHolder} class.
 *   <li>Bind the point name and, depending on the point type, either a fixed image count or the
 *       duration.
 * </ul>
 *
 * <p>Expected Input: {@link MultipointProjectDetailsEntity.VideoContentBean} objects representing
 * an individual point or segment. The pointType numeric value determines label formatting:
 *
 * <ul>
 *   <li>1: Interpreted as an image (displays 1张).
 *   <li>2: Interpreted as a video segment (displays duration seconds + 秒).
 * </ul>
 */
public class VideoInfoAdapter extends DataAdapter<MultipointProjectDetailsEntity.VideoContentBean> {

  /** Constructor requiring context for adapter operations. */
  public VideoInfoAdapter(@NonNull Context context) {
    super(context);
  }

  @Override
  @NonNull
  public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    // The view type is ignored, so every row uses the same video-info layout.
    return new VideoInfoHolder();
  }

  /** ViewHolder inflating single metadata row and binding values. */
  public class VideoInfoHolder
      extends BaseAdapter<BaseAdapter<?>.BaseViewHolder>.BaseViewHolder {
    public TextView videoActionsView; // Displays point/segment name
    public TextView videoDurationView; // Displays duration or count depending on type

    public VideoInfoHolder() {
      super(R.layout.multipoint_details_item_video_info);
      videoActionsView = findViewById(R.id.tv_video_actions);
      videoDurationView = findViewById(R.id.tv_video_duration);
    }

    @Override
    public void bindData(int position) {
      MultipointProjectDetailsEntity.VideoContentBean videoContentBean =
          VideoInfoAdapter.this.getItem(position);
      videoActionsView.setText(videoContentBean.getAirPointName());
      // Type 1 always shows a count of one. Type 2 shows getAirPointDuratin with the seconds
      // suffix. Any other type never calls setText, so the duration view keeps its existing text.
      int pointType = videoContentBean.getPointType();
      if (pointType == 1) {
        videoDurationView.setText(
            new StringBuilder().append("1").append("张").toString());
      } else if (pointType == 2) {
        // For example, a duration of 15 is shown as 15秒.
        videoDurationView.setText(
            new StringBuilder()
                .append(videoContentBean.getAirPointDuratin())
                .append("秒")
                .toString());
      }
    }
  }
}
