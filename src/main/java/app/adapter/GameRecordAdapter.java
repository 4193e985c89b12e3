/*
 * Binds GameRecordEntity items into one row layout. Each row gets the machine name, the creation
 * time as given, the coins spent through the game_record_amount string and a caught or missed
 * label. The label's selected state follows the result, so its drawable state can differ between
 * the two cases. The first machine picture is loaded through Glide.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.GameRecordEntity;

import java.util.List;

import app.base.DataAdapter;
import base.BaseAdapter;

/**
 * The claw-machine games the user played, a page at a time: machine picture and name, time, the
 * coins spent and whether the claw caught (claw result 1).
 */
public class GameRecordAdapter extends DataAdapter<GameRecordEntity> {

    public GameRecordAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameRecordViewHolder();
    }

    public class GameRecordViewHolder extends BaseViewHolder {
        public final ImageView projectImage = findViewById(R.id.iv_project);
        public final TextView nameText = findViewById(R.id.tv_name);
        public final TextView timeText = findViewById(R.id.tv_time);
        public final TextView amountText = findViewById(R.id.tv_amount);
        public final TextView resultText = findViewById(R.id.tv_result);

        public GameRecordViewHolder() {
            super(R.layout.claw_doll_item_game_record);
        }

        @Override
        public void bindData(int position) {
            GameRecordEntity entity = getItem(position);
            nameText.setText(entity.getProjectName());
            timeText.setText(entity.getCreatedAt());
            amountText.setText(getContext().getString(R.string.game_record_amount, entity.getOrderAmount()));
            // Any claw result other than 1, including 0 or an unknown code, counts as missed.
            boolean caught = entity.getClawResult() == 1;
            resultText.setText(caught ? R.string.game_record_caught : R.string.game_record_missed);
            resultText.setSelected(caught);
            List<String> images = entity.getProjectImgs();
            // Without a placeholder the view stays empty while loading. A missing picture list
            // gives a null model and so the small failure image.
            Glide.with(getContext())
                    .load(images == null || images.isEmpty() ? null : images.get(0))
                    .error(R.mipmap.main_common_img_load_failed_small)
                    .into(projectImage);
        }
    }
}
