/*
 * Runs a map-and-list home screen for the saved scenic area. It loads the area's projects and
 * shows them in two places: a vertical list inside a bottom sheet and a snapping horizontal card
 * strip. It also puts one named marker on the map for each project that has a location. The map
 * markers, markerMap (project id to marker) and selectedMarker are shared state, and exactly one
 * marker is drawn as selected. Clicking a marker scrolls the visible list to its project; settling
 * the card strip animates the camera and then selects that project's marker. A one-shot location
 * fix feeds the user's coordinates to both adapters and to the details and call actions. A
 * FlightChangedEvent or certain socket messages trigger reloads, and initView must run before
 * initData because initData uses the views it binds.
 */
package multipoint;

import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import app.multipoint.MultipointHorizontalAdapter;
import app.multipoint.MultipointVerticalAdapter;

import app.annotation.SingleClick;

import base.BaseAdapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.view.ShapeButton;
import com.renrifen.uav.R;
import com.renrifen.uav.aop.SingleClickAspect;
import com.renrifen.uav.entity.MultipointProjectListEntity;
import com.renrifen.uav.entity.ScenicEntity;
import com.renrifen.uav.http.api.GetScenicListApi;
import com.renrifen.uav.http.api.MultipointGetPlaneStatusApi;
import com.renrifen.uav.http.api.MultipointProjectListApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.model.HttpListData;
import com.renrifen.uav.http.socket.CommonSocketResponse;
import com.renrifen.uav.http.socket.MultipointSocketResponse;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;
import com.renrifen.uav.ui.main_common.activity.ScenicSelectActivity;
import com.renrifen.uav.ui.multipoint_shoot.activity.MultipointProjectDetailsActivity;
import com.renrifen.uav.widget.StatusLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import app.common.LogUtils;
import app.common.PermissionRequests;
import app.common.UserSettings;

import ui.dialog.MapSelectDialog;

import dialog2.MultipointCallHelper;

import androidx.annotation.NonNull;

import app.model.FlightChangedEvent;

import base.BaseFragment;

import callback.HttpCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import request.PostRequest;
import timber.log.Timber;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;

import location.LocationProvider;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.reflect.Factory;

import app.support.PermissionCallback;
import app.support.SpacingItemDecoration;

import app.ui.StatusPageHelper;

import app.websocket.SimpleWebSocketListener;
import app.websocket.SocketManager;
import app.websocket.WebSocketListener;

/**
 * 多点拍摄主页界面
 */
