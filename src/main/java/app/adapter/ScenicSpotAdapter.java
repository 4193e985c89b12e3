/*
 * Binds ScenicSpotEntity items into one row layout and marks the row whose entity id equals
 * selectedId. The mark is read only during bind, so callers change it with setSelectedId and then
 * notify the adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.ScenicSpotEntity;

import app.base.DataAdapter;
import base.BaseAdapter;

/**
 * The scenic spots with a claw machine; the spot of the selected id shows as selected.
 */
public class ScenicSpotAdapter extends DataAdapter<ScenicSpotEntity> {

    private String selectedId;

    public ScenicSpotAdapter(@NonNull Context context) {
        super(context);
    }

    /** Takes effect at the next bind; null selects no spot. */
    public void setSelectedId(String id) {
        this.selectedId = id;
    }

    @NonNull
    @Override
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpotViewHolder();
    }

    public class SpotViewHolder extends BaseViewHolder {
        public final TextView nameText = findViewById(R.id.tv_name);

        public SpotViewHolder() {
            super(R.layout.claw_doll_item_scenic_spot);
        }

        @Override
        public void bindData(int position) {
            ScenicSpotEntity entity = getItem(position);
            nameText.setText(entity.getName());
            // The string ids are compared with equals, so a spot with a null id is never selected.
            // The result sets the row view's selected state on every bind.
            itemView.setSelected(selectedId != null && selectedId.equals(entity.getId()));
        }
    }
}
