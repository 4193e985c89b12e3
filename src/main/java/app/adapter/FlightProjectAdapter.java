/*
 * Binds FlightProjectListEntity items into one card layout. The price and billing text come from
 * the entity as given, with the price formatted through the adapter_price string. Only the
 * project's first picture is loaded, through Glide, with a loading placeholder and a failure
 * picture.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.FlightProjectListEntity;

import java.util.List;

import app.base.DataAdapter;
import base.BaseAdapter;

/**
 * The flight projects of a scenic area as cards: first picture, name, price and its billing text,
 * and the call-drone button (R.id.btn_call_drone), whose taps reach the child click listener.
 */
public class FlightProjectAdapter extends DataAdapter<FlightProjectListEntity> {

    public FlightProjectAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProjectViewHolder();
    }

    public class ProjectViewHolder extends BaseViewHolder {
        public final ShapeableImageView projectImage = findViewById(R.id.iv_project);
        public final TextView nameText = findViewById(R.id.tv_project_name);
        public final TextView priceText = findViewById(R.id.tv_price);
        public final TextView priceContentText = findViewById(R.id.tv_price_content);

        public ProjectViewHolder() {
            super(R.layout.flight_shoot_item_project);
        }

        @Override
        public void bindData(int position) {
            FlightProjectListEntity entity = getItem(position);
            nameText.setText(entity.getProjectName());
            priceText.setText(getContext().getString(R.string.adapter_price, entity.getPrice()));
            priceContentText.setText(entity.getPriceContent());
            List<String> images = entity.getProjectImage();
            // With no picture the model is null, which Glide treats as a failed load, so the
            // failure image replaces the picture a recycled holder showed before. Loading into the
            // view also cancels any load still running for that holder's previous item.
            Glide.with(getContext())
                    .load(images == null || images.isEmpty() ? null : images.get(0))
                    .placeholder(R.mipmap.main_common_img_loading_big)
                    .error(R.mipmap.main_common_img_load_failed_big)
                    .into(projectImage);
        }
    }
}
