/*
 * Shows a map of multipoint shooting projects for the scenic area stored in UserSettings. Each
 * project appears as a name marker and is listed twice: in a vertical list inside a bottom sheet,
 * and in a snapping horizontal card strip shown in map mode. The project list, plane status and
 * default-scenic requests fill both adapters and the marker set. markerMap (entity id to marker)
 * and selectedMarker are the shared state that marker taps, card snapping and camera callbacks all
 * update through selectMarker. initView must run before initData, because the loading paths write
 * into views and adapters that initView creates.
 */
package com.renrifen.uav.ui.multipoint_shoot.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import dialog.TipsDialogs;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.MultipointProjectListEntity;
import com.renrifen.uav.entity.ScenicEntity;
import com.renrifen.uav.http.api.GetProjectIsCanBuyApi;
import com.renrifen.uav.http.api.GetScenicListApi;
import com.renrifen.uav.http.api.MultipointGetPlaneStatusApi;
import com.renrifen.uav.http.api.MultipointProjectListApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.model.HttpListData;
import com.renrifen.uav.http.socket.MultipointSocketResponse;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;
import com.renrifen.uav.ui.main_common.activity.OrderSubmitActivity;
import com.renrifen.uav.ui.main_common.activity.ScenicSelectActivity;
import com.renrifen.uav.widget.StatusLayout;

import app.ui.StatusPageHelper;

import androidx.annotation.NonNull;

import app.annotation.SingleClick;

import callback.HttpCallback;

import base.BaseActivity;

import app.multipoint.MultipointHorizontalAdapter;
import app.multipoint.MultipointVerticalAdapter;

import ui.dialog.MapSelectDialog;

import request.PostRequest;

import constant.ProjectType;

import dialog2.MultipointCallHelper;

import app.model.FlagCountHolder;

import app.common.UserSettings;
import app.common.LogUtils;
import app.common.PermissionRequests;

import java.util.HashMap;
import java.util.List;

import app.websocket.SocketManager;
import app.websocket.WebSocketListener;
import app.websocket.SimpleWebSocketListener;

import com.hjq.shape.builder.ShapeDrawableBuilder;

import location.LocationProvider;

import app.support.SpacingItemDecoration;
import app.support.MapTouchListener;
import app.support.PermissionCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

import pd.AlbumHomeFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own marker click listener and as the StatusPageHelper whose status layout hosts the
 * retryable error view used when the project list fails to load.
 */
