/*
 * Shows the flight-shoot projects of one scenic area both as map markers and as a horizontal,
 * snapping card list, and keeps the two in step. The scenic id stored in UserSettings drives the
 * screen: it comes from the saved settings, the default-scenic request or the picker, and
 * loadFlightProjects, FlightShootHelper.checkPlaneSignal and loadPlaneStatus each read it
 * afterwards. Each project with a region becomes a Marker whose snippet is the project id; the
 * marker is kept in markerMap, and selectedMarker tracks the highlighted one. Swiping the cards
 * moves the camera and then highlights the matching marker through MoveCameraCallback, while
 * tapping a marker scrolls the cards and highlights it directly. A socket listener refreshes the
 * drone status badge, and the MapView receives the activity's lifecycle calls.
 */
package com.renrifen.uav.ui.flight_shoot.activity;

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

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.FlightProjectListEntity;
import com.renrifen.uav.entity.ScenicEntity;
import com.renrifen.uav.http.api.FlightGetPlaneStatusApi;
import com.renrifen.uav.http.api.FlightProjectListApi;
import com.renrifen.uav.http.api.GetScenicListApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.model.HttpListData;
import com.renrifen.uav.http.socket.CommonSocketResponse;
import com.renrifen.uav.http.socket.FlightSocketResponse;
import com.renrifen.uav.ui.main_common.activity.ScenicSelectActivity;

import app.annotation.SingleClick;

import callback.HttpCallback;

import base.BaseActivity;

import request.PostRequest;

import app.common.UserSettings;
import app.common.LogUtils;
import app.common.PermissionRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.websocket.WebSocketListener;
import app.websocket.SimpleWebSocketListener;
import app.websocket.SocketManager;

import com.hjq.shape.builder.ShapeDrawableBuilder;

import app.support.SpacingItemDecoration;
import app.support.MapTouchListener;

import okhttp3.Call;

import io.reactivex.disposables.Disposable;

import app.adapter.FlightProjectAdapter;

import app.flight.FlightShootHelper;

/**
 * 飞单主页
 */
public class FlightHomeActivity extends BaseActivity implements AMap.OnMarkerClickListener {

    public static final String logTag = "FlightHomeActivity";
    public MapView mapView;
    public AMap aMap;
    public ShapeButton uavStateButton;
    public TextView scenicNameView;
    public RecyclerView projectRecyclerView;
    public FlightProjectAdapter projectAdapter;
    /**
     * Keyed by project id. addProjectMarkerFor fills it, each loadFlightProjects empties it first,
     * and MoveCameraCallback looks markers up in it after a camera move.
     */
    public final HashMap<String, Marker> markerMap = new HashMap<>();
    /**
     * The marker last given the selected background. selectMarker reads the old value through
     * resetPreviousMarkerIcon before it replaces it.
     */
    public Marker selectedMarker; // 当前选中的Marker
    /**
     * Set by LocationPermissionCallback when it starts a one-shot location request.
     */
    public Disposable disposable;//定位查询资源，需要再页面退出时关闭


    /**
     * Registered in initView and removed in onDestroy. Only FlightSocketResponse messages of type
     * 6002 or 6004 start a new drone status request; every other message is ignored.
     */
    public final WebSocketListener socketListener = new SimpleWebSocketListener() {
        @Override
        public <T> void onTextMessage(String type, T message) {
            if (message instanceof FlightSocketResponse) {
                CommonSocketResponse flightSocketResponse = (FlightSocketResponse) message;
                if (flightSocketResponse.getType() == 6002 || flightSocketResponse.getType() == 6004) {
                    //飞机状态变化
                    loadPlaneStatus();
                }
            }
        }
    };

