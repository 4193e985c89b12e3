/*
 * Robolectric tests of the multipoint list adapters, each attached to one RecyclerView that fills
 * a bare activity. A test sets data on an adapter, attaches it to the shared list and reads views
 * through view(), which forces a measure and layout so that pending binds have run. The rebind
 * tests change one row, notify only that row, and check that the other row still shows its own
 * text. The last two tests check the distance text that comes from the user's coordinates, and the
 * tab position that getTabPosition derives from the row types.
 */
package app.multipoint;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.MultipointProjectDetailsEntity;
import com.renrifen.uav.entity.MultipointProjectDetailsListEntity;
import com.renrifen.uav.entity.MultipointProjectListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The project details rows: each row keeps its own views when it is bound again. */
@RunWith(RobolectricTestRunner.class)
public class MultipointRowsTest {

    /**
     * The beans are inner classes and need an enclosing instance, so address() and the video test
     * create them through this project.
     */
    private final MultipointProjectDetailsEntity project = new MultipointProjectDetailsEntity();
    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        // Without an item animator, a changed row is rebound with no change animation, so each
        // position has a single holder for the lookup in view().
        list.setItemAnimator(null);
        activity.setContentView(list);
    }

    /**
     * Measures the list at exactly 1080 by 1920 and lays it out so that rebinds wait for no frame;
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and the call
     * then throws a NullPointerException.
     */
    private View view(int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) view(position, id)).getText().toString();
    }

    /**
     * Builds a row of view type 2 whose spot has the given title and the location "北门"; the
     * assertions expect the address text as title-location, for example "湖边-北门".
     */
    private MultipointProjectDetailsListEntity address(String title) {
        MultipointProjectDetailsEntity.AdoptScenicSpotBean spot = project.new AdoptScenicSpotBean();
        spot.setTitle(title);
        spot.setLocation("北门");
        MultipointProjectDetailsListEntity row = new MultipointProjectDetailsListEntity(2);
        row.setAdoptScenicSpot(spot);
        return row;
    }

    @Test
    public void videoPointRowsKeepTheirOwnViews() {
        List<MultipointProjectDetailsEntity.VideoContentBean> points = new ArrayList<>();
        for (String name : new String[]{"湖边", "山顶"}) {
            MultipointProjectDetailsEntity.VideoContentBean point = project.new VideoContentBean();
            point.setAirPointName(name);
            point.setPointType(1);
            points.add(point);
        }
        VideoInfoAdapter adapter = new VideoInfoAdapter(activity);
        adapter.setData(points);
        list.setAdapter(adapter);
        assertEquals("山顶", text(1, R.id.tv_video_actions));

        // The bean is changed in place and only row 0 is notified; row 1 must still read "山顶"
        // afterwards.
        points.get(0).setAirPointName("桥头");
        adapter.notifyItemChanged(0);
        assertEquals("桥头", text(0, R.id.tv_video_actions));
        assertEquals("山顶", text(1, R.id.tv_video_actions));
    }

    @Test
    public void detailRowsKeepTheirOwnViews() {
        List<MultipointProjectDetailsListEntity> rows = new ArrayList<>(Arrays.asList(address("湖边"), address("山顶")));
        MultipointDetailsAdapter adapter = new MultipointDetailsAdapter(activity);
        adapter.setData(rows);
        list.setAdapter(adapter);
        assertEquals("山顶-北门", text(1, R.id.tv_address));

        // The next assertion holds only if the adapter reads the same list it was given, since the
        // row is replaced in that list and not passed again.
        rows.set(0, address("桥头"));
        adapter.notifyItemChanged(0);
        assertEquals("桥头-北门", text(0, R.id.tv_address));
        assertEquals("山顶-北门", text(1, R.id.tv_address));
    }

    @Test
    public void thePointsKeepTheirSpacingWhenBoundAgain() {
        MultipointDetailsAdapter adapter = new MultipointDetailsAdapter(activity);
        // A single type-3 row, whose layout holds the nested multipoint_details_videoinfo_recy
        // list.
        adapter.setData(Arrays.asList(new MultipointProjectDetailsListEntity(3)));
        list.setAdapter(adapter);
        // The first layout binds the row once; the rebind after notifyItemChanged must leave the
        // nested list with exactly one item decoration, not two.
        view(0, R.id.multipoint_details_videoinfo_recy);
        adapter.notifyItemChanged(0);
        assertEquals(1, ((RecyclerView) view(0, R.id.multipoint_details_videoinfo_recy)).getItemDecorationCount());
    }

    @Test
    public void projectRowsShowTheDistanceFromTheUser() {
        // Gson builds a project at lat 35.0 and lot 113.0, with one sample_info entry of
        // sample_piece_type 1.
        MultipointProjectListEntity project = new com.google.gson.Gson().fromJson("{\"id\":\"1\",\"name\":\"观景台\",\"sample_info\":"
                + "[{\"sample_piece_type\":1}],\"location\":{\"lat\":35.0,\"lot\":113.0}}", MultipointProjectListEntity.class);
        MultipointVerticalAdapter adapter = new MultipointVerticalAdapter(activity);
        adapter.setData(new ArrayList<>(Arrays.asList(project)));
        // one degree of longitude east, at latitude 35: 111.19 km * cos(35°); longitude first, as the tab passes it
        adapter.setUserLocation(114.0, 35.0);
        list.setAdapter(adapter);
        // 111.195 km times cos 35° (0.8192) is about 91.086 km, shown with two decimals and a "km"
        // suffix.
        assertEquals("91.09km", text(0, R.id.tv_distance));
    }

    @Test
    public void theDetailsTabStartsAfterTheGuideImages() {
        MultipointDetailsAdapter adapter = new MultipointDetailsAdapter(activity);
        // Rows 0 and 1 are type 1, so the first row after them is the address at index 2, which
        // getTabPosition must return.
        adapter.setData(Arrays.asList(new MultipointProjectDetailsListEntity(1), new MultipointProjectDetailsListEntity(1),
                address("湖边"), new MultipointProjectDetailsListEntity(3)));
        assertEquals(2, adapter.getTabPosition());
    }
}
