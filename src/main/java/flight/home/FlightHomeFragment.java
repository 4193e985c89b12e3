/*
 * Shows a map tab for the stored scenic area: a horizontal, snapping list of that area's flight
 * projects, one priced marker on the map for each project that has a location, and a drone status
 * button in the top bar. The list and the markers follow each other both ways. When a swipe
 * settles on an item, the camera pans there and that item's marker is selected once the pan ends.
 * Clicking a marker scrolls the list to its project and selects the marker. The selected marker is
 * tracked in currentMarker and redrawn whenever the selection changes. Projects and status reload
 * on a FlightChangedEvent, and status alone on certain socket messages.
 */
package flight.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import app.adapter.FlightProjectAdapter;
import app.annotation.SingleClick;
import app.common.LogUtils;
import app.common.PermissionRequests;
import app.common.UserSettings;
import app.flight.FlightShootHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import request.PostRequest;
import callback.HttpCallback;
import app.model.FlightChangedEvent;
import app.support.SpacingItemDecoration;
import base.BaseFragment;
import app.websocket.SimpleWebSocketListener;
import app.websocket.SocketManager;
import app.websocket.WebSocketListener;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.FlightProjectListEntity;
import com.renrifen.uav.http.api.FlightGetPlaneStatusApi;
import com.renrifen.uav.http.api.FlightProjectListApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.socket.FlightSocketResponse;
import com.renrifen.uav.ui.flight_shoot.activity.FlightProjectDetailsActivity;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;
import com.renrifen.uav.ui.main_common.activity.ScenicSelectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlightHomeFragment extends BaseFragment<HomeActivity> implements AMap.OnMarkerClickListener {
    private static final String TAG = "FlightHomeFragment";
    /**
     * Package-private so LocationPermissionCallback can read the user's position and move the
     * camera. It is taken from mapView in initView.
     */
    AMap map;
    /**
     * Set in initData whether or not a scenic is stored, so FlightChangedEvent reloads are
     * accepted from then on, even if the first load found nothing.
     */
    private boolean isLoaded = false;
    private TextView scenicNameView;
    private RecyclerView projectList;
    private FlightProjectAdapter adapter;
    /**
     * Subscription of the one-shot location request. LocationPermissionCallback writes it after
     * disposing any earlier one, and onDestroy disposes it.
     */
    Disposable disposable;
    /**
     * Map markers keyed by project id and rebuilt by every loadProjects call. SelectMarkerCallback
     * looks markers up here by its project's id.
     */
    final HashMap<String, Marker> markers = new HashMap<>();
    /**
     * Marker currently drawn with the selected background. It is null before projects load, while
     * a reload is under way, or when the first project has no region.
     */
    private Marker currentMarker;
    private ShapeableImageView avatar;
    private ShapeButton stateButton;
    private TextureMapView mapView;
    /**
     * Added in initView and removed in onDestroy, so messages stop reaching a destroyed fragment.
     */
    private final WebSocketListener socketListener = new SimpleWebSocketListener() {

        @Override
        public <T> void onTextMessage(String message, T response) {
            if (response instanceof FlightSocketResponse) {
                FlightSocketResponse data = (FlightSocketResponse) response;
                // Only FlightSocketResponse messages of type 6002 or 6004 trigger a status reload;
                // every other message is ignored.
                if(data.getType()==6002||data.getType()==6004){
                    loadPlaneStatus();
                }
            }
        }
    };
    public static FlightHomeFragment newInstance() {
        return new FlightHomeFragment();
    }
    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.flight_shoot_fragment_home;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map);
        // 执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        // The map is taken only after mapView.onCreate has run. An existing reference is kept
        // while the view still returns the same map.
        if (map == null || map != mapView.getMap()) {
            map = mapView.getMap();
        }
        LinearLayout llTop = findViewById(R.id.ll_top);
        scenicNameView = findViewById(R.id.tv_scenic_name);
        projectList = findViewById(R.id.rv_project_horizontal);
        avatar = findViewById(R.id.iv_avatar);
        com.gyf.immersionbar.ImmersionBar.setTitleBar(getAttachActivity(), llTop);
        stateButton=findViewById(R.id.btn_topbar_uav_state);
        //初始化适配器
        adapter = new FlightProjectAdapter(getAttachActivity());
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getAttachActivity());
        //设置水平方向
        layoutManager.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL);
        projectList.setLayoutManager(layoutManager);
        //添加间距
        projectList.addItemDecoration(new SpacingItemDecoration(getAttachActivity(),12));
        // 创建SnapHelper
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        // 将SnapHelper绑定到RecyclerView
        snapHelper.attachToRecyclerView(projectList);
        // When a swipe comes to rest, the item the snap helper centred counts as selected. The
        // camera moves to its project, and its marker is selected once the move ends.
        projectList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // 当滚动停止时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取当前吸附到的项视图
                    View snapView = snapHelper.findSnapView(layoutManager);
                    // findSnapView returns null when the list has no child views, so nothing moves
                    // in that case.
                    if (snapView != null) {
                        // 获取吸附项视图在列表中的位置
                        int snapPosition = recyclerView.getChildAdapterPosition(snapView);
                        //设置项目指针位置
                       moveToMakerPosition( snapPosition);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });
        // The call button inside a card hands that card's project to FlightShootHelper.callUav. A
        // tap anywhere else on the card opens the project details.
        adapter.setOnChildClickListener(R.id.btn_call_drone, (recyclerView1, itemView, position)->  {
            onCallClick(recyclerView1, itemView, position);
        });
        adapter.setOnItemClickListener((recyclerView1, itemView, position)->  {
            onProjectClick(recyclerView1, itemView, position);
        });
        projectList.setAdapter(adapter);
        // 设置地图类型
        map.setMapType(4);
        this.setupLocationStyle();
        // Starts at zoom level 17. Camera moves made later in this class only change the centre,
        // so they keep the zoom.
        map.moveCamera(CameraUpdateFactory.zoomTo(17));
        UiSettings settings = map.getUiSettings();
        // Zoom buttons and tilt gestures are switched off; panning and pinch zoom keep their
        // defaults.
        settings.setZoomControlsEnabled(false);
        settings.setTiltGesturesEnabled(false);
        map.setOnMarkerClickListener(this);
        // Clicks on the location button, the scenic picker and the avatar are routed to onClick.
        setOnClickListener(R.id.iv_location, R.id.ll_scenic_select, R.id.iv_avatar);
        //注册socket监听，刷新无人机状态
        SocketManager.INSTANCE.addListener(socketListener);
    }

    /**
     * Called by the scroll-stop handler with the adapter position of the snapped item.
     */
    @SingleClick
    private void moveToMakerPosition(int position) {
        moveCameraToProject(position);
    }

    /**
     * The avatar always loads. Everything else needs both a stored scenic id and name; without
     * them the tab stays empty until a FlightChangedEvent brings a picked scenic.
     */
    @Override
    public void initData() {
        Glide.with(this).load(UserSettings.getInstance().getUserAvatar()).placeholder(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(avatar);
        // 获取景区
        final String scenicId = UserSettings.getInstance().getLastScenicId();
        final String lastScenic = UserSettings.getInstance().getLastScenicName();
        isLoaded = true;
        // TextUtils.isEmpty treats null and "" alike, so a missing id or a missing name stops the
        // load here.
        if (TextUtils.isEmpty(scenicId) ||TextUtils.isEmpty(lastScenic)) {
            return;
        }
        //设置景区名称
        scenicNameView.setText(UserSettings.getInstance().getLastScenicName());
        this.loadProjects();
        FlightShootHelper.checkPlaneSignal(getAttachActivity());
        loadPlaneStatus();
    }

    /**
     * Removes every old marker from the map and from markers. It then requests the projects of the
     * stored scenic area for the stored user and rebuilds the list and the markers from the
     * response.
     */
    private void loadProjects() {
        for (String key : markers.keySet()) {
            Marker marker = markers.get(key);
            if (marker != null) {
                marker.remove();
            }
        }
        markers.clear();
        // currentMarker is dropped together with the markers, so selectMarker and resetMarkerIcon
        // do not redraw a marker that was already removed.
        if (currentMarker != null) {
            currentMarker = null;
        }
        new PostRequest(this)
                .api(new FlightProjectListApi().setScenicAreaId(UserSettings.getInstance().getLastScenicId()).setUserId(UserSettings.getInstance().getUserId()))
                .request(new HttpCallback<HttpData<List<FlightProjectListEntity>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<FlightProjectListEntity>> result) {
                        // The adapter always receives a non-null list, which is empty when the
                        // response or its data is null or empty.
                        ArrayList<FlightProjectListEntity> list = new ArrayList<>();
                        if (result != null && result.getData() != null) {
                            List<FlightProjectListEntity> data = result.getData();
                            if (data != null && data.size() > 0) {
                                list.addAll(data);
                            }
                        }
                        adapter.setData(list);
                        // With no projects nothing is drawn, so the map keeps no markers and the
                        // camera stays where it was.
                        if (list.size() > 0) {
                                // Markers are added on the main thread, from the last item
                                // down to the first. Position 0 is added last, drawn selected and
                                // stored as currentMarker. Items without a spot or region get no
                                // marker, so markers can hold fewer entries than the list.
                                getAttachActivity().runOnUiThread(() -> {
                                    for (int i = list.size() - 1; i >= 0; i--) {
                                        FlightProjectListEntity item = list.get(i);
                                        FlightProjectListEntity.AdoptScenicSpotBean adoptScenicSpot = item.getAdoptScenicSpot();
                                        if (adoptScenicSpot != null) {
                                            FlightProjectListEntity.RegionBean region = adoptScenicSpot.getRegion();
                                            if (region != null) {
                                                addProjectMarker(region.getLat(), region.getLot(), item, i);
                                            }
                                        }
                                    }
                                    // This block already runs on the main thread, so
                                    // Activity.runOnUiThread runs the camera move at once, after
                                    // every marker has been added.
                                    getAttachActivity().runOnUiThread(this::animateToCurrentMarker);
                                });
                        }
                    }
                    // Centres the camera on the first project's marker. When the first project had
                    // no region, currentMarker is null and the camera does not move.
                    private void animateToCurrentMarker() {
                        if (currentMarker == null) {
                            return;
                        }
                        map.animateCamera(CameraUpdateFactory.newLatLng(currentMarker.getPosition()));
                    }

                });

    }

    /**
     * Fetches the drone status of the stored scenic area and restyles stateButton. The values 0, 1
     * and 2 each set their own label, text colour and background colour; any other value leaves
     * the button as it was.
     */
    private void loadPlaneStatus() {

        new PostRequest(this)
                .api(new FlightGetPlaneStatusApi().setScenicId(UserSettings.getInstance().getLastScenicId()))
                .request(new HttpCallback<HttpData<Integer>>(FlightHomeFragment.this) {
                    // These empty overrides replace the callback's own handling of failure, start
                    // and end for this request only.
                    @Override
                    public void onFail(Exception e) {
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onSucceed(HttpData<Integer> data) {
                        // Each branch sets the text and the colours, clears any gradient so the
                        // solid colour is drawn, then applies the built drawable with
                        // intoBackground.
                        if(data.getData()==0){
                            stateButton.setText("无人机离线");
                            stateButton.setTextColor(Color.parseColor("#555555"));
                            //设置按钮背景色
                            ShapeDrawableBuilder builder = stateButton.getShapeDrawableBuilder();
                            builder.setSolidColor(Color.parseColor("#1A000000"));
                            builder.clearSolidGradientColors();
                            builder.intoBackground();
                        }else if(data.getData()==1){
                            stateButton.setText("无人机正在拍摄");
                            stateButton.setTextColor(Color.parseColor("#FF0000"));
                            //设置按钮背景色
                            ShapeDrawableBuilder builder = stateButton.getShapeDrawableBuilder();
                            builder.setSolidColor(Color.parseColor("#1AFF0000"));
                            builder.clearSolidGradientColors();
                            builder.intoBackground();

                        }else if(data.getData()==2){
                            stateButton.setText("无人机在线");
                            stateButton.setTextColor(Color.parseColor("#007AFF"));
                            //设置按钮背景色
                            ShapeDrawableBuilder builder = stateButton.getShapeDrawableBuilder();
                            builder.setSolidColor(Color.parseColor("#1A007AFF"));
                            builder.clearSolidGradientColors();
                            builder.intoBackground();

                        }
                    }

                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration from initView and stops any pending one-shot location
        // request.
        SocketManager.INSTANCE.removeListener(socketListener);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void onCallClick(RecyclerView recyclerView1, View itemView, int position) {
        FlightProjectListEntity item = adapter.getItem(position);
        FlightShootHelper.callUav(item,getAttachActivity());
    }

    private void onProjectClick(RecyclerView recyclerView1, View itemView, int position) {
        FlightProjectListEntity item = adapter.getItem(position);
        // A position with no item shows a data-error toast instead of opening the details page.
        if (item == null) {
            toast("数据异常");
            return;
        }
        FlightProjectDetailsActivity.launch(getAttachActivity(), item.getId(), item);
    }



    /**
     * The posted FlightChangedEvent is built with no arguments. onMessageEvent rereads the scenic
     * name and id from UserSettings.
     */
    private static void postFlightChanged(String scenicId, String scenicName) {
        EventBus.getDefault().post(new FlightChangedEvent());
    }
    @SingleClick
    private void moveToCurrentPosition() {
        requestLocation();
    }

    private void requestLocation() {
        // 申请定位权限
        PermissionRequests.requestLocation(getAttachActivity(), new LocationPermissionCallback(FlightHomeFragment.this));
    }

    public boolean isMapEnabled() {
        return true;
    }

    /**
     * Stops as soon as the project, its spot or its region is missing, so no marker is selected
     * for such an item. Otherwise the camera pans to the region over 500 ms and
     * SelectMarkerCallback selects the project's marker when the pan finishes. A cancelled pan
     * selects nothing.
     */
    private void moveCameraToProject(final int position) {
        LogUtils.logDebugFormat(TAG, "移动位置：" + position);
        final FlightProjectListEntity project = adapter.getItem(position);
        if (project == null) {
            return;
        }
        final FlightProjectListEntity.AdoptScenicSpotBean spot = project.getAdoptScenicSpot();
        if (spot == null) {
            return;
        }
        final FlightProjectListEntity.RegionBean region = spot.getRegion();
        if (region == null) {
            return;
        }
        map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(region.getLat(), region.getLot())), 500, new SelectMarkerCallback(FlightHomeFragment.this, project));
    }

    /**
     * Called on the main thread from loadProjects. Info windows are off; the snippet carries the
     * project id.
     */
    private void addProjectMarker(double latitude, double longitude, FlightProjectListEntity project, int position) {
        LatLng loc = new LatLng(latitude, longitude);
        final MarkerOptions options = new MarkerOptions();
        options.infoWindowEnable(false);
        options.snippet(project.getId());
        options.position(loc);
        // Only the marker at position 0 is drawn selected when it is created; every other marker
        // starts unselected.
        options.icon(BitmapDescriptorFactory.fromView(createMarkerView(project, position == 0)));
        final Marker marker = map.addMarker(options);
        // Keyed by id so that SelectMarkerCallback can find this marker from its project.
        markers.put(project.getId(), marker);
        if (position == 0) {
            currentMarker = marker;
        }
    }

    /**
     * Builds the view that becomes a marker icon: project name, price per minute, and a selected
     * or unselected background. The price is multiplied by 60 and shown with two decimals; for
     * example, a price of "0.5" gives 30.0 and the label "30.00元/分钟". getPrice must hold a number,
     * or parseDouble throws.
     */
    private View createMarkerView(FlightProjectListEntity item, boolean isCurrent) {
        View view = getLayoutInflater().inflate(R.layout.main_common_layout_map_scenic_name, null);
        TextView nameText = view.findViewById(R.id.tv_name);
        TextView otherText = view.findViewById(R.id.tv_other);
        LinearLayout background = view.findViewById(R.id.ll_background);
        nameText.setText(item.getProjectName());
        double price = Double.parseDouble(item.getPrice());
        String result = String.format("%.2f", price * 60);
        otherText.setText(String.format(Locale.getDefault(), "%s元/分钟", result));
        background.setBackground(getDrawable(isCurrent ? R.drawable.main_common_bg_map_scenic_name_selected : R.drawable.main_common_bg_map_scenic_name_unselect));
        return view;
    }

    /**
     * Recycles the bitmap of the marker's current icon before replacing it with the selected
     * drawing, then returns the same marker.
     */
    private Marker refreshMarkerView(Marker current, FlightProjectListEntity item) {
        BitmapDescriptor descriptor = current.getOptions().getIcon();
        descriptor.recycle();
        current.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(item, true)));
        return current;
    }

    /**
     * Called from onMarkerClick and SelectMarkerCallback. Selecting the marker that is already
     * selected does nothing. Otherwise the new marker is redrawn as selected and raised above the
     * others, and resetMarkerIcon redraws the old one as unselected. currentMarker is moved only
     * after that; moving it earlier would make resetMarkerIcon see the same id and leave the old
     * marker drawn as selected.
     */
    void selectMarker(Marker current, FlightProjectListEntity item) {
        if (currentMarker != null && TextUtils.equals(currentMarker.getId(), current.getId())) {
            return;
        }
        Marker marker = refreshMarkerView(current, item);
        marker.setToTop();
        resetMarkerIcon(marker.getId(), item);
        currentMarker = marker;
    }

    /**
     * Returns early when nothing is selected or when the given id already belongs to the selected
     * marker. The selected marker is redrawn with its own project, found by its snippet.
     */
    private void resetMarkerIcon(String currentMarkerId, FlightProjectListEntity oldData) {
        if (currentMarker == null) {
            return;
        }
        if (TextUtils.equals(currentMarkerId, currentMarker.getId())) {
            return;
        }
        BitmapDescriptor descriptor = currentMarker.getOptions().getIcon();
        descriptor.recycle();
        // oldData arrives as the newly selected project. The loop swaps in the project whose id
        // matches the old marker's snippet; there is no break, so the last match wins.
        for (FlightProjectListEntity project : adapter.getData()) {
            if (TextUtils.equals(currentMarker.getSnippet(), project.getId())) {
                oldData = project;
            }
        }
        currentMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(oldData, false)));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_location) {
            moveToCurrentPosition();
        } else if (view.getId() == R.id.ll_scenic_select) {
            // Picking a scenic posts a FlightChangedEvent, and onMessageEvent reloads the tab from
            // the stored settings.
            ScenicSelectActivity.launch(getAttachActivity(), (scenicId, scenicName) -> postFlightChanged(scenicId, scenicName));
        } else if (view.getId() == R.id.iv_avatar) {
            HomeActivity activity = getAttachActivity();
            // Skips the page switch when the host activity is gone or closing, for example when a
            // click arrives during teardown.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            activity.showShootPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在fragment执行onResume时执行mapView.onResume ()，重新绘制加载地图
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // mapView is assigned in initView, so this check covers a pause before any view was built.
        // The map is paused before the fragment's own onPause.
        if (mapView != null) {
            //在fragment执行onPause时执行mapView.onPause ()，暂停地图的绘制
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //在fragment执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed before super.onDestroyView tears down the fragment's view.
        if (mapView != null) {
            //在fragment执行onDestroyView时执行mapView.onDestroy()，销毁地图
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * Finds the list index of the clicked marker's project by matching the marker's snippet
     * against project ids; with projects A, B and C, a click on B's marker gives index 1. If no id
     * matches, index 0 is used. When the scroll settles, the scroll listener pans to the same
     * project, and its selectMarker call returns early because this marker is already current.
     * Returning false leaves the map's own click handling in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        String snippet = marker.getSnippet();
        int position = 0;
        if (adapter.getData() == null) {
            return false;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            FlightProjectListEntity item = adapter.getData().get(i);
            if (snippet.equals(item.getId())) {
                position = i;
                break;
            }
        }
        projectList.smoothScrollToPosition(position);
        FlightProjectListEntity data = adapter.getItem(position);
        selectMarker(marker, data);
        return false;
    }

    /**
     * Package-private so LocationPermissionCallback can apply it again before a fresh location
     * request. It is also called from initView.
     */
    void setupLocationStyle() {
        //自定义系统定位蓝点
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(6);
        //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        style.interval(2000);
        //设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息。
        style.showMyLocation(true);
        //设置定位蓝点精度圈的边框宽度的方法。
        style.strokeWidth(0f);
        //设置定位蓝点精度圈的填充颜色的方法。
        style.radiusFillColor(Color.parseColor("#4dFF6700"));
        //设置定位蓝点的icon图标方法。
        style.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.main_common_icon_map_current_location));
        map.setMyLocationStyle(style);
        // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        map.setMyLocationEnabled(true);
    }

    /**
     * Ignored until initData has run. After that it reloads the name, projects
     * and drone status, like loadData but without the avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlightChangedEvent event) {
        if (!isLoaded) {
            return;
        }
        //设置景区名称
        scenicNameView.setText(UserSettings.getInstance().getLastScenicName());
        this.loadProjects();
        FlightShootHelper.checkPlaneSignal(getAttachActivity());
        loadPlaneStatus();

    }

    public void onVisible() {
    }

}