    /**
     * 创建景区 Marker 的 View
     *
     * @param entity   飞单项目
     * @param isSelect 是不是被选中
     * @return View
     */
    public final View createScenicMarkerView(FlightProjectListEntity entity, boolean isSelect) {
        LogUtils.logDebug("TAG", "entity : " + entity.toString());
        LogUtils.logDebug("TAG", "isSelect : " + isSelect);
        // Inflated with a null parent because each caller here only turns the view into a bitmap
        // through BitmapDescriptorFactory.fromView and never attaches it to the screen.
        View view = getLayoutInflater().inflate(R.layout.main_common_layout_map_scenic_name, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvFee = view.findViewById(R.id.tv_other);
        LinearLayout llBackground = view.findViewById(R.id.ll_background);
        tvName.setText(entity.getProjectName());
        // The price string is parsed as a double and multiplied by 60 for the per-minute label.
        // For example, "0.5" gives 30.0, shown as "30.00元/分钟". A non-numeric price makes
        // parseDouble throw. The default locale decides the decimal separator.
        double minutePrice = Double.parseDouble(entity.getPrice()) * 60;
        String price = String.format(Locale.getDefault(), "%.2f", minutePrice);
        tvFee.setText(String.format(Locale.getDefault(), "%s元/分钟", price));
        // The two marker states differ only in this background; the name and the fee text are the
        // same.
        llBackground.setBackground(getDrawable(isSelect ?
                R.drawable.main_common_bg_map_scenic_name_selected : R.drawable.main_common_bg_map_scenic_name_unselect));
        return view;
    }

    // 加载指定景区下的所有飞单项目
    public final void loadFlightProjects() {
        // 清除地图上所有旧的 Marker
        for (String id : markerMap.keySet()) {
            // Old markers are removed from the map before the new request, so markers from a
            // previously chosen scenic area do not stay next to the new ones.
            Marker marker = markerMap.get(id);
            if (marker != null) {
                marker.remove();
            }
        }
        markerMap.clear();
        // Dropped so that selectMarker and resetPreviousMarkerIcon never compare against or
        // restyle a marker that has been removed.
        if (selectedMarker != null) {
            selectedMarker = null;
        }
        // Both ids are read from UserSettings when the request is built, so a caller must store a
        // new scenic id before calling this.
        new PostRequest(this)
                .api(new FlightProjectListApi()
                        .setScenicAreaId(UserSettings.getInstance().getLastScenicId())
                        .setUserId(UserSettings.getInstance().getUserId()))
                .request(new HttpCallback<HttpData<List<FlightProjectListEntity>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<FlightProjectListEntity>> data) {
                        ArrayList<FlightProjectListEntity> flightProjectListEntityList = new ArrayList<>();
                        List<FlightProjectListEntity> items = null;
                        if (data != null && data.getData() != null) {
                            items = data.getData();
                            if (items != null && items.size() > 0) {
                                flightProjectListEntityList.addAll(items);
                            }
                        }
                        // The adapter gets a new list even when the response is null or empty,
                        // which empties the cards. Markers are only added when at least one
                        // project came back.
                        projectAdapter.setData(flightProjectListEntityList);
                        if (flightProjectListEntityList.size() > 0) {
                            // Items are walked from last to first, so index 0 is handled last.
                            // With three projects, markers are added for indexes 2, 1, then 0, and
                            // only the index-0 marker is drawn selected and stored in
                            // selectedMarker. A project without a scenic spot or region gets no
                            // marker. If item 0 lacks one, nothing is selected and the camera does
                            // not move.
                            runOnUiThread(()->{
                                //添加标记
                                for (int i = flightProjectListEntityList.size() - 1; i >= 0; i--) {
                                    FlightProjectListEntity flightProjectListEntity = flightProjectListEntityList.get(i);
                                    FlightProjectListEntity.AdoptScenicSpotBean adoptScenicSpot = flightProjectListEntity.getAdoptScenicSpot();
                                    if (adoptScenicSpot != null) {
                                        FlightProjectListEntity.RegionBean region = adoptScenicSpot.getRegion();
                                        if (region != null) {
                                            addProjectMarkerFor(
                                                    region.getLat(),
                                                    region.getLot(),
                                                    flightProjectListEntity,
                                                    i);
                                        }
                                    }
                                }
                                // Centres the camera on the index-0 marker once all markers are on
                                // the map. This matches the card list, which starts at position 0.
                                runOnUiThread(()->{
                                    if (selectedMarker != null) {
                                        aMap.animateCamera(CameraUpdateFactory.newLatLng(selectedMarker.getPosition()));
                                    }
                                });
                            });
                        }
                    }
                });
    }

    // 加载默认景区并显示其飞单项目
    public final void loadDefaultScenic() {
        // Asks for page 1 with a page size of 1, so the default scenic area is simply the first
        // one the server lists.
        new PostRequest(this)
                .api(new GetScenicListApi()
                        .setPage(1)
                        .setPageSize(1))
                .request(new HttpCallback<HttpListData<ScenicEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<ScenicEntity> data) {
                        if (data != null && data.getData() != null) {
                            List<ScenicEntity> items = data.getData().getItems();
                            if (items != null && items.size() > 0) {
                                ScenicEntity scenicEntity = items.get(0);
                                UserSettings.getInstance().setLastScenicName(scenicEntity.getShortName());
                                // Scenic id and name are saved before loading, because the project
                                // and status requests read the id from UserSettings.
                                UserSettings.getInstance().setLastScenicId(scenicEntity.getId());
                                scenicNameView.setText(scenicEntity.getShortName());
                                // Runs the same load sequence as initData and onScenicSelected,
                                // now that the id and name are stored.
                                loadFlightProjects();
                                FlightShootHelper.checkPlaneSignal(FlightHomeActivity.this);
                                loadPlaneStatus();
                            } else {
                                toast("未获取到默认景区");
                            }
                        } else {
                            toast("未获取到默认景区");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // After the base handling runs, the user is asked to pick a scenic area by
                        // hand.
                        super.onFail(e);
                        toast("请先选择景区");
                    }
                });
    }

    /**
     * 加载飞机状态
     */
    public final void loadPlaneStatus() {
        // Uses the stored scenic id, so it follows whichever scenic area was saved last.
        new PostRequest(this)
                .api(new FlightGetPlaneStatusApi()
                        .setScenicId(UserSettings.getInstance().getLastScenicId()))
                .request(new HttpCallback<HttpData<Integer>>(this) {
                    @Override
                    public void onSucceed(HttpData<Integer> data) {
                        ShapeDrawableBuilder shapeBuilder;
                        int backgroundColor;
                        // Status 0 shows the offline text in grey, 1 the shooting text in red, and
                        // 2 the online text in blue. Each background is a translucent tint of the
                        // text colour. Any other code returns before the builder is touched, so
                        // the badge keeps its previous look.
                        if (data.getData() == 0) {
                            uavStateButton.setText("无人机离线");
                            uavStateButton.setTextColor(Color.parseColor("#555555"));
                            shapeBuilder = uavStateButton.getShapeDrawableBuilder();
                            backgroundColor = Color.parseColor("#1A000000");
                        } else if (data.getData() == 1) {
                            uavStateButton.setText("无人机正在拍摄");
                            uavStateButton.setTextColor(Color.parseColor("#FF0000"));
                            shapeBuilder = uavStateButton.getShapeDrawableBuilder();
                            backgroundColor = Color.parseColor("#1AFF0000");
                        } else if (data.getData() == 2) {
                            uavStateButton.setText("无人机在线");
                            uavStateButton.setTextColor(Color.parseColor("#007AFF"));
                            shapeBuilder = uavStateButton.getShapeDrawableBuilder();
                            backgroundColor = Color.parseColor("#1A007AFF");
                        } else {
                            return;
                        }
                        // 设置纯色背景并清除渐变色
                        shapeBuilder.setSolidColor(backgroundColor);
                        shapeBuilder.clearSolidGradientColors();
                        // The builder's colour changes reach the button only when intoBackground
                        // applies them to its background.
                        shapeBuilder.intoBackground();
                    }

                    // These overrides are empty and do not call super. A failed status request,
                    // and the start and end of each request, therefore have no visible effect
                    // here, and the badge keeps its last state.
                    @Override
                    public void onFail(Exception e) {

                    }

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                });
    }

    // 初始化视图
    @Override
    public void initView(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before getMap is called. The map
        // object is fetched only once.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        scenicNameView = findViewById(R.id.tv_scenic_name);
        projectRecyclerView = findViewById(R.id.rv_project_horizontal);
        uavStateButton = findViewById(R.id.btn_topbar_uav_state);
        projectAdapter = new FlightProjectAdapter(FlightHomeActivity.this);
        // A horizontal layout with a LinearSnapHelper makes the cards settle with one item snapped
        // in place. The 12 passed to SpacingItemDecoration sets the gap between the cards.
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        projectRecyclerView.setLayoutManager(layoutmanager);
        projectRecyclerView.addItemDecoration(new SpacingItemDecoration(this, 12));
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(projectRecyclerView);

        // 监听RecyclerView滑动
        projectRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The map is moved only when scrolling stops, so each swipe leads to one camera
                // move to the snapped card's project.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(layoutmanager);
                    if (snapView != null) {
                        int position = recyclerView.getChildAdapterPosition(snapView);
                        moveToMakerPosition(position);
                    }
                }
            }
        });
        // The call-drone button inside each card passes that card's project to
        // FlightShootHelper.callUav.
        projectAdapter.setOnChildClickListener(R.id.btn_call_drone, (recyclerView, itemView, position) -> {
            FlightShootHelper.callUav(projectAdapter.getItem(position), FlightHomeActivity.this);
        });
        projectAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            //打开飞单详情
            FlightProjectListEntity data = projectAdapter.getItem(position);
            // A null item only shows a toast; the details screen is not opened.
            if (data == null) {
                toast("数据异常");
                return;
            }
            FlightProjectDetailsActivity.launch(FlightHomeActivity.this, data.getId(), data);
        });
        projectRecyclerView.setAdapter(projectAdapter);
        aMap.setMapType(4);
        initMyLocation();
        // Starts at zoom 17, the same level the location button zooms to.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        // 设置是否显示缩放控件
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setScrollGesturesEnabled(true);
        // MapTouchListener reports zoom-in and zoom-out gestures. Each one animates the zoom by
        // two levels over 500 ms.
        aMap.setOnMapTouchListener(new MapTouchListener(new MapTouchListener.MapTouchCallback() {
            @Override
            public void onZoomIn() {
                aMap.animateCamera(CameraUpdateFactory.zoomBy(2), 500, null);
            }

            @Override
            public void onZoomOut() {
                aMap.animateCamera(CameraUpdateFactory.zoomBy(-2), 500, null);
            }
        }));
        aMap.setOnMarkerClickListener(this);
        // Both views are handled in onClick.
        setOnClickListener(R.id.iv_location, R.id.ll_scenic_select);
        SocketManager.INSTANCE.addListener(socketListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.flight_shoot_fragment_activity;
    }

    // 初始化数据
    @Override
    public void initData() {
        // 尝试从配置中加载景区，如果没有则加载默认景区
        String scenicId = UserSettings.getInstance().getLastScenicId();
        // The saved scenic area is reused only when both its id and its name are non-empty.
        // Otherwise loadDefaultScenic fetches one and stores both.
        String scenicName = UserSettings.getInstance().getLastScenicName();
        if (!TextUtils.isEmpty(scenicId) && !TextUtils.isEmpty(scenicName)) {
            scenicNameView.setText(UserSettings.getInstance().getLastScenicName());
            loadFlightProjects();
            FlightShootHelper.checkPlaneSignal(FlightHomeActivity.this);
            loadPlaneStatus();
        } else {
            loadDefaultScenic();
        }
    }

    public void initListeners() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_location) {
            moveToCurrentPosition();
        } else if (view.getId() == R.id.ll_scenic_select) {
            //景区选择界面
            ScenicSelectActivity.launch(this, (id, name) -> onScenicSelected(id, name));
        }
    }

    /**
     * Same reload order as initData: save to UserSettings first, then load projects, helper and drone
     * status, which all read the new id.
     */
    private void onScenicSelected(String scenicId, String scenicName) {
        // 更新选择的景区并重新加载飞单项目
        UserSettings.getInstance().setLastScenicId(scenicId);
        UserSettings.getInstance().setLastScenicName(scenicName);
        scenicNameView.setText(scenicName);
        loadFlightProjects();
        FlightShootHelper.checkPlaneSignal(FlightHomeActivity.this);
        loadPlaneStatus();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The snippet holds the project id set in addProjectMarkerFor. A linear search finds that
        // id's index in the adapter data.
        String id = marker.getSnippet();
        int position = 0;
        boolean found = false;
        if (projectAdapter.getData() == null) {
            return false;
        }
        for (int i = 0; i < projectAdapter.getData().size(); i++) {
            if (id.equals(projectAdapter.getData().get(i).getId())) {
                position = i;
                found = true;
                break;
            }
        }
        // If the id is not in the list, the method falls back to position 0. The first card is
        // then scrolled to and paired with this marker.
        if (!found) {
            position = 0;
        }
        // When the smooth scroll ends in the idle state, moveToMakerPosition runs for the snapped
        // card. If that card is this one, the later selectMarker call from MoveCameraCallback
        // returns early because this marker is already selected.
        projectRecyclerView.smoothScrollToPosition(position);
        selectMarker(marker, projectAdapter.getItem(position));
        return false;
    }

    @SingleClick
    private void moveToCurrentPosition() {
        // The camera is moved by LocationPermissionCallback, and only after the location
        // permission is granted.
        PermissionRequests.requestLocation(this, new LocationPermissionCallback(this));
    }

    @SingleClick
    private void moveToMakerPosition(int position) {
        LogUtils.logDebug(logTag, "移动位置：" + position);
        // The position comes from the snap helper. If there is no item at that position, or the
        // item has no scenic spot or region, the camera stays where it is.
        FlightProjectListEntity entity = projectAdapter.getItem(position);
        if (entity == null) {
            return;
        }
        FlightProjectListEntity.AdoptScenicSpotBean adoptScenicSpot = entity.getAdoptScenicSpot();
        if (adoptScenicSpot == null) {
            return;
        }
        FlightProjectListEntity.RegionBean region = adoptScenicSpot.getRegion();
        if (region == null) {
            return;
        }
        // MoveCameraCallback highlights the project's marker only after the 500 ms move finishes.
        // If the move is cancelled, the old selection stays.
        aMap.animateCamera(CameraUpdateFactory
                .newLatLng(new LatLng(
                        region.getLat(),
                        region.getLot())), 500, new MoveCameraCallback(this, entity));
    }

    public final void addProjectMarkerFor(
            double lat,
            double longitude,
            FlightProjectListEntity entity,
            int position) {
        LatLng latLng = new LatLng(lat, longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        // The info window is turned off, so the marker shows only its custom icon. The snippet
        // carries the project id that onMarkerClick and resetPreviousMarkerIcon match against.
        markerOptions.infoWindowEnable(false);
        markerOptions.snippet(entity.getId());
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromView(createScenicMarkerView(
                entity,
                position == 0)));
        Marker marker = aMap.addMarker(markerOptions);
        markerMap.put(entity.getId(), marker);
        // Only the index-0 marker becomes selectedMarker. Markers for other indexes are drawn with
        // the unselected background.
        if (position == 0) {
            selectedMarker = marker;
        }
    }

    public final Marker refreshMarkerIcon(Marker currentMarker, FlightProjectListEntity entity) {
        MarkerOptions markerOptions = currentMarker.getOptions();
        // The marker's current icon bitmap is recycled before it is replaced. The new icon always
        // uses the selected background.
        markerOptions.getIcon().recycle();
        currentMarker.setIcon(BitmapDescriptorFactory.fromView(createScenicMarkerView(
                entity,
                true)));
        return currentMarker;
    }

    public final void initMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        // Location updates are requested every 2000 ms. A stroke width of 0 leaves the accuracy
        // circle with a fill colour but no outline. LocationPermissionCallback calls this method
        // again when no cached fix is available.
        myLocationStyle.interval(2000);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(Color.parseColor("#4dFF6700"));
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.main_common_icon_map_current_location));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    public final void resetPreviousMarkerIcon(String currentMarkerId, FlightProjectListEntity entity) {
        // Compares AMap marker ids, not project ids. Nothing happens when there is no previous
        // selection or when it is the current marker. Otherwise the previous marker's project is
        // found among the adapter items by its snippet, and its icon is rebuilt with the
        // unselected background.
        if (selectedMarker != null && !TextUtils.equals(currentMarkerId, selectedMarker.getId())) {
            MarkerOptions lastMarkerOptions = selectedMarker.getOptions();
            lastMarkerOptions.getIcon().recycle();
            String lastMarkerSnippet = lastMarkerOptions.getSnippet();
            for (int i = 0; i < projectAdapter.getCount(); i++) {
                if (projectAdapter.getItem(i) == null) {
                    continue;
                }
                if (lastMarkerSnippet
                        .equals(projectAdapter.getItem(i).getId())) {
                    selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createScenicMarkerView(
                            projectAdapter.getItem(i),
                            false)));
                }
            }
        }
    }

    public final void selectMarker(Marker marker, FlightProjectListEntity entity) {
        // Returning early for the marker that is already selected means repeated selections never
        // rebuild icons. One example is a marker tap followed by the camera callback that comes
        // after the scroll.
        if (selectedMarker != null && TextUtils.equals(selectedMarker.getId(), marker.getId())) {
            return;
        }
        Marker currentMarker = refreshMarkerIcon(marker, entity);
        currentMarker.setToTop();
        // This must run before selectedMarker is reassigned, because resetPreviousMarkerIcon reads
        // the old selection from that field.
        resetPreviousMarkerIcon(currentMarker.getId(), entity);
        selectedMarker = currentMarker;
    }

    @Override
    public void onPause() {
        // The map must be paused, resumed, destroyed and saved together with the activity; these
        // overrides pass each of those calls on to it.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the socket listener and disposing any pending one-shot location stop them from
        // calling back into this activity after it is destroyed.
        SocketManager.INSTANCE.removeListener(socketListener);
        if (disposable != null) {
            disposable.dispose();
        }
        if (null != mapView) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's state into the same bundle that initView later hands to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }
}