public class MultipointHomeActivity extends BaseActivity
        implements AMap.OnMarkerClickListener, StatusPageHelper {

    private MapView mapView;
    private AMap aMap;
    private Disposable locationDisposable;
    private BottomSheetBehavior<RelativeLayout> bottomSheetBehavior;
    private RelativeLayout bottomSheetLayout;
    private RecyclerView horizontalRecycler;
    private RecyclerView verticalRecycler;
    private MultipointHorizontalAdapter horizontalAdapter;
    private MultipointVerticalAdapter verticalAdapter;
    // 数据相关
    private double latitude = 0.00D;
    private double longitude = 0.00D;

    /**
     * Maps a project id to its marker. loadProjectList removes every marker and empties the map
     * before each reload, and MarkerFocusCallback reads it to find the marker of a snapped card.
     */
    private final HashMap<String, Marker> markerMap = new HashMap<>();
    /**
     * The one marker drawn with the selected background. It is set to the index-0 project's marker
     * when markers are built and is replaced by selectMarker, which reverts the previous marker
     * first.
     */
    private Marker selectedMarker;
    private TextView scenicNameText;
    private ShapeButton listStateButton, topbarStateButton;
    private LinearLayoutManager horizontalLayoutManager;
    private LinearLayoutManager verticalLayoutManager;
    private AppCompatImageView listChangeImage;
    private StatusLayout statusLayout;

    /**
     * 系统socket广播事件回调
     */
    private final WebSocketListener socketListener = new SimpleWebSocketListener() {
        @Override
        public <T> void onTextMessage(String target, T response) {
            if (response instanceof MultipointSocketResponse) {
                MultipointSocketResponse multipointSocketResponse = (MultipointSocketResponse) response;
                if (multipointSocketResponse.getType() == 5001
                        || multipointSocketResponse.getType() == 5003) {
                    //重新拉取无人机状态
                    loadPlaneStatus();
                }
            }
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before getMap is used.
        // onSaveInstanceState below writes the state this call reads back.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setMapType(4);
        //定位相关设置
        refreshLocationStyle();
        //地圖缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));

        aMap.getUiSettings().setZoomControlsEnabled(false);
        //是否允许摄像头俯仰手势
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        //是否允许地图旋转
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        //是否允许缩放手势
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        //是否允许平移手势
        aMap.getUiSettings().setScrollGesturesEnabled(true);
        // The custom touch handling zooms by two levels over 500 ms per callback, for example from
        // the initial 17 to 19 on zoom in or to 15 on zoom out, while the built-in zoom buttons
        // stay disabled.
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
        // Marker taps are routed to this activity's onMarkerClick.
        aMap.setOnMarkerClickListener(this);
        //顶部
        scenicNameText = findViewById(R.id.tv_scenic_name);
        listStateButton = findViewById(R.id.btn_list_uav_state);
        topbarStateButton = findViewById(R.id.btn_topbar_uav_state);
        listChangeImage = findViewById(R.id.iv_list_change);

        statusLayout = findViewById(R.id.status_layout);

        //底部
        bottomSheetLayout = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        // With fit-to-contents off, the sheet has three resting heights: expanded at the dp_68
        // offset from the top, half-expanded at the ratio computed below, and collapsed.
        bottomSheetBehavior.setFitToContents(false);
        bottomSheetBehavior.setExpandedOffset((int) getResources().getDimension(R.dimen.dp_68));

        float maxHeight = getResources().getDimension(R.dimen.dp_720)
                + getResources().getDimension(R.dimen.dp_14);
        // 将像素高度转换为 BottomSheetBehavior 的比例
        float cardHeight = getResources().getDimension(R.dimen.dp_500);
        // The card height divided by the full sheet height. With values of 500 and 720 + 14 = 734,
        // the ratio handed to setHalfExpandedRatio is about 0.68.
        float peekHeightRatio = cardHeight / maxHeight;
        bottomSheetBehavior.setHalfExpandedRatio(peekHeightRatio);

        verticalRecycler = findViewById(R.id.multipoint_vertical_recy);
        verticalAdapter = new MultipointVerticalAdapter(this);
        verticalLayoutManager = new LinearLayoutManager(this);
        verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        verticalRecycler.setLayoutManager(verticalLayoutManager);
        verticalRecycler.addItemDecoration(new SpacingItemDecoration(this, 12));
        // On every scroll step, the vertical list releases the playing video once its position
        // leaves the visible range. For example, with items 3 to 5 visible and item 1 playing, all
        // videos are released and item 1 is rebound so it shows its idle state.
        verticalRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstItemPosition;
            int lastItemPosition;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }


            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                //获取屏幕上第一个和最后一个子项的位置
                firstItemPosition = verticalLayoutManager.findFirstVisibleItemPosition();
                lastItemPosition = verticalLayoutManager.findLastVisibleItemPosition();

                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //每次滑动的时候检查播放的位置是否滑出了屏幕，如果滑出屏幕则释放视频
                    int position = GSYVideoManager.instance().getPlayPosition();
                    String tag = GSYVideoManager.instance().getPlayTag();
                    // A play tag that differs from this adapter's tag means the video belongs to
                    // the other list, so this listener leaves it alone.
                    if (!tag.equals(MultipointVerticalAdapter.PLAY_TAG)) {
                        return;
                    }
                    if (position < firstItemPosition || position > lastItemPosition) {
                        // A video in full screen keeps playing even when its row has left the
                        // screen.
                        if (!GSYVideoManager.isFullState(MultipointHomeActivity.this)) {
                            GSYVideoManager.releaseAllVideos();
                            verticalAdapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        });

        // Item taps open the details screen; the navigation and call buttons reach
        // navigateToProject and checkProjectCanBuy through the small forwarding methods further
        // down.
        verticalAdapter.setOnItemClickListener((recyclerView, itemView, position) ->
                onVerticalItemDetails(recyclerView, itemView, position)
        );
        verticalAdapter.setOnChildClickListener(R.id.btn_vertical_item_navigation, ((recyclerView, childView, position) ->
                onVerticalNavigate(recyclerView, childView, position)
        ));

        verticalAdapter.setOnChildClickListener(R.id.btn_vertical_item_call, (recyclerView, itemView, position) ->
                onVerticalCall(recyclerView, itemView, position)
        );
        verticalRecycler.setAdapter(verticalAdapter);


        horizontalRecycler = findViewById(R.id.multipoint_horizontal_recy);
        horizontalAdapter = new MultipointHorizontalAdapter(getContext());
        horizontalLayoutManager = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecycler.setLayoutManager(horizontalLayoutManager);
        horizontalRecycler.addItemDecoration(new SpacingItemDecoration(this, 12));
        // The snap helper settles the strip with one card centred, and that centred card decides
        // which project the map focuses on.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(horizontalRecycler);

        horizontalRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstItemPosition;
            int lastItemPosition;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The centred card is looked up, and the camera moved to its project, only once
                // scrolling comes to rest. This keeps the map from animating during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapHelper.findSnapView(horizontalLayoutManager);
                    if (centerView != null) {
                        int cPos = recyclerView.getChildAdapterPosition(centerView);
                        moveToMakerPosition(cPos);
                    }
                }
                //获取屏幕上第一个和最后一个子项的位置
                firstItemPosition = horizontalLayoutManager.findFirstVisibleItemPosition();
                lastItemPosition = horizontalLayoutManager.findLastVisibleItemPosition();
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //每次滑动的时候检查播放的位置是否滑出了屏幕，如果滑出屏幕则释放视频
                    int position = GSYVideoManager.instance().getPlayPosition();
                    String tag = GSYVideoManager.instance().getPlayTag();
                    if (!tag.equals(MultipointHorizontalAdapter.PLAY_TAG)) {
                        return;
                    }
                    if (position < firstItemPosition || position > lastItemPosition) {
                        if (!GSYVideoManager.isFullState(MultipointHomeActivity.this)) {
                            GSYVideoManager.releaseAllVideos();
                            horizontalAdapter.notifyItemChanged(position);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });

        horizontalAdapter.setOnChildClickListener(R.id.btn_horizontal_item_navigation, (recyclerView, childView, position) ->
                onHorizontalNavigate(recyclerView, childView, position)
        );
        horizontalAdapter.setOnChildClickListener(R.id.btn_horizontal_item_call, (recyclerView, itemView, position) ->
                onHorizontalCall(recyclerView, itemView, position)
        );
        horizontalAdapter.setOnItemClickListener((recyclerView, itemView, position) ->
                onHorizontalDetails(recyclerView, itemView, position)
        );
        horizontalRecycler.setAdapter(horizontalAdapter);
        // Read once here; later list loads and detail screens use these stored values.
        latitude = UserSettings.getInstance().getCurrentLatitude();
        longitude = UserSettings.getInstance().getCurrentLongitude();

        setOnClickListener(R.id.iv_location, R.id.multipoint_img_expand, R.id.multipoint_ly_lookmap, R.id.iv_list_change, R.id.ll_scenic_select);

        // Paired with removeListener in onDestroy, so the shared SocketManager stops calling back
        // into this activity once it is gone.
        SocketManager.INSTANCE.addListener(socketListener);
    }

    //使用 Throttle 注解处理防抖逻辑
    @SingleClick
    private void moveToMakerPosition(int position) {
        // Takes the horizontal card at the given adapter position and animates the camera to its
        // location over 500 ms. MarkerFocusCallback highlights the matching marker when the
        // animation finishes, so the selection follows the camera rather than the scroll. A null
        // item or location ends the call without moving the map.
        LogUtils.logDebug("TAG", "移动位置：" + position);
        MultipointProjectListEntity item = horizontalAdapter.getItem(position);
        if (item == null) return;
        MultipointProjectListEntity.LocationBean location = item.getLocation();
        if (location == null) return;
        aMap.animateCamera(
                CameraUpdateFactory.newLatLng(
                        new LatLng(location.getLatitude(), location.getLongitude())
                ), 500, new MarkerFocusCallback(this, item)
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.multipoint_shoot_activity_home;
    }

    @Override
    public void initData() {
        // Reusing the last scenic area needs both a stored id and a stored name; if either is
        // empty, the first scenic area from the server is fetched instead. Both paths, like
        // switchScenic, then load the project list, check the plane and load the plane status.
        String scenicId = UserSettings.getInstance().getLastScenicId();
        String scenicName = UserSettings.getInstance().getLastScenicName();
        if (TextUtils.isEmpty(scenicId) || TextUtils.isEmpty(scenicName)) {
            loadDefaultScenic();
        } else {
            scenicNameText.setText(UserSettings.getInstance().getLastScenicName());
            loadProjectList();
            MultipointCallHelper.checkPlane(this);
            loadPlaneStatus();
        }
    }

    public void initEvent() {
    }

    // 加载默认景区
    private void loadDefaultScenic() {
        // Requests page 1 with a page size of 1, so at most the first scenic area returned becomes
        // the default.
        new PostRequest(this).api(new GetScenicListApi().setPage(1).setPageSize(1))
        .request(new HttpCallback<HttpListData<ScenicEntity>>(this) {
            @Override
            public void onSucceed(HttpListData<ScenicEntity> result) {
                if (result != null && result.getData() != null) {
                    List<ScenicEntity> listData = result.getData().getItems();
                    if (listData != null && listData.size() > 0) {
                        ScenicEntity entity = listData.get(0);

                        // The id and name are stored before loadProjectList and loadPlaneStatus
                        // run, because both requests read the scenic id from UserSettings.
                        UserSettings.getInstance().setLastScenicName(entity.getShortName());
                        UserSettings.getInstance().setLastScenicId(entity.getId());
                        scenicNameText.setText(entity.getShortName());
                        loadProjectList();
                        MultipointCallHelper.checkPlane(MultipointHomeActivity.this);
                        loadPlaneStatus();
                        return;
                    }
                }
                // Reached when the response, its data or its item list is null or empty.
                toast("未获取到默认景区");
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                toast("请先选择景区");
            }
        });
    }

    private void loadProjectList() {
        // 移除旧的地图标记并清理绑定关系
        for (String key : markerMap.keySet()) {
            Marker marker = markerMap.get(key);
            if (marker != null) {
                marker.remove();
            }
        }
        markerMap.clear();

        new PostRequest(this).api(new MultipointProjectListApi().setScenicId(UserSettings.getInstance().getLastScenicId()).setUserId(UserSettings.getInstance().getUserId()))
                .request(new HttpCallback<HttpListData<MultipointProjectListEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<MultipointProjectListEntity> result) {
                        if (result.getData() != null) {
                            List<MultipointProjectListEntity> resultData = result.getData().getItems();
                            // Both adapters receive the same list, so an adapter position and a
                            // marker's entity index refer to the same project. onMarkerClick and
                            // moveToMakerPosition rely on this.
                            MultipointHomeActivity.this.verticalAdapter.setData(resultData);
                            MultipointHomeActivity.this.horizontalAdapter.setData(resultData);
                            // The coordinates are passed longitude first.
                            MultipointHomeActivity.this.verticalAdapter.setUserLocation(longitude, latitude);
                            MultipointHomeActivity.this.horizontalAdapter.setUserLocation(longitude, latitude);

                            // Markers are drawn on the UI thread, which alone touches the map,
                            // markerMap and selectedMarker.
                            runOnUiThread(() -> {
                                // Iterating from the last item down to index 0 adds the index-0
                                // marker last; its icon uses the selected background and it
                                // becomes selectedMarker. For a list of three, markers are added
                                // for items 2, 1 and then 0.
                                for (int i = resultData.size() - 1; i >= 0; i--) {
                                    MultipointProjectListEntity entity = resultData.get(i);
                                    // A project without a location gets no marker.
                                    if (entity.getLocation() == null) continue;
                                    double latitude = entity.getLocation().getLatitude();
                                    double longitude = entity.getLocation().getLongitude();

                                    addMarkerAt(latitude, longitude, entity, i);
                                }

                                // Called from the UI thread, runOnUiThread runs this at once, so
                                // the camera centres on the selected marker right after the
                                // markers are added.
                                runOnUiThread(() -> {
                                    if (selectedMarker != null) {
                                        aMap.animateCamera(CameraUpdateFactory.newLatLng(selectedMarker.getPosition()));
                                    }
                                });
                            });

                            // The loading or error page is hidden as soon as a data object
                            // arrives.
                            MultipointHomeActivity.this.statusLayout.hide();
                        } else {
                            MultipointHomeActivity.this.toast("暂无内容");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The error view offers a retry that repeats the whole load, including
                        // clearing the markers again.
                        MultipointHomeActivity.this.showErrorAdaptive(statusLayout -> {
                            loadProjectList();
                        });
                    }
                });
    }


    /**
     * The entity id is stored both as the marker snippet and as the markerMap key, and the marker
     * id is written back to the entity. onMarkerClick matches by snippet, and refreshMarkerIcons
     * uses the snippet to find the project when it rebuilds an icon.
     */
    private void addMarkerAt(double latitude, double longitude, MultipointProjectListEntity entity, int index) {
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        // Info windows are disabled, so a marker tap runs only the selection logic.
        markerOptions.infoWindowEnable(false);
        markerOptions.snippet(entity.getId());
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromView(createMarkerView(entity, index == 0)));

        Marker marker = aMap.addMarker(markerOptions);
        markerMap.put(entity.getId(), marker);
        // Only the first list item starts selected, matching createMarkerView(entity, index == 0)
        // above.
        if (index == 0) {
            selectedMarker = marker;
        }
        entity.setMarkerId(marker.getId());
    }

    /**
     * Fetches the plane status code for the stored scenic id and restyles both status buttons in
     * the same way: 0 shows offline in grey, 1 shows shooting in red, and 2 shows online in blue.
     * Any other code leaves the buttons as they were.
     */
    private void loadPlaneStatus() {
        new PostRequest(this).api(new MultipointGetPlaneStatusApi().setScenicId(UserSettings.getInstance().getLastScenicId()))
                .request(new HttpCallback<HttpData<Integer>>(this) {
                    @Override
                    public void onSucceed(HttpData<Integer> result) {
                        if (result.getData() == 0) {
                            topbarStateButton.setText("无人机离线");
                            listStateButton.setText("无人机离线");
                            listStateButton.setTextColor(Color.parseColor("#555555"));
                            // 更新按钮背景色
                            ShapeDrawableBuilder listBuilder = listStateButton.getShapeDrawableBuilder();
                            // Each background colour is its text colour with alpha 0x1A, which is
                            // 26 of 255, or about 10 percent opacity. Clearing the gradient
                            // colours lets the solid colour apply when intoBackground draws it.
                            listBuilder.setSolidColor(Color.parseColor("#1A000000"));
                            listBuilder.clearSolidGradientColors();
                            listBuilder.intoBackground();
                            topbarStateButton.setTextColor(Color.parseColor("#555555"));
                            ShapeDrawableBuilder topbarBuilder = topbarStateButton.getShapeDrawableBuilder();
                            topbarBuilder.setSolidColor(Color.parseColor("#1A000000"));
                            topbarBuilder.clearSolidGradientColors();
                            topbarBuilder.intoBackground();

                        } else if (result.getData() == 1) {
                            topbarStateButton.setText("无人机正在拍摄");
                            listStateButton.setText("无人机正在拍摄");
                            listStateButton.setTextColor(Color.parseColor("#FF0000"));
                            ShapeDrawableBuilder listBuilder = listStateButton.getShapeDrawableBuilder();
                            listBuilder.setSolidColor(Color.parseColor("#1AFF0000"));
                            listBuilder.clearSolidGradientColors();
                            listBuilder.intoBackground();
                            topbarStateButton.setTextColor(Color.parseColor("#FF0000"));
                            ShapeDrawableBuilder topbarBuilder = topbarStateButton.getShapeDrawableBuilder();
                            topbarBuilder.setSolidColor(Color.parseColor("#1AFF0000"));
                            topbarBuilder.clearSolidGradientColors();
                            topbarBuilder.intoBackground();
                        } else if (result.getData() == 2) {
                            topbarStateButton.setText("无人机在线");
                            listStateButton.setText("无人机在线");
                            listStateButton.setTextColor(Color.parseColor("#007AFF"));
                            ShapeDrawableBuilder listBuilder = listStateButton.getShapeDrawableBuilder();
                            listBuilder.setSolidColor(Color.parseColor("#1A007AFF"));
                            listBuilder.clearSolidGradientColors();
                            listBuilder.intoBackground();
                            topbarStateButton.setTextColor(Color.parseColor("#007AFF"));
                            ShapeDrawableBuilder topbarBuilder = topbarStateButton.getShapeDrawableBuilder();
                            topbarBuilder.setSolidColor(Color.parseColor("#1A007AFF"));
                            topbarBuilder.clearSolidGradientColors();
                            topbarBuilder.intoBackground();
                        }
                    }

                    // These overrides are empty and do not call the base callback, so this status
                    // refresh adds no handling of its own for failure, start or end.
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

    /**
     * Inflates a fresh marker layout on every call, without a parent, sets the project name and
     * picks the selected or unselected background. BitmapDescriptorFactory.fromView then renders
     * the result into the marker bitmap.
     */
    private View createMarkerView(MultipointProjectListEntity entity, boolean selected) {
        View markerView = getLayoutInflater().inflate(R.layout.main_common_layout_map_scenic_name_single, null);
        TextView nameTextView = markerView.findViewById(R.id.tv_name);
        LinearLayout bgLayout = markerView.findViewById(R.id.ll_background);
        nameTextView.setText(entity.getName());
        bgLayout.setBackground(getDrawable(selected ? R.drawable.main_common_bg_map_scenic_name_selected : R.drawable.main_common_bg_map_scenic_name_unselect));
        return markerView;
    }

    /**
     * Always switches the marker to the selected style. The bitmap of its current icon is recycled
     * first so the replaced image is freed.
     */
    private Marker updateMarkerIcon(Marker marker, MultipointProjectListEntity entity) {
        marker.getOptions().getIcon().recycle();
        marker.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(entity, true)));
        return marker;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        String markerId = marker.getSnippet();
        if (bottomSheetLayout.getVisibility() != View.VISIBLE) {
            // In map mode, a tap while the strip is hidden is not handled here.
            if (horizontalRecycler.getVisibility() != View.VISIBLE) {
                return false;
            }
            // Before any list has loaded, the tap is left to the map's default handling.
            if (horizontalAdapter.getData() == null) return false;

            int i = 0;
            for (MultipointProjectListEntity entity : horizontalAdapter.getData()) {
                if (markerId.equals(entity.getId())) {
                    break;
                }
                i++;
            }
            if (i >= horizontalAdapter.getData().size()) {
                i = 0;
            }

            horizontalRecycler.smoothScrollToPosition(i);

            MultipointProjectListEntity entity = horizontalAdapter.getItem(i);
            selectMarker(marker, entity);

        } else {

            if (verticalAdapter.getData() == null) return false;

            int i = 0;
            for (MultipointProjectListEntity entity : verticalAdapter.getData()) {
                if (markerId.equals(entity.getId())) {
                    break;
                }
                i++;
            }
            if (i >= verticalAdapter.getData().size()) {
                i = 0;
            }

            verticalRecycler.smoothScrollToPosition(i);

            MultipointProjectListEntity entity = verticalAdapter.getItem(i);
            selectMarker(marker, entity);

        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagCountHolder event) {
        if (event.getEnabled()) {
            if (event.getCount() == 6) {
                LogUtils.logDebug("支付", "先付费列表页支付结果推送");
                // On success the stack is cleared back to the home screen, which opens the album
                // tab, and this screen finishes.
                HomeActivity.startWithFragment(this, AlbumHomeFragment.class);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationDisposable != null) {
            locationDisposable.dispose();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        GSYVideoManager.releaseAllVideos();
        SocketManager.INSTANCE.removeListener(socketListener);
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_location) {
            // The location permission is requested first; nothing happens unless every requested
            // permission is granted.
            PermissionRequests.requestLocation(this, new PermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                    if (allGranted) {
                        // A missing fix, or one with a latitude or longitude of exactly 0, counts
                        // as no fix. In that case the location layer is reset and a one-shot
                        // location request moves the camera when it reports.
                        if (aMap.getMyLocation() == null || aMap.getMyLocation().getLatitude() == 0 || aMap.getMyLocation().getLongitude() == 0) {
                            refreshLocationStyle();

                            LocationProvider.LocationProviderBuilder builder = new LocationProvider.LocationProviderBuilder(MultipointHomeActivity.this);
                            builder.onceLocation = true;
                            // Kept in locationDisposable so that onDestroy can dispose of the
                            // subscription.
                            locationDisposable = builder.build()
                                    .createObservable()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aMapLocation -> {
                                        // Only moves the camera; unlike the branch below, it does
                                        // not store the position in UserSettings.
                                        moveToLocation(aMapLocation);
                                    });
                        } else {
                            // With a known fix, the camera moves there at zoom 17 and the position
                            // is saved in UserSettings; the latitude and longitude fields of this
                            // activity stay unchanged.
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude()), 17));
                            UserSettings.getInstance().setCurrentLatitude(aMap.getMyLocation().getLatitude());
                            UserSettings.getInstance().setCurrentLongitude(aMap.getMyLocation().getLongitude());
                        }
                    }
                }

                private void moveToLocation(AMapLocation location) throws Exception {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(), location.getLongitude()),
                            17
                    ));
                }
            });
        } else if (v.getId() == R.id.multipoint_img_expand) {
            // Toggles only between expanded and collapsed; from the half-expanded state or while
            // the sheet is moving, the tap does nothing.
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } else if (v.getId() == R.id.multipoint_ly_lookmap) {
            // Switches to map mode: the sheet hides and the horizontal strip, top status button
            // and list switch icon appear. Any playing video is released because its row is no
            // longer shown.
            bottomSheetLayout.setVisibility(View.GONE);
            horizontalRecycler.setVisibility(View.VISIBLE);
            topbarStateButton.setVisibility(View.VISIBLE);
            listChangeImage.setVisibility(View.VISIBLE);
            GSYVideoManager.releaseAllVideos();
        } else if (v.getId() == R.id.iv_list_change) {
            // Switches back to list mode, the reverse of the branch above, and again releases any
            // playing video.
            bottomSheetLayout.setVisibility(View.VISIBLE);
            listChangeImage.setVisibility(View.GONE);
            horizontalRecycler.setVisibility(View.GONE);
            topbarStateButton.setVisibility(View.GONE);
            GSYVideoManager.releaseAllVideos();
        } else if (v.getId() == R.id.ll_scenic_select) {
            // The picker hands the chosen id and name back to switchScenic.
            ScenicSelectActivity.launch(this, this::switchScenic);
        }
    }


    /**
     * These forwarding methods pass the item at the tapped position of their own adapter; the
     * details screens also receive the stored longitude and latitude.
     */
    private void onVerticalItemDetails(RecyclerView recyclerView, View itemView, int position) {
        MultipointProjectDetailsActivity.start(this, verticalAdapter.getItem(position), longitude, latitude);
    }

    private void onVerticalNavigate(RecyclerView recyclerView, View itemView, int position) {
        navigateToProject(verticalAdapter.getItem(position));
    }

    private void onVerticalCall(RecyclerView recyclerView, View itemView, int position) {
        checkProjectCanBuy(verticalAdapter.getItem(position));
    }

    private void onHorizontalNavigate(RecyclerView recyclerView, View itemView, int position) {
        navigateToProject(horizontalAdapter.getItem(position));
    }

    private void onHorizontalCall(RecyclerView recyclerView, View itemView, int position) {
        checkProjectCanBuy(horizontalAdapter.getItem(position));
    }

    private void onHorizontalDetails(RecyclerView recyclerView, View itemView, int position) {
        MultipointProjectDetailsActivity.start(this, horizontalAdapter.getItem(position), longitude, latitude);
    }


    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Builds the location style with a custom icon and a borderless accuracy circle filled at
     * alpha 0x4d, which is 77 of 255, or about 30 percent. It then enables the location layer.
     * Called at start-up and again when the locate button finds no fix.
     */
    private void refreshLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        // 连续定位的间隔（毫秒）
        myLocationStyle.interval(2000);
        // 显示定位蓝点
        myLocationStyle.showMyLocation(true);

        // 设置精准区域边框圆的线宽
        myLocationStyle.strokeWidth(0f);
        // 设置蓝点周边精准区域颜色
        myLocationStyle.radiusFillColor(Color.parseColor("#4dFF6700"));
        // 图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.main_common_icon_map_current_location));
        aMap.setMyLocationStyle(myLocationStyle);
        // 开启定位图层
        aMap.setMyLocationEnabled(true);
    }

    /**
     * The call word names the level that failed the check (scenic area, scenic spot or project) in
     * a message saying it is not operating yet. The confirm button dials the project's phone
     * number.
     */
    private void showCallDialog(String call, String tel) {
        TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(MultipointHomeActivity.this);
        builder.messageView.setText("该" + call + "暂未运营，如有疑问请联系工作人员");
        builder.setConfirmText("拨打电话", (dialog, which) -> {
                    dialog.dismiss();
                    dialPhone(tel);
                }).setCancelText("取消", (dialog, which) ->
                        dialog.dismiss()).show();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. An empty or null number shows a
     * toast instead.
     */
    private void dialPhone(String tel) {
        if (TextUtils.isEmpty(tel)) {
            toast("获取联系电话失败");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + tel));
        startActivity(intent);
    }

    /**
     * A single-button notice saying that the project is not online yet.
     */
    private void showNotOnlineDialog() {
        TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(MultipointHomeActivity.this);
        builder.messageView.setText("项目暂未上线，敬请期待");
        builder.hideCancelButton()
                .setConfirmText("确定", (dialog, which) ->
                        dialog.dismiss()).show();
    }

    /**
     * 检查项目状态，并根据状态进行相应操作
     *
     * @param projectListEntity 项目实体
     */
    private void checkProjectCanBuy(MultipointProjectListEntity projectListEntity) {

        // The checks run in order and the first true flag wins. Scenic, scenic spot and project
        // status each open the call dialog, and isCanBuy opens the not-online notice. Only when
        // all four flags are false does the project type choose the next step: BEFORE-type
        // projects go to OrderSubmitActivity with the id, the scenic area id, 6 and the type; any
        // other type goes to checkAndCallPlane with the stored coordinates.
        new PostRequest(this).api(new GetProjectIsCanBuyApi()
                        .setProjectId(projectListEntity.getId())
                        .setProjectType(projectListEntity.getType()))
                .request(new HttpCallback<HttpData<GetProjectIsCanBuyApi.ResultBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetProjectIsCanBuyApi.ResultBean> data) {

                        if (data != null && data.getData() != null) {
                            GetProjectIsCanBuyApi.ResultBean result = data.getData();
                            // 景区状态判断
                            if (result.isScenic()) {
                                showCallDialog("景区", projectListEntity.getTel());
                                return;
                            }
                            // 景点状态判断
                            if (result.isScenicSpot()) {
                                showCallDialog("景点", projectListEntity.getTel());
                                return;
                            }
                            // 项目状态判断
                            if (result.isProjectStatus()) {
                                showCallDialog("项目", projectListEntity.getTel());
                                return;
                            }
                            // 项目是否可购买
                            if (result.isCanBuy()) {
                                showNotOnlineDialog();
                                return;
                            }
                            // 判断项目类型
                            if (projectListEntity.getType() == ProjectType.BEFORE.getType()) {
                                OrderSubmitActivity.startForProject(MultipointHomeActivity.this, projectListEntity.getId(), projectListEntity.getScenicAreaId(), 6, ProjectType.BEFORE.getType());
                            } else {
                                MultipointCallHelper.checkAndCallPlane(projectListEntity, longitude, latitude, MultipointHomeActivity.this);
                            }
                        } else {
                            toast("获取项目状态失败");
                        }
                    }
                });
    }

    private void navigateToProject(MultipointProjectListEntity entity) {
        // The installed-apps permission is requested before the map chooser dialog opens for the
        // project's location.
        PermissionRequests.requestInstalledApps(this, new PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                new MapSelectDialog
                        .Builder(MultipointHomeActivity.this)
                        .setLocation(entity.getLocation())
                        .show();
            }
        });
    }

    /**
     * Selecting the marker that is already selected does nothing. Otherwise the new marker gets
     * the selected icon and is raised above the others, then refreshMarkerIcons reverts the old
     * one. selectedMarker must be reassigned only after that call, because refreshMarkerIcons
     * reads the previous marker from it.
     */
    private void selectMarker(Marker marker, MultipointProjectListEntity entity) {
        if (TextUtils.equals(selectedMarker.getId(), marker.getId())) return;

        Marker updatedMarker = updateMarkerIcon(marker, entity);

        updatedMarker.setToTop();

        refreshMarkerIcons(updatedMarker.getId(), entity);

        selectedMarker = updatedMarker;
    }


    /**
     * Frees the previously selected marker's bitmap and redraws it as unselected, finding its
     * project by matching the snippet id against each horizontal adapter item. When the ids are
     * equal, or no marker was selected, nothing changes.
     */
    private void refreshMarkerIcons(String markerId, MultipointProjectListEntity entity) {
        if (selectedMarker != null && !TextUtils.equals(markerId, selectedMarker.getId())) {
            MarkerOptions markerOptions = selectedMarker.getOptions();
            markerOptions.getIcon().recycle();
            String id = markerOptions.getSnippet();
            for (int i = 0; i < horizontalAdapter.getItemCount(); i++) {
                if (horizontalAdapter.getItem(i) != null) {
                    if (id.equals(horizontalAdapter.getItem(i).getId())) {
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(horizontalAdapter.getItem(i), false)));
                    }
                }

            }

        }
    }

    // 切换景区并刷新数据
    private void switchScenic(String scenicId, String scenicName) {
        // Persisted first so that loadProjectList and loadPlaneStatus read the new scenic id from
        // UserSettings.
        UserSettings.getInstance().setLastScenicId(scenicId);
        UserSettings.getInstance().setLastScenicName(scenicName);
        scenicNameText.setText(scenicName);
        // Reloads in the same order as initData, now for the new scenic area.
        loadProjectList();
        MultipointCallHelper.checkPlane(this);
        loadPlaneStatus();
    }

    /**
     * Camera callback for moveToMakerPosition. When the animation finishes, it looks up the
     * entity's marker by id and selects it, and it stops if a reload has left that id without a
     * marker. A cancelled animation selects nothing.
     */
    private static class MarkerFocusCallback implements AMap.CancelableCallback {
        private final MultipointHomeActivity activity;
        private final MultipointProjectListEntity entity;

        public MarkerFocusCallback(MultipointHomeActivity activity, MultipointProjectListEntity entity) {
            this.activity = activity;
            this.entity = entity;
        }

        @Override
        public void onFinish() {
            Marker marker = activity.markerMap.get(entity.getId());
            if (marker == null) return;

            activity.selectMarker(marker, entity);
        }

        @Override
        public void onCancel() {
        }
    }

}
