/*
 * Binds selectable scenic spot rows that show a name, address, cover image and distance. A row is
 * marked selected when its entity id equals selectedId. setSelectedId changes that id without
 * notifying, so the caller must refresh the rows for a new selection to appear.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeTextView;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.ScenicEntity;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

import app.base.DataAdapter;
import base.BaseAdapter;

import java.util.Locale;

public class ScenicAdapter extends DataAdapter<ScenicEntity> {

    /**
     * Compared with each entity id during binding; null matches no row.
     */
    public String selectedId;

    public ScenicAdapter(@NonNull Context context) {
        super(context);
    }
    @NonNull
    @Override
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScenicAdapter.ScenicViewHolder();
    }

    public void setSelectedId(String id){
        this.selectedId=id;
    }

    /**
     * Field initializers run after super(...) with the row layout, so the view lookups resolve
     * inside that row.
     */
    public class ScenicViewHolder extends BaseAdapter<BaseAdapter<?>.BaseViewHolder>.BaseViewHolder {
        public final TextView nameView = findViewById(R.id.tv_scenic_name);
        public final ShapeRelativeLayout container = findViewById(R.id.rl_multipoint_scenic_item);

        public final ImageView coverView = findViewById(R.id.img_scenic);
        public final TextView distanceView = findViewById(R.id.tv_scenic_distance);
        public final TextView addressView = findViewById(R.id.tv_scenic_address);
        public final ShapeTextView distanceLabel = findViewById(R.id.btn_distance_label);

        public ScenicViewHolder() {
            super(R.layout.main_common_item_scenic_select);
        }
        @Override
        public void bindData(int position) {
            ScenicEntity scenicEntity=getItem(position);
            nameView.setText(scenicEntity.getName());
            // The comparison starts from the entity id, so a null selectedId leaves the row
            // unselected as long as the entity id is set.
            container.setSelected(scenicEntity.getId().equals(selectedId));
            addressView.setText(scenicEntity.getAddress());
            // An empty cover skips loading and shows the same image as a failed load, so a
            // recycled row drops the image (or a load still coming) of its last entry.
            if(!TextUtils.isEmpty(scenicEntity.getCoverImg())){
                // A non-empty cover loads with automatic disk caching and centre cropping, and
                // falls back to the launcher icon on error.
                Glide.with(ScenicAdapter.this.getContext()).load(scenicEntity.getCoverImg()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop().error(R.mipmap.ic_launcher).into(coverView);
            }else {
                Glide.with(ScenicAdapter.this.getContext()).clear(coverView);
                coverView.setImageResource(R.mipmap.ic_launcher);
            }
            // A negative distance hides the distance text. Any other value is shown with one
            // decimal place; for example, 2.46 becomes 2.5km.
            if(scenicEntity.getDistance()<0){
                distanceView.setVisibility(View.GONE);
            }else {
                distanceView.setVisibility(View.VISIBLE);
                distanceView.setText(String.format(Locale.CHINESE,"%.1fkm",scenicEntity.getDistance()));
            }
            // Only the first row shows the distance label. Every later row hides it, so a recycled
            // first-row view loses the label again.
            if(position==0){
                distanceLabel.setVisibility(View.VISIBLE);
            }else {
                distanceLabel.setVisibility(View.GONE);
            }
        }
    }
}
