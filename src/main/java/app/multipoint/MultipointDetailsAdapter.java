package app.multipoint;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.MultipointProjectDetailsEntity;
import com.renrifen.uav.entity.MultipointProjectDetailsListEntity;

import androidx.annotation.NonNull;

import app.base.DataAdapter;
import base.BaseAdapter;
import com.bumptech.glide.Glide;
import app.support.SpacingItemDecoration;

import java.util.ArrayList;

/**
 * Adapter powering the project details screen where a project consists of heterogeneous vertical
 * content blocks (images, address info, and video/point-of-interest related metadata).
 *
 * <p>Each section is modeled by a view type constant returned from {@link #getItemViewType(int)}
 * and uses the corresponding ViewHolder implementation to bind data:
 *
 * <ul>
 *   <li>{@code 1} GuideImageHolder – single promotional / overview image.
 *   <li>{@code 2} AddressHolder – textual address / scenic spot description.
 *   <li>{@code 3} ContentHolder – list of related video points (itself driving {@link
 *       VideoInfoAdapter}).
 * </ul>
 *
 * <p>Any other view type yields no holder.
 */
public class MultipointDetailsAdapter extends DataAdapter<MultipointProjectDetailsListEntity> {

  /** Constructor with context needed by nested holders for resource and inflation. */
  public MultipointDetailsAdapter(@NonNull Context context) {
    super(context);
  }

  @Override
  @NonNull
  public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    // The value comes from getItemViewType, which is each item's getViewType(). Any type other
    // than 1, 2 or 3 returns null.
    if (viewType == 1) {
      return new GuideImageHolder();
    }
    if (viewType == 2) {
      return new AddressHolder();
    }
    if (viewType == 3) {
      return new ContentHolder();
    }
    return null;
  }

  @Override
  public int getItemViewType(int position) {
    // Each data entry must carry a type of 1, 2 or 3 for onCreateViewHolder to produce a holder.
    return getData().get(position).getViewType();
  }

  /** The position of the first row after the guide images, where the project's details start. */
  public int getTabPosition() {
    for (int position = 0; position < getCount(); position++) {
      if (getItemViewType(position) != 1) {
        return position;
      }
    }
    return 0;
  }

  /** Holder embedding a RecyclerView that displays individual video points. */
  public class ContentHolder
      extends BaseAdapter<BaseAdapter<?>.BaseViewHolder>.BaseViewHolder {
    public RecyclerView videoInfoRecycler; // Nested recycler for video points

    public ContentHolder() {
      super(R.layout.multipoint_details_item_content);
      videoInfoRecycler =
          findViewById(R.id.multipoint_details_videoinfo_recy);
    }

    /**
     * Each bind creates a fresh VideoInfoAdapter, so no point list from a recycled row carries
     * over.
     */
    @Override
    public void bindData(int position) {
      // Initializes and configures a vertical RecyclerView for video information display
      VideoInfoAdapter videoInfoAdapter =
          new VideoInfoAdapter(MultipointDetailsAdapter.this.getContext());
      LinearLayoutManager videoInfoLayoutManager =
          new LinearLayoutManager(MultipointDetailsAdapter.this.getContext());
      videoInfoLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      videoInfoRecycler.setLayoutManager(videoInfoLayoutManager);
      // The spacing is added once per holder, so binding again keeps the same gaps.
      if (videoInfoRecycler.getItemDecorationCount() == 0) {
        videoInfoRecycler.addItemDecoration(
            new SpacingItemDecoration(MultipointDetailsAdapter.this.getContext(), 10));
      }
      // The inner adapter is attached first and filled afterwards.
      videoInfoRecycler.setAdapter(videoInfoAdapter);
      MultipointProjectDetailsListEntity entity = MultipointDetailsAdapter.this.getItem(position);
      ArrayList<MultipointProjectDetailsEntity.VideoContentBean> videoContentBeans =
          entity.getVideoContentList();
      // A null list leaves the new inner adapter without data, so the section shows no points.
      if (videoContentBeans != null) {
        videoInfoAdapter.setData(videoContentBeans);
      }
    }
  }

  /** Holder for descriptive address / scenic spot block. */
  public class AddressHolder
      extends BaseAdapter<BaseAdapter<?>.BaseViewHolder>.BaseViewHolder {
    public TextView addressView; // Address or scenic spot description

    public AddressHolder() {
      super(R.layout.multipoint_details_item_suit);
      addressView = findViewById(R.id.tv_address);
    }

    @Override
    public void bindData(int position) {
      MultipointProjectDetailsListEntity multipointProjectDetailsListEntity =
          MultipointDetailsAdapter.this.getItem(position);
      // Address / scenic spot details
      if (multipointProjectDetailsListEntity.getAdoptScenicSpot() != null) {
        // For example, the title Lake and the location North give "Lake-North".
        addressView.setText(
            new StringBuilder()
                .append(multipointProjectDetailsListEntity.getAdoptScenicSpot().getTitle())
                .append("-")
                .append(multipointProjectDetailsListEntity.getAdoptScenicSpot().getLocation())
                .toString());
      }
    }
  }

  /** Holder for overview image of the project. */
  public class GuideImageHolder
      extends BaseAdapter<BaseAdapter<?>.BaseViewHolder>.BaseViewHolder {
    public ImageView guideImageView; // Project overview / hero image

    public GuideImageHolder() {
      super(R.layout.multipoint_details_item_img);
      guideImageView = findViewById(R.id.item_multipoint_project_details_img);
    }

    @Override
    public void bindData(int position) {
      MultipointProjectDetailsListEntity multipointProjectDetailsListEntity =
          MultipointDetailsAdapter.this.getItem(position);
      // The guide image value goes straight to the loader without a null or empty check.
      Glide.with(MultipointDetailsAdapter.this.getContext())
          .load(multipointProjectDetailsListEntity.getGuideImg())
          .centerCrop()
          .into(guideImageView);
    }
  }
}