public class MultipointHomeFragment
        extends BaseFragment<HomeActivity>
        implements AMap.OnMarkerClickListener, StatusPageHelper {

    /**
     * The map view's lifecycle is forwarded by hand from the fragment callbacks below; map is the
     * AMap taken from it in initView.
     */
    public TextureMapView mapView;
    public AMap map;
    public TextView scenicNameView;


    public RecyclerView verticalRecycler;
    public MultipointVerticalAdapter verticalAdapter;
    public BottomSheetBehavior<RelativeLayout> bottomSheet;
    public RelativeLayout bottomSheetView;
    public RecyclerView horizontalRecycler;
    public MultipointHorizontalAdapter horizontalAdapter;
    public ShapeableImageView avatarView;
    public ShapeButton listUavStateButton;
    public ShapeButton topbarUavStateButton;
    public LinearLayoutManager verticalLayoutManager;
    public LinearLayoutManager horizontalLayoutManager;
    public AppCompatImageView listChangeView;
    public StatusLayout statusLayout;

    /**
     * Holds the latest one-shot location request so onDestroy can dispose it.
     */
    public Disposable locationSubscription;
    /**
     * Both coordinates stay 0.0 until the first fix arrives. These values go to the adapters, the
     * details screen and the call helper, so before a fix they receive 0.0, 0.0.
     */
    public double longitude = 0.0;
    public double latitude = 0.0;

    public static MultipointHomeFragment newInstance() {
        return new MultipointHomeFragment();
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
        return R.layout.multipoint_shoot_fragment_home;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // mapView is still null if the view was never built, so the forwarding is skipped.
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The map is destroyed before the base class tears down the view.
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
        // Also pauses any list video while the page is hidden.
        GSYVideoManager.onPause();
    }

    /**
     * Keyed by project id, not by the map's marker id. refreshProjects empties it,
     * addProjectMarker fills it, and MarkerAnimationCallback reads it to find the marker to
     * select.
     */
    public final HashMap<String, Marker> markerMap = new HashMap<>();

    // 当前选中的标记
    public Marker selectedMarker;

    /**
     * mapView.onCreate must run before getMap and before any other map call. The map is fetched
     * unless it is this view's own already; a view made again (back from another tab) has a new map.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        if (map != mapView.getMap()) {
            map = mapView.getMap();
        }

        LinearLayout llTop = findViewById(R.id.ll_top);
        com.gyf.immersionbar.ImmersionBar.setTitleBar(getAttachActivity(), llTop);

        map.setMapType(4);
        // 隐藏缩放控件
        map.getUiSettings().setZoomControlsEnabled(false);
        // Must follow getMap, since the location style and camera settings act on the map just
        // fetched.
        setupMyLocationStyle();
        // 设置地图的缩放比例
        map.moveCamera(CameraUpdateFactory.zoomTo(17));
        map.getUiSettings().setTiltGesturesEnabled(false);
        // Marker clicks go to onMarkerClick below.
        map.setOnMarkerClickListener(this);

        scenicNameView = findViewById(R.id.tv_scenic_name);
        listUavStateButton = findViewById(R.id.btn_list_uav_state);
        topbarUavStateButton = findViewById(R.id.btn_topbar_uav_state);
        listChangeView = findViewById(R.id.iv_list_change);

        statusLayout = findViewById(R.id.status_layout);

        // 初始化BottomSheetBehavior
        bottomSheetView = findViewById(R.id.bottom_sheet);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        bottomSheet.setFitToContents(false);
        // With fitToContents off, the expanded state stops this offset below the top of the
        // parent.
        bottomSheet.setExpandedOffset((int) getResources().getDimension(R.dimen.dp_68));
        float screenHeight = getResources().getDimension(R.dimen.dp_720);
        float sheetMaxHeight = screenHeight + getResources().getDimension(R.dimen.dp_14);
        float peekHeight = getResources().getDimension(R.dimen.dp_500);
        // The ratio given to the half-expanded state is peek height over maximum height. For
        // example, dimensions of 500, 720 and 14 give 500 / (720 + 14) ≈ 0.68.
        float ratio = peekHeight / sheetMaxHeight;
        bottomSheet.setHalfExpandedRatio(ratio);

        // 初始化
        verticalRecycler = findViewById(R.id.multipoint_vertical_recy);
        verticalAdapter = new MultipointVerticalAdapter(getAttachActivity());
        verticalLayoutManager = new LinearLayoutManager(getAttachActivity());
        verticalLayoutManager.setOrientation(RecyclerView.VERTICAL);
        verticalRecycler.setLayoutManager(verticalLayoutManager);
        verticalRecycler.addItemDecoration(new SpacingItemDecoration(getAttachActivity(), 12));
        // Stops list video when the playing row leaves the screen. On every scroll step the
        // visible range is recomputed and compared with the player's current position.
        verticalRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int firstVisible;
            public int lastVisible;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                firstVisible = verticalLayoutManager.findFirstVisibleItemPosition();
                lastVisible = verticalLayoutManager.findLastVisibleItemPosition();
                // A negative play position means no video is playing, so the check is skipped.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    int position = GSYVideoManager.instance().getPlayPosition();
                    String tag = GSYVideoManager.instance().getPlayTag();
                    // 对应的播放列表TAG
                    if (tag.equals(MultipointVerticalAdapter.PLAY_TAG)) {
                        // 正在播放的项已滑出可见范围
                        if (position < firstVisible || position > lastVisible) {
                            // Full-screen playback is left alone even when its row is off screen.
                            // Otherwise every video is released and the row is rebound by the
                            // adapter.
                            if (!GSYVideoManager.isFullState(getAttachActivity())) {
                                GSYVideoManager.releaseAllVideos();
                                verticalAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                }
            }
        });
        verticalAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Opens the project details with the current coordinates, which are 0.0 before the
                // first fix.
                MultipointProjectListEntity item = verticalAdapter.getItem(position);
                MultipointProjectDetailsActivity.start(getAttachActivity(), item, longitude, latitude);
            }
        });
        verticalAdapter.setOnChildClickListener(R.id.btn_vertical_item_navigation, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                navigateToEntity(verticalAdapter.getItem(position));
            }
        });

        verticalAdapter.setOnChildClickListener(R.id.btn_vertical_item_call, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                MultipointProjectListEntity entity = verticalAdapter.getItem(position);
                MultipointCallHelper.checkAndCallPlane(entity, longitude, latitude, getAttachActivity());
            }
        });

        verticalRecycler.setAdapter(verticalAdapter);

        horizontalRecycler = findViewById(R.id.multipoint_horizontal_recy);
        horizontalAdapter = new MultipointHorizontalAdapter(getAttachActivity());
        horizontalLayoutManager = new LinearLayoutManager(getAttachActivity());
        horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        horizontalRecycler.setLayoutManager(horizontalLayoutManager);
        horizontalRecycler.addItemDecoration(new SpacingItemDecoration(getAttachActivity(), 12));
        // The snap helper keeps one card centred, and the scroll listener below asks it which card
        // that is.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(horizontalRecycler);
        horizontalRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public int firstVisible;
            public int lastVisible;


            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a settled scroll moves the map, so a fling causes one camera move for the
                // card it stops on, not one per card passed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取当前居中的项
                    View centerView = snapHelper.findSnapView(horizontalLayoutManager);
                    if (centerView != null) {
                        // 获取位置
                        int position = recyclerView.getChildAdapterPosition(centerView);
                        // moveToMakerPosition is throttled, so a repeat of the same position
                        // within the click window is dropped.
                        moveToMakerPosition(position);
                    }
                }
                // Unlike in the vertical list, this video check runs on each scroll-state change
                // rather than on every scroll step.
                firstVisible = horizontalLayoutManager.findFirstVisibleItemPosition();
                lastVisible = horizontalLayoutManager.findLastVisibleItemPosition();
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    int position = GSYVideoManager.instance().getPlayPosition();
                    String tag = GSYVideoManager.instance().getPlayTag();
                    // 对应的播放列表TAG
                    if (tag.equals(MultipointHorizontalAdapter.PLAY_TAG)) {
                        // 正在播放的项已滑出可见范围
                        if (position < firstVisible || position > lastVisible) {
                            if (!GSYVideoManager.isFullState(getAttachActivity())) {
                                GSYVideoManager.releaseAllVideos();
                                horizontalAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                }
            }
        });
        horizontalAdapter.setOnChildClickListener(R.id.btn_horizontal_item_navigation, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                navigateToEntity(horizontalAdapter.getItem(position));
            }
        });

        horizontalAdapter.setOnChildClickListener(R.id.btn_horizontal_item_call, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View itemView, int position) {
                MultipointProjectListEntity entity = verticalAdapter.getItem(position);
                MultipointCallHelper.checkAndCallPlane(entity, longitude, latitude, getAttachActivity());
            }
        });
        horizontalAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                MultipointProjectListEntity entity = horizontalAdapter.getItem(position);
                MultipointProjectDetailsActivity.start(getAttachActivity(), entity, longitude, latitude);
            }
        });

        horizontalRecycler.setAdapter(horizontalAdapter);

        avatarView = findViewById(R.id.iv_avatar);

        // Clicks on these views arrive in onClick.
        setOnClickListener(
                R.id.iv_location,
                R.id.multipoint_img_expand,
                R.id.multipoint_ly_lookmap,
                R.id.iv_list_change,
                R.id.ll_scenic_select,
                R.id.iv_avatar);

        // The same listener object is removed again in onDestroy.
        SocketManager.INSTANCE.addListener(socketListener);
    }

    /**
     * Reloads the drone status for two socket message types; other types and other response
     * classes are ignored.
     */
    public final WebSocketListener socketListener = new SimpleWebSocketListener() {
        @Override
        public <T> void onTextMessage(String s, T parsed) {
            if (parsed instanceof MultipointSocketResponse) {
                CommonSocketResponse entity = ((MultipointSocketResponse) parsed);
                if (entity.getType() == 5003) {
                    loadPlaneStatus();
                } else if (entity.getType() == 5001) {
                    loadPlaneStatus();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationSubscription is null if no location request was ever started, for example when
        // permission was not granted.
        if (locationSubscription != null) {
            locationSubscription.dispose();
        }
        SocketManager.INSTANCE.removeListener(socketListener);
    }

    @Override
    public void initData() {
        // Location updates start only if every requested permission is granted; a partial grant
        // leaves the coordinates at 0.0.
        PermissionRequests.requestLocationWithRationale(getAttachActivity(), new PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                if (!allGranted) {
                    return;
                }
                startLocationUpdates();
            }
        });

        Glide.with(this)
                .load(UserSettings.getInstance().getUserAvatar())
                .placeholder(R.mipmap.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(avatarView);


        // Projects and drone status need a saved scenic area. If either the id or the name is
        // empty, the first area from the server is stored instead and announced by event, and
        // onMessageEvent then does the loading.
        String scenicId = UserSettings.getInstance().getLastScenicId();
        String scenicName = UserSettings.getInstance().getLastScenicName();
        if (TextUtils.isEmpty(scenicId) || TextUtils.isEmpty(scenicName)) {
            // 没有默认景区，需要获取第一个
            loadDefaultScenic();
        } else {
            scenicNameView.setText(UserSettings.getInstance().getLastScenicName());
            refreshProjects();
            MultipointCallHelper.checkPlane(getAttachActivity());
            loadPlaneStatus();
        }
    }

    /**
     * Rebuilds the list and map for the saved scenic area. Old markers come off the map first,
     * then the project list is requested, and both adapters and the markers are filled from the
     * same response.
     */
    public final void refreshProjects() {
        // Markers are removed from the map before markerMap is cleared; after clearing, they could
        // no longer be reached to remove them.
        for (String id : markerMap.keySet()) {
            Marker marker = markerMap.get(id);
            if (marker != null) {
                marker.remove();
            }
        }
        markerMap.clear();

        new PostRequest(this)
                .api(new MultipointProjectListApi()
                        .setScenicId(UserSettings.getInstance().getLastScenicId())
                        .setUserId(UserSettings.getInstance().getUserId()))
                .request(new HttpCallback<HttpListData<MultipointProjectListEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<MultipointProjectListEntity> data) {
                        if (data.getData() != null) {
                            List<MultipointProjectListEntity> dataItems = data.getData().getItems();
                            // Both adapters get the same list, which is why resetMarkerIcon can
                            // search the horizontal one whichever list is shown.
                            verticalAdapter.setData(dataItems);
                            horizontalAdapter.setData(dataItems);

                            verticalAdapter.setUserLocation(longitude, latitude);
                            horizontalAdapter.setUserLocation(longitude, latitude);

                            // Markers are built here on the UI thread, which alone touches the map,
                            // markerMap and selectedMarker. The camera moves once all markers exist.
                            addMarkers(dataItems);

                            statusLayout.hide();
                        } else {
                            // A response without data shows the empty state, and the old markers
                            // are already gone by this point.
                            showEmptyText("暂无内容");
                        }
                    }

                    // Walks the list from last to first but passes each item's own index. The
                    // project at index 0 therefore still gets the selected icon and becomes
                    // selectedMarker.
                    private void addMarkers(List<MultipointProjectListEntity> dataItems) {
                        for (int i = dataItems.size() - 1; i >= 0; i--) {
                            MultipointProjectListEntity entity = dataItems.get(i);
                            // A project without a location gets no marker.
                            if (entity.getLocation() == null) continue;
                            addProjectMarker(entity.getLocation().getLatitude(), entity.getLocation().getLongitude(), entity, i);
                        }
                        // runOnUiThread runs the action at once when already on the UI thread and
                        // posts it otherwise. Either way, the camera moves only after the loop has
                        // set selectedMarker.
                        getAttachActivity().runOnUiThread(this::animateToSelectedMarker);
                    }

                    private void animateToSelectedMarker() {
                        if (selectedMarker != null) {
                            // 将地图移动到选中的Marker位置
                            map.animateCamera(CameraUpdateFactory.newLatLng(selectedMarker.getPosition()));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the status layout offers a retry that repeats the whole
                        // refresh, including the marker removal.
                        showErrorAdaptive(layout -> refreshProjects());
                    }
                });
    }

    /**
     * Requests a single area (page 1, page size 1) and stores it as the default. The
     * FlightChangedEvent it posts then triggers the same reload as choosing an area by hand.
     */
    public final void loadDefaultScenic() {
        new PostRequest(this)
                .api(new GetScenicListApi().setPage(1).setPageSize(1))
                .request(new HttpCallback<HttpListData<ScenicEntity>>(this) {
                    @Override
                    public void onSucceed(HttpListData<ScenicEntity> data) {
                        if (data != null && data.getData() != null) {
                            List<ScenicEntity> items = data.getData().getItems();
                            // An empty item list and missing data both end with the same toast,
                            // and nothing is stored.
                            if (items != null && items.size() > 0) {
                                // Set as default scenic
                                ScenicEntity defaultScenic = items.get(0);
                                UserSettings.getInstance().setLastScenicName(defaultScenic.getShortName());
                                UserSettings.getInstance().setLastScenicId(defaultScenic.getId());

                                EventBus.getDefault().post(new FlightChangedEvent());
                            } else {
                                toast("未获取到默认景区");
                            }
                        } else {
                            toast("未获取到默认景区");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast("请先选择景区");
                    }
                });
    }

    /**
     * Checks the system location switch, then asks for a single fix and applies it on the main
     * thread through onLocationChanged.
     */
    public final void startLocationUpdates() {
        try {
            // LOCATION_MODE 0 is Settings.Secure.LOCATION_MODE_OFF; with location switched off, no
            // request is made.
            if (Settings.Secure.getInt(getAttachActivity().getContentResolver(), Settings.Secure.LOCATION_MODE) == 0) {
                toast("定位服务没有开启，请在设置中打开定位服务开关");
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            // If the setting cannot be read, the request goes ahead anyway.
            e.printStackTrace();
        }

        LocationProvider.LocationProviderBuilder builder = new LocationProvider.LocationProviderBuilder(getAttachActivity());
        // onceLocation makes the provider deliver one fix rather than a stream.
        builder.onceLocation = true;
        // The disposable is kept so onDestroy can stop a request that is still pending.
        locationSubscription =
                builder.build()
                        .createObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(location -> {
                                    onLocationChanged(location);
                                }
                                , throwable -> logLocationError(throwable)
                        );
    }

    /**
     * Declared to throw Exception so it matches RxJava's error consumer; it only logs the failure
     * message.
     */
    public static void logLocationError(Throwable throwable) throws Exception {
        LogUtils.logDebugFormat("Location", "定位失败，原因：%s", throwable.getMessage());
    }

    /**
     * Fetches the drone status for the saved area and restyles both status buttons. Values 2, 1
     * and 0 each set text, text colour and background; any other value leaves the buttons as they
     * were.
     */
    public final void loadPlaneStatus() {
        new PostRequest(this)
                .api(new MultipointGetPlaneStatusApi().setScenicId(UserSettings.getInstance().getLastScenicId()))
                .request(new HttpCallback<HttpData<Integer>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<Integer> data) {
                        if (data.getData() == 2) {
                            // 在线
                            topbarUavStateButton.setText("无人机在线");
                            listUavStateButton.setText("无人机在线");
                            listUavStateButton.setTextColor(Color.parseColor("#007AFF"));
                            ShapeDrawableBuilder listBuilder = listUavStateButton.getShapeDrawableBuilder();
                            listBuilder.setSolidColor(Color.parseColor("#1A007AFF"));
                            // Gradient colours are cleared so the background is drawn from the
                            // solid colour just set.
                            listBuilder.clearSolidGradientColors();
                            listBuilder.intoBackground();
                            topbarUavStateButton.setTextColor(Color.parseColor("#007AFF"));
                            ShapeDrawableBuilder topbarBuilder = topbarUavStateButton.getShapeDrawableBuilder();
                            topbarBuilder.setSolidColor(Color.parseColor("#1A007AFF"));
                            topbarBuilder.clearSolidGradientColors();
                            topbarBuilder.intoBackground();
                        } else if (data.getData() == 1) {
                            // 拍摄
                            topbarUavStateButton.setText("无人机正在拍摄");
                            listUavStateButton.setText("无人机正在拍摄");
                            listUavStateButton.setTextColor(Color.parseColor("#FF0000"));
                            ShapeDrawableBuilder listBuilder = listUavStateButton.getShapeDrawableBuilder();
                            listBuilder.setSolidColor(Color.parseColor("#1AFF0000"));
                            listBuilder.clearSolidGradientColors();
                            listBuilder.intoBackground();
                            topbarUavStateButton.setTextColor(Color.parseColor("#FF0000"));
                            ShapeDrawableBuilder topbarBuilder = topbarUavStateButton.getShapeDrawableBuilder();
                            topbarBuilder.setSolidColor(Color.parseColor("#1AFF0000"));
                            topbarBuilder.clearSolidGradientColors();
                            topbarBuilder.intoBackground();
                        } else if (data.getData() == 0) {
                            // 离线
                            topbarUavStateButton.setText("无人机离线");
                            listUavStateButton.setText("无人机离线");
                            listUavStateButton.setTextColor(Color.parseColor("#555555"));
                            ShapeDrawableBuilder listBuilder = listUavStateButton.getShapeDrawableBuilder();
                            listBuilder.setSolidColor(Color.parseColor("#1A000000"));
                            listBuilder.clearSolidGradientColors();
                            listBuilder.intoBackground();
                            topbarUavStateButton.setTextColor(Color.parseColor("#555555"));
                            ShapeDrawableBuilder topbarBuilder = topbarUavStateButton.getShapeDrawableBuilder();
                            topbarBuilder.setSolidColor(Color.parseColor("#1A000000"));
                            topbarBuilder.clearSolidGradientColors();
                            topbarBuilder.intoBackground();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                });
    }

    /**
     * Stores the fix in the fields and in UserSettings, then hands it to both adapters. Every item
     * is then rebound so it uses the new position.
     */
    private void onLocationChanged(AMapLocation location) throws Exception {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        LogUtils.logInfoFormat("Location", "当前位置：%s", location.getPoiName());
        UserSettings.getInstance().setCurrentLatitude(latitude);
        UserSettings.getInstance().setCurrentLongitude(longitude);
        verticalAdapter.setUserLocation(longitude, latitude);
        horizontalAdapter.setUserLocation(longitude, latitude);
        verticalAdapter.notifyDataSetChanged();
        horizontalAdapter.notifyDataSetChanged();
    }

    public boolean isStatusLayoutEnabled() {
        return true;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * Nothing is reloaded here; retries from the error state go through the callback passed to
     * showErrorAdaptive.
     */
    public void onReload() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_location) {
            PermissionRequests.requestLocation(getAttachActivity(), new PermissionCallback() {
                @Override
                public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                    if (!allGranted) {
                        return;
                    }
                    // A missing fix, or one with a latitude or longitude of exactly 0, counts as
                    // no location. In that case the location style is applied again and a fresh
                    // single fix moves the camera; otherwise the map's own fix is used at once.
                    if (map.getMyLocation() == null || map.getMyLocation().getLatitude() == 0 || map.getMyLocation().getLongitude() == 0) {
                        setupMyLocationStyle();
                        LocationProvider.LocationProviderBuilder builder = new LocationProvider.LocationProviderBuilder(getAttachActivity());
                        builder.onceLocation = true;
                        // This assignment replaces locationSubscription, so onDestroy disposes
                        // this newer request.
                        locationSubscription =
                                builder.build()
                                        .createObservable()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(location -> {
                                                    animateToLocation(location);
                                                }
                                                , throwable -> LogUtils.logDebugFormat("Location", "定位失败，原因：%s", throwable.getMessage())
                                        );
                    } else {
                        // 定位回获当前中心点
                        map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude())));
                        // Only this branch stores the position in UserSettings; the fresh-fix path
                        // above just moves the camera.
                        UserSettings.getInstance().setCurrentLatitude(map.getMyLocation().getLatitude());
                        UserSettings.getInstance().setCurrentLongitude(map.getMyLocation().getLongitude());
                    }
                }
            });
        } else if (v.getId() == R.id.multipoint_img_expand) {
            // Only the expanded and collapsed states swap; in the half-expanded state or while the
            // sheet is moving, the click does nothing.
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } else if (v.getId() == R.id.multipoint_ly_lookmap) {
            // Map mode hides the bottom sheet and shows the horizontal cards. The next branch
            // reverses this. Both branches call GSYVideoManager.releaseAllVideos().
            bottomSheetView.setVisibility(View.GONE);
            horizontalRecycler.setVisibility(View.VISIBLE);
            topbarUavStateButton.setVisibility(View.VISIBLE);
            listChangeView.setVisibility(View.VISIBLE);
            GSYVideoManager.releaseAllVideos();
        } else if (v.getId() == R.id.iv_list_change) {
            bottomSheetView.setVisibility(View.VISIBLE);
            listChangeView.setVisibility(View.GONE);
            horizontalRecycler.setVisibility(View.GONE);
            topbarUavStateButton.setVisibility(View.GONE);
            GSYVideoManager.releaseAllVideos();
        } else if (v.getId() == R.id.ll_scenic_select) {
            // The callback ignores the name and id it receives; onMessageEvent reads the area from
            // UserSettings instead.
            ScenicSelectActivity.launch(getAttachActivity(), new ScenicSelectActivity.ScenicSelectCallback() {
                @Override
                public void onSelected(String scenicName, String scenicId) {
                    EventBus.getDefault().post(new FlightChangedEvent());
                }
            });
        } else if (v.getId() == R.id.iv_avatar) {
            HomeActivity activity = getAttachActivity();
            // A null, destroyed or finishing activity makes the click do nothing.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
            activity.showShootPage();
        }


    }

    /**
     * Declared to throw Exception so it fits RxJava's success consumer; it only moves the camera.
     */
    private void animateToLocation(AMapLocation location) throws Exception {
        map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
    }

    /**
     * Turns on the map's own location layer with a custom icon, a 2000 ms interval and no outline
     * on the accuracy circle. It is called from initView and again when the location button finds
     * no fix.
     */
    public final void setupMyLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        myLocationStyle.interval(2000);
        myLocationStyle.showMyLocation(true);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(Color.parseColor("#4dFF6700"));
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.main_common_icon_map_current_location));
        map.setMyLocationStyle(myLocationStyle);
        map.setMyLocationEnabled(true);
    }

    /**
     * The snippet carries the project id set in addProjectMarker. The id is looked up in whichever
     * list is visible. If it is not found, index stays 0 and the first item is scrolled to and
     * selected.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // 展开底部弹窗
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        String markerId = marker.getSnippet();
        int index = 0;
        // Only the visible list is searched. When neither list is visible, the sheet may expand
        // but nothing is scrolled or selected.
        if (bottomSheetView.getVisibility() == View.VISIBLE) {
            if (verticalAdapter.getData() == null) {
                return false;
            }
            for (int i = 0; i < verticalAdapter.getData().size(); i++) {
                MultipointProjectListEntity entity = verticalAdapter.getData().get(i);
                if (markerId.equals(entity.getId())) {
                    index = i;
                    break;
                }
            }
            // 列表滚到当前
            verticalRecycler.smoothScrollToPosition(index);
            // selectMarker returns at once if this marker is already the selected one.
            selectMarker(marker, verticalAdapter.getItem(index));
        } else if (horizontalRecycler.getVisibility() == View.VISIBLE) {
            if (horizontalAdapter.getData() == null) {
                return false;
            }
            for (int i = 0; i < horizontalAdapter.getData().size(); i++) {
                MultipointProjectListEntity entity = horizontalAdapter.getData().get(i);
                if (markerId.equals(entity.getId())) {
                    index = i;
                    break;
                }
            }
            // 列表滚到当前
            horizontalRecycler.smoothScrollToPosition(index);
            selectMarker(marker, horizontalAdapter.getItem(index));
        }
        // Returning false leaves the click unconsumed, so the map may still apply its default
        // marker-click handling.
        return false;
    }

    /**
     * Runs on the main thread. Any area change reloads the title, the projects and the drone
     * status, the same steps initData takes when an area is already saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlightChangedEvent event) {
        scenicNameView.setText(UserSettings.getInstance().getLastScenicName());
        refreshProjects();
        MultipointCallHelper.checkPlane(getAttachActivity());
        loadPlaneStatus();
    }

    /**
     * Marks the project's location with a named marker. The project id goes into the snippet, so
     * clicks can be traced back to the project, and also into markerMap, where a repeated id
     * replaces the earlier entry.
     */
    public final void addProjectMarker(double latitude, double longitude, MultipointProjectListEntity entity, int index) {
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.infoWindowEnable(false);
        markerOptions.snippet(entity.getId());
        markerOptions.position(latLng);
        // index 0 is drawn selected and becomes selectedMarker, so after a refresh the first
        // project in the list is the selected one.
        markerOptions.icon(BitmapDescriptorFactory.fromView(createMarkerView(entity, index == 0)));
        Marker marker = map.addMarker(markerOptions);
        markerMap.put(entity.getId(), marker);
        if (index == 0) {
            selectedMarker = marker;
        }
        // Stores the map's own marker id on the project as well.
        entity.setMarkerId(marker.getId());
    }

    /**
     * Inflates the marker layout without a parent; fromView then renders it into the marker
     * bitmap. Only the background differs between the selected and unselected looks.
     */
    public final View createMarkerView(MultipointProjectListEntity entity, boolean isSelected) {
        View customMarker = getLayoutInflater().inflate(R.layout.main_common_layout_map_scenic_name_single, null);
        TextView tvName = customMarker.findViewById(R.id.tv_name);
        LinearLayout llBackground = customMarker.findViewById(R.id.ll_background);
        tvName.setText(entity.getName());
        llBackground.setBackground(getDrawable(isSelected
                ? R.drawable.main_common_bg_map_scenic_name_selected
                : R.drawable.main_common_bg_map_scenic_name_unselect));
        return customMarker;
    }

    /**
     * excludeId is a marker id, not a project id. Nothing changes when the selected marker is the
     * one being excluded. entity is the newly selected project, not the one that is redrawn.
     */
    public final void resetMarkerIcon(String excludeId, MultipointProjectListEntity entity) {
        if (selectedMarker != null) {
            if (!TextUtils.equals(excludeId, selectedMarker.getId())) {
                // 将之前选中的Marker图标恢复为未点击状态
                // It is drawn with the name of its own project, which its snippet names.
                selectedMarker.getOptions().getIcon().recycle();
                for (MultipointProjectListEntity previous : horizontalAdapter.getData()) {
                    if (TextUtils.equals(previous.getId(), selectedMarker.getSnippet())) {
                        selectedMarker.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(previous, false)));
                    }
                }
            }
        }
    }

    public final Marker applySelectedIcon(Marker marker, MultipointProjectListEntity entity) {
        // The old icon bitmap is recycled before the selected icon for entity is drawn.
        marker.getOptions().getIcon().recycle();
        marker.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(entity, true)));
        return marker;
    }

    /**
     * Join-point data for moveToMakerPosition, built once in the static block so it exists before
     * the first call.
     */
    public static JoinPoint.StaticPart moveToMarkerJoinPoint;
    /**
     * The SingleClick annotation, cached here on the first call.
     */
    public static Annotation moveToMarkerAnnotation;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory joinPointFactory = new Factory("MultipointHomeFragment.java", MultipointHomeFragment.class);
        moveToMarkerJoinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("2", "moveToMakerPosition", "multipoint.MultipointHomeFragment", "int", "position", "", "void"), 629);
    }

    /**
     * The real work runs only through guardRepeatedClick. The SingleClick annotation is read by
     * reflection on first use and then cached.
     */
    @SingleClick
    private void moveToMakerPosition(int position) {
        try {
            // The join point carries this fragment as both caller and target, and the position as
            // its only argument. guardRepeatedClick reads these back to build its tag.
            JoinPoint joinPoint = Factory.makeJP(moveToMarkerJoinPoint, this, this, position);
            // aspectOf returns the aspect's single instance, so the last-click time and tag it
            // holds persist across calls.
            SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            ProceedingJoinPoint methodJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = moveToMarkerAnnotation;
            if (annotation == null) {
                annotation = MultipointHomeFragment.class.getDeclaredMethod("moveToMakerPosition", Integer.TYPE).getAnnotation(SingleClick.class);
                moveToMarkerAnnotation = annotation;
            }
            guardRepeatedClick(this, position, joinPoint, aspectOf, methodJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, is passed on through rethrow without being wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Drops a repeated call. The tag joins the declaring class, the method name and the arguments,
     * for example multipoint.MultipointHomeFragment.moveToMakerPosition(3). If that same tag was
     * last accepted less than singleClick.value() ms ago, the call is logged and skipped;
     * otherwise the new time and tag are recorded and the camera moves.
     */
    public static final void guardRepeatedClick(MultipointHomeFragment multipointHomeFragment, int position, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint methodJoinPoint, SingleClick singleClick) {
        Signature signature = methodJoinPoint.getSignature();
        String className = signature.getDeclaringType().getName();
        String methodName = signature.getName();
        StringBuilder append = new StringBuilder(className + "." + methodName).append("(");
        Object[] args = methodJoinPoint.getArgs();
        for (int i2 = 0; i2 < args.length; i2++) {
            Object value = args[i2];
            if (i2 != 0) {
                append.append(", ");
            }
            append.append(value);
        }
        String tag = append.append(")").toString();
        long currentTimeMillis = System.currentTimeMillis();
        // Both conditions must hold for a call to be dropped. If value() were 1000, position 3 at
        // t=0 and again at t=400 would be dropped, while position 4 at t=400 would pass and become
        // the last tag.
        if (currentTimeMillis - SingleClickAspect.ajc$inlineAccessFieldGet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTime(singleClickAspect) < singleClick.value()
                && tag.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTag(singleClickAspect))) {
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", singleClick.value(), tag);
            return;
        }
        // Time and tag are recorded only for accepted calls, so repeats are measured from the last
        // accepted one.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTime(singleClickAspect, currentTimeMillis);
        SingleClickAspect.ajc$inlineAccessFieldSet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTag(singleClickAspect, tag);
        moveCameraToEntity(multipointHomeFragment, position, joinPoint);
    }

    /**
     * Animates the camera to the card's project over 500 ms, after which MarkerAnimationCallback
     * selects that project's marker. If the card has no item or no location, the camera stays
     * where it is.
     */
    public static final void moveCameraToEntity(MultipointHomeFragment multipointHomeFragment, int position, JoinPoint joinPoint) {
        LogUtils.logDebug("TAG", "移动位置：" + position);
        MultipointProjectListEntity item = multipointHomeFragment.horizontalAdapter.getItem(position);
        if (item == null) {
            return;
        }
        MultipointProjectListEntity.LocationBean location = item.getLocation();
        if (location == null) {
            return;
        }
        multipointHomeFragment.map.animateCamera(
                CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())),
                500L,
                new MarkerAnimationCallback(multipointHomeFragment, item)
        );
    }

    /**
     * Order matters here. The new marker is first redrawn as selected and raised to the top.
     * resetMarkerIcon then restores the old marker while selectedMarker still points to it, and
     * only after that does selectedMarker move to the new one.
     */
    public final void selectMarker(Marker marker, MultipointProjectListEntity entity) {
        if (TextUtils.equals(selectedMarker.getId(), marker.getId())) {
            return;
        }
        Marker selected = applySelectedIcon(marker, entity);
        selected.setToTop();
        resetMarkerIcon(selected.getId(), entity);
        selectedMarker = selected;
    }

    /**
     * Requests the installed-apps permission, then opens the map chooser for the project's
     * location; the dialog opens whether or not every permission was granted.
     */
    public final void navigateToEntity(MultipointProjectListEntity entity) {
        PermissionRequests.requestInstalledApps(getAttachActivity(), new PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                MapSelectDialog.Builder builder = new MapSelectDialog.Builder(getAttachActivity());
                builder.location = entity.getLocation();
                builder.show();
            }
        });
    }

    // 不声明受检异常而抛出任意异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable is thrown without a checked
        // declaration. The RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
