/*
 * Shows a searchable, letter-indexed list of cities loaded from a local database and returns the
 * chosen city's name, province and code to the caller. Callers start it through launch, which
 * forwards the activity result to a CityPickCallback, and onCityPicked builds that result. The
 * list starts with a located-city row and a hot-cities row placed ahead of the database rows. The
 * located row is filled in later by requestLocation, which the adapter starts through onLocate.
 * Typing in the search box swaps the adapter's data between the full list and database search
 * results, and the first item decoration is kept on the same data.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CityListAdapter;
import app.adapter.CityPickListener;

import base.BaseActivity;


import com.amap.api.location.AMapLocation;
import com.gyf.immersionbar.ImmersionBar;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.city.City;
import com.renrifen.uav.entity.city.HotCity;
import com.renrifen.uav.entity.city.LocatedCity;
import com.renrifen.uav.entity.city.LocateState;
import com.renrifen.uav.widget.SideIndexBar;

import db.CityDbManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import location.LocationProvider;

import app.support.PermissionCallback;
import support.SectionDividerDecoration;
import support.SectionItemDecoration;

import app.common.LogUtils;
import app.common.PermissionRequests;

public class CityPickerActivity extends BaseActivity implements TextWatcher, SideIndexBar.OnIndexTouchedChangedListener, CityPickListener {
    public static final String EXTRA_CITY_NAME = "city_name";
    public static final String EXTRA_CITY_PROVINCE = "city_province";
    public static final String EXTRA_CITY_CODE = "city_code";

    private CityDbManager cityDataSource;         //城市数据源
    private CityListAdapter cityPickerAdapter;    //城市Item适配器
    private LinearLayout rootLayout;
    private RecyclerView cityRecyclerView;
    private TextView overlayView;
    private SideIndexBar sideIndexBar;
    private List<City> cities;          //城市数据源，包含定位和热门城市

    /**
     * Rows currently shown: the same list object as cities while the search box is empty,
     * otherwise the database search result, which may be null.
     */
    private List<City> filteredCities;

    /**
     * Entries handed to the adapter for the hot-cities row; initView fills in defaults when this
     * is empty.
     */
    private List<HotCity> hotCities;

    private LocatedCity locatedCity;    //定位到的城市

    private View emptyView;
    private EditText searchBox;
    private ImageView clearAllView;
    private int locateState; //定位状态：123 定位中，132 定位成功，321 定位失败

    /**
     * Location subscription, set only after permission is granted and disposed in onDestroy.
     */
    private Disposable disposable;


    /**
     * Receives the outcome of launch; onCancel has an empty default, so a caller only has to
     * handle a selection.
     */
    public interface CityPickCallback {
        void onCitySelected(String cityName, String province, String cityCode);

        default void onCancel() {

        }
    }

    //分发结果给回调
    private static void dispatchPickResult(CityPickCallback callback, int resultCode, Intent data) {
        // A result with no Intent reaches neither callback method. This happens, for example, when
        // the page finishes through the cancel button or back without setResult. onCancel runs
        // only for a non-OK result that still carries an Intent.
        if (callback == null || data == null) return;
        if (resultCode == Activity.RESULT_OK) {
            callback.onCitySelected(
                    data.getStringExtra(EXTRA_CITY_NAME),
                    data.getStringExtra(EXTRA_CITY_PROVINCE),
                    data.getStringExtra(EXTRA_CITY_CODE)
            );
        } else {
            callback.onCancel();
        }
    }

    //启动城市选择页面
    public static void launch(BaseActivity activity, CityPickCallback callback) {
        // The result lambda receives the result code and Intent directly, so the caller gets the
        // selection without overriding onActivityResult.
        Intent intent = new Intent(activity, CityPickerActivity.class);
        activity.startActivityForResult(intent,
                (resultCode, data) -> dispatchPickResult(callback, resultCode, data));
    }

    /**
     * 申请定位权限，授权后定位当前城市
     */
    private void requestLocation() {
        // A refusal marks the located row as failed. A grant starts a single location fix, and its
        // city code is looked up in the local city database before the row is updated.
        PermissionRequests.requestLocation(this,
            new PermissionCallback() {

                @Override
                public void onDenied(@NonNull List<String> permissions, boolean allGranted) {
                    locateState = LocateState.FAILURE;
                    LocatedCity located = new LocatedCity(getString(R.string.cp_locate_failed), "未知", "0");
                    updateLocatedCity(located, locateState);
                }

                @Override
                public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                    // If only some of the requested permissions were granted, nothing happens and
                    // the located row keeps its current state.
                    if (allGranted) {
                        LocationProvider.LocationProviderBuilder builder = new LocationProvider.LocationProviderBuilder(CityPickerActivity.this);
                        // Asks for a single fix; the result is observed on the main thread because
                        // updateLocatedCity changes the adapter.
                        builder.onceLocation = true;
                        disposable = builder.build()
                            .createObservable()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onLocationReceived, this::onLocateError);
                    }
                }

                // Only logs the error, so the located row keeps whatever state it had, such as the
                // locating placeholder set in initView.
                private void onLocateError(Throwable e) {
                    LogUtils.logErrorFormat("Location", "定位失败，原因：%s", e.getMessage());
                }

                private void onLocationReceived(AMapLocation location) throws Exception {
                    // The fix is matched against the database by city code, so a code missing from
                    // the database shows as a failure even though a location was obtained.
                    City city = cityDataSource.findCityByCode(location.getCityCode());
                    LocatedCity located;
                    if (city != null) {
                        locateState = LocateState.SUCCESS;
                        located = new LocatedCity(city.getName(), city.getProvince(), city.getCode());
                    } else {
                        locateState = LocateState.FAILURE;
                        located = new LocatedCity(getString(R.string.cp_locate_failed), "未知", "0");
                    }
                    updateLocatedCity(located, locateState);
                }
            });
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_city_picker;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        rootLayout = findViewById(R.id.ll_root);
        cityRecyclerView = findViewById(R.id.cp_city_recyclerview);
        emptyView = findViewById(R.id.cp_empty_view);
        overlayView = findViewById(R.id.cp_overlay);
        sideIndexBar = findViewById(R.id.cp_side_index_bar);
        searchBox = findViewById(R.id.cp_search_box);
        clearAllView = findViewById(R.id.cp_clear_all);

        ImmersionBar.setTitleBar(this, rootLayout);




        // The built-in list is used only when no hot cities were set beforehand.
        if (hotCities == null || hotCities.isEmpty()) {
            hotCities = new ArrayList<>();
            hotCities.add(new HotCity("北京", "北京", "131"));
            hotCities.add(new HotCity("上海", "上海", "289"));
            hotCities.add(new HotCity("广州", "广东", "257"));
            hotCities.add(new HotCity("深圳", "广东", "340"));
            hotCities.add(new HotCity("天津", "天津", "332"));
            hotCities.add(new HotCity("杭州", "浙江", "179"));
            hotCities.add(new HotCity("南京", "江苏", "315"));
            hotCities.add(new HotCity("成都", "四川", "75"));
            hotCities.add(new HotCity("武汉", "湖北", "218"));
        }
        // Without a preset located city, the row starts as a locating placeholder until
        // requestLocation reports back.
        if (locatedCity == null) {
            //未设置已定位的城市
            locateState = LocateState.LOCATING;
            locatedCity = new LocatedCity(getString(R.string.cp_locating), "未知", "0");
        } else {
            locateState = LocateState.SUCCESS;
        }
        cityDataSource = new CityDbManager(this);
        cities = cityDataSource.getAllCities();
        // Index 0 holds the located row and index 1 a placeholder for the hot-cities row, both
        // ahead of the database rows. filteredCities then refers to this same list object, not a
        // copy.
        cities.add(0, locatedCity);
        cities.add(1, new HotCity("热门城市", "未知", "0"));
        // 初始化过滤后的数据，用于显示，初始时等于完整的数据
        filteredCities = cities;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        cityRecyclerView.setLayoutManager(layoutManager);
        cityRecyclerView.setHasFixedSize(true);
        // Added at index 0 because afterTextChanged fetches it with getItemDecorationAt(0) and
        // casts it; putting another decoration ahead of it would break that cast.
        cityRecyclerView.addItemDecoration(new SectionItemDecoration(this, cities), 0);
        cityRecyclerView.addItemDecoration(new SectionDividerDecoration(this), 1);

        //城市列表
        cityPickerAdapter = new CityListAdapter(this, cities, hotCities, locateState);
        // The adapter receives the starting locateState here; later changes reach it only through
        // updateLocatedCity.
        cityPickerAdapter.setAutoLocate(true);
        //item点击监听
        cityPickerAdapter.setOnPickListener(this);
        cityPickerAdapter.setLayoutManager(layoutManager);
        cityRecyclerView.setAdapter(cityPickerAdapter);
        cityRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    cityPickerAdapter.refreshLocatedItem();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
        });

        sideIndexBar.setBarHeight(ImmersionBar.getNavigationBarHeight(this));
        sideIndexBar.setOverlayTextView(overlayView).setOnIndexChangedListener(this);
        searchBox.addTextChangedListener(this);

        // Both the cancel and the clear button are routed to onClick.
        setOnClickListener(R.id.cp_cancel, R.id.cp_clear_all);
    }

    //更新定位到的城市
    public void updateLocatedCity(LocatedCity location, int state) {
        // Needs the adapter that initView creates. It is reached from requestLocation, which
        // itself starts from the adapter's onLocate.
        cityPickerAdapter.updateLocateState(location, state);
    }

    @Override
    public void onCityPicked(int position, City data) {
        // Packs the picked city under the EXTRA_ keys that dispatchPickResult reads, so RESULT_OK
        // reaches onCitySelected.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CITY_NAME, data.getName());
        intent.putExtra(EXTRA_CITY_PROVINCE, data.getProvince());
        intent.putExtra(EXTRA_CITY_CODE, data.getCode());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLocate() {
        requestLocation();
    }

    /**
     * The touched letter is passed to the adapter, which moves the list to that section; the
     * position argument is not used.
     */
    @Override
    public void onIndexChanged(String letter, int position) {
        //右侧触摸监听

        cityPickerAdapter.scrollToSection(letter);
    }

    //以下为 TextWatcher监听

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty keyword restores the full list with its two header rows; otherwise the database
        // search result becomes the data. The first decoration is given the same list in both
        // branches so its section headers follow the rows.
        String keyword = s.toString();
        if (TextUtils.isEmpty(keyword)) {
            clearAllView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            filteredCities = cities;
            ((SectionItemDecoration) cityRecyclerView.getItemDecorationAt(0)).setData(filteredCities);
            cityPickerAdapter.updateData(filteredCities);
        } else {
            clearAllView.setVisibility(View.VISIBLE);
            filteredCities = cityDataSource.searchCity(keyword);
            ((SectionItemDecoration) cityRecyclerView.getItemDecorationAt(0)).setData(filteredCities);
            // 更新过滤后的列表
            if (filteredCities == null || filteredCities.isEmpty()) {
                // When the search returns null or nothing, the empty view is shown and the adapter
                // keeps its previous rows; a non-empty result replaces them.
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                cityPickerAdapter.updateData(filteredCities);
            }
        }
        // 只要有数据变化，就移动列表到最顶端
        cityRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without setResult, so the caller's callback is not invoked. Clearing the
        // search box fires afterTextChanged with an empty keyword, which restores the full list.
        if (v.getId() == R.id.cp_cancel) {
            //关闭
            finish();
        } else if (v.getId() == R.id.cp_clear_all) {
            //清空按钮
            searchBox.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending location fix from updating the adapter after the page is gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
