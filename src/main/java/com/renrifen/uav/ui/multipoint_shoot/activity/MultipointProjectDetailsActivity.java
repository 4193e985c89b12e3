/*
 * Shows one drone-shoot project: its price, name and description at the top, a banner of sample
 * photos and videos, and a list of guide images, the scenic spot and video content. start passes
 * the project entity and the user's coordinates. initData loads details only when the entity
 * arrived, and the reply fills both views and is kept in detailsEntity for the scenic-spot call
 * button. The two tabs scroll the list either to its top or to the adapter's tab position. Banner
 * videos are GSYVideoManager players that are paused, resumed and released along with the activity
 * lifecycle.
 */
package com.renrifen.uav.ui.multipoint_shoot.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.renrifen.uav.R;
import com.renrifen.uav.entity.MultipointProjectDetailsEntity;
import com.renrifen.uav.entity.MultipointProjectDetailsListEntity;
import com.renrifen.uav.entity.MultipointProjectListEntity;
import com.renrifen.uav.http.api.MultipointProjectDetailsApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.widget.SampleCoverVideo;

import request.PostRequest;

import callback.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import dialog2.MultipointCallHelper;

import app.common.WeChatShareHelper;
import app.common.UserSettings;

import app.multipoint.MultipointDetailsAdapter;

import base.BaseActivity;

import constant.OrderType;

import com.bumptech.glide.Glide;

import app.support.SpacingItemDecoration;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

/**
 * 项目详情页面
 *
 */
public class MultipointProjectDetailsActivity extends BaseActivity {
    public static final String TAG = "MultipointProjectDetailsActivity";

    public static final String PROJECT_ENTITY_KEY = "key_project_entity";
    public static final String LONGITUDE_KEY = "key_longitude";
    public static final String LATITUDE_KEY = "key_latitude";

    public TextView tab0Text, tab1Text;
    public RecyclerView recyclerView;
    public TextView priceText, nameText, introText;
    public BGABanner banner;

    public MultipointProjectListEntity projectEntity;
    public double longitude, latitude;

    public MultipointDetailsAdapter adapter;

    public MultipointProjectDetailsEntity detailsEntity;

    public int currentTab = 0;

    public static void start(Context context, MultipointProjectListEntity entity, double longitude, double latitude) {
        // Any GSY video still playing on the calling screen is released before this screen opens,
        // because the banner videos here also go through GSYVideoManager.
        GSYVideoManager.releaseAllVideos();

        Intent intent = new Intent(context, MultipointProjectDetailsActivity.class);
        intent.putExtra(PROJECT_ENTITY_KEY, entity);
        intent.putExtra(LONGITUDE_KEY, longitude);
        intent.putExtra(LATITUDE_KEY, latitude);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.multipoint_activity_project_details;
    }

    @Override
    public void initData() {
        // Without the project entity no details request is made, and the share and call buttons
        // show a toast instead.
        projectEntity = getSerializable(PROJECT_ENTITY_KEY);
        longitude = getDouble(LONGITUDE_KEY);
        latitude = getDouble(LATITUDE_KEY);

        if (projectEntity != null) {
            loadDetails();
        } else {
            toast("获取详情失败");
        }
    }

    @Override
    public void initView() {
        // 顶部信息
        priceText = findViewById(R.id.tv_project_price);
        nameText = findViewById(R.id.tv_project_name);
        introText = findViewById(R.id.tv_project_intro);
        // 详情列表
        recyclerView = findViewById(R.id.multipoint_project_details_recy);

        adapter = new MultipointDetailsAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 12));

        // Only the call control in each row is wired here. callScenicSpot ignores which row was
        // tapped and uses the single scenic spot from the loaded details.
        adapter.setOnChildClickListener(R.id.ll_call, (recyclerView, childView, position) -> callScenicSpot(recyclerView, childView, position));
        recyclerView.setAdapter(adapter);

        // banner
        banner = findViewById(R.id.multipoint_project_details_banner);
        // bindBannerItem fills each banner page. With auto-play off, pages change only when the
        // user swipes.
        banner.setAdapter((BGABanner.Adapter<FrameLayout, MultipointProjectDetailsEntity.SampleInfoBean>) (banner, itemView, model, position) -> bindBannerItem(banner, itemView, model, position));
        banner.setAutoPlayAble(false);

        tab0Text = findViewById(R.id.multipoint_details_tv_tab0);
        tab1Text = findViewById(R.id.multipoint_details_tv_tab1);

        // Clicks on these five views go to onClick, while ll_call rows go through the adapter
        // listener above.
        setOnClickListener(R.id.multipoint_details_tv_tab0, R.id.multipoint_details_tv_tab1,
                R.id.img_back, R.id.btn_call_drone, R.id.iv_share);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.multipoint_details_tv_tab0) {
            selectTab(0);
        } else if (v.getId() == R.id.multipoint_details_tv_tab1) {
            selectTab(1);
        } else if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.btn_call_drone) {
            if (projectEntity != null) {
                // The coordinates received in start are passed on to MultipointCallHelper together
                // with the project.
                MultipointCallHelper.checkAndCallPlane(projectEntity, longitude, latitude, this);
            } else {
                toast("获取景区信息失败");
            }
        } else if (v.getId() == R.id.iv_share) {
            if (projectEntity != null) {
                // The project link is shared typed as a flight order, with the project's id and
                // name.
                WeChatShareHelper.shareProjectLink(this, OrderType.FLIGHT.getType(), projectEntity.getId(), projectEntity.getName());
            } else {
                toast("获取详情失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The banner's video players live in GSYVideoManager, so destroy, pause and resume are
        // forwarded to it.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();

        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        GSYVideoManager.onResume(false);
    }

    public final void loadDetails() {
        new PostRequest(this).api(
                new MultipointProjectDetailsApi()
                        .setUserId(UserSettings.getInstance().getUserId())
                        .setProjectId(projectEntity.getId())
                        .setScenicId(UserSettings.getInstance().getLastScenicId())
        ).request(new HttpCallback<HttpData<MultipointProjectDetailsEntity>>(this) {
            @Override
            public void onFail(Exception e) {
                // A failure shows "错误" followed by the exception text, and detailsEntity stays
                // null.
                toast(new StringBuilder("错误").append(e.toString()).toString());
            }

            @Override
            public void onSucceed(HttpData<MultipointProjectDetailsEntity> result) {
                if (result.getData() != null) {
                    showDetails(result.getData());

                    // detailsEntity is stored only after a non-null reply. Until then,
                    // callScenicSpot returns without dialing.
                    detailsEntity = result.getData();
                }
            }
        });
    }

    public final void showDetails(MultipointProjectDetailsEntity detailsEntity) {
        // The price is prefixed with the yen sign, so a price of 99 shows as ¥99.
        priceText.setText(new StringBuilder("\u00a5").append(detailsEntity.getPrice()).toString());
        nameText.setText(detailsEntity.getName());
        introText.setText(detailsEntity.getDescription());

        // banner
        banner.setData(R.layout.main_common_banner_video_item, detailsEntity.getSampleInfo(), null);
        // The rows are built in a fixed order: one type-1 row per guide image, then one type-2
        // scenic-spot row, then one type-3 video row. With three guide images, rows 0–2 are
        // images, row 3 is the spot and row 4 is the videos.
        List<MultipointProjectDetailsListEntity> items = new ArrayList<>();

        // getGuideImgs must not be null here. An empty list leaves only the scenic-spot and video
        // rows.
        for (int i = 0; i < detailsEntity.getGuideImgs().size(); i++) {
            MultipointProjectDetailsListEntity entity = new MultipointProjectDetailsListEntity(1);
            entity.setGuideImg(detailsEntity.getGuideImgs().get(i));

            items.add(entity);
        }

        MultipointProjectDetailsListEntity scenicSpotItem = new MultipointProjectDetailsListEntity(2);
        scenicSpotItem.setAdoptScenicSpot(detailsEntity.getAdoptScenicSpot());
        items.add(scenicSpotItem);

        MultipointProjectDetailsListEntity entity = new MultipointProjectDetailsListEntity(3);
        entity.setVideoContentList(detailsEntity.getVideoContentList());
        items.add(entity);

        // Each call replaces the whole list held by the adapter.
        adapter.setData(items);
    }

    private void bindBannerItem(BGABanner banner, FrameLayout bannerItem, MultipointProjectDetailsEntity.SampleInfoBean model, int position) {
        SampleCoverVideo videoPlayer = bannerItem.findViewById(R.id.banner_video_player);
        ImageView photoImg = bannerItem.findViewById(R.id.banner_img);

        // The views are looked up before the null check. A null model, or a type other than 1 or
        // 2, leaves both views as they were.
        if (model == null) return;

        // Type 1 is a photo, loaded with Glide and centre-cropped into the image view. Type 2
        // hides that image view and shows a video player instead.
        if (model.getSamplePieceType() == 1) {
            videoPlayer.setVisibility(View.GONE);
            photoImg.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(model.getSamplePieceFile())
                    .centerCrop()
                    .into(photoImg);
        } else if (model.getSamplePieceType() == 2) {
            videoPlayer.setVisibility(View.VISIBLE);
            photoImg.setVisibility(View.GONE);
            // Touch gestures, caching while playing, auto-rotation, the full-screen animation and
            // the full-screen lock are all turned off. The play tag and banner position identify
            // this player to GSYVideoManager.
            new GSYVideoOptionBuilder()
                    .setIsTouchWiget(false)
                    .setUrl(model.getSamplePieceFile())
                    .setCacheWithPlay(false)
                    .setRotateViewAuto(false)
                    .setPlayTag(TAG)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(false)
                    .setPlayPosition(position)
                    .build(videoPlayer);

            videoPlayer.getTitleTextView().setVisibility(View.GONE);
            videoPlayer.getBackButton().setVisibility(View.GONE);
            videoPlayer.getFullscreenButton().setVisibility(View.GONE);
            // 设置封面
            String coverImgUrl = model.getCoverImg();
            // When the cover URL is empty, the video file URL itself is used as the cover. If
            // loading fails, the placeholder image is shown.
            String cover = TextUtils.isEmpty(coverImgUrl) ? model.getSamplePieceFile() : coverImgUrl;
            videoPlayer.loadCoverImage(cover, R.mipmap.main_common_img_load_failed_big);
        }
    }

    private void callScenicSpot(RecyclerView recyclerView, View childView, int position) {
        if (detailsEntity == null || detailsEntity.getAdoptScenicSpot() == null) return;

        dialPhone(detailsEntity.getAdoptScenicSpot().getTel());
    }

    /**
     * 拨打电话
     *
     * @param phoneNumber String
     */
    public final void dialPhone(String phoneNumber) {
        // A null or empty number shows a toast and starts no intent.
        if (TextUtils.isEmpty(phoneNumber)) {
            toast("获取联系电话失败");
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in and leaves placing the call
        // to the user, so no call permission is needed.
        Intent intent = new Intent();
        //指定动作
        intent.setAction(Intent.ACTION_DIAL);
        //指定电话号码
        intent.setData(Uri.parse("tel:" + phoneNumber));
        //开启系统拨号器
        startActivity(intent);
    }

    public final void selectTab(int position) {
        // Tapping the tab that is already selected does nothing. A position other than 0 or 1
        // changes no colours and does not scroll; it only updates currentTab.
        if (currentTab == position) return;

        // The selected tab turns orange and the other turns grey. Tab 0 scrolls the list to the
        // top, and tab 1 scrolls it to adapter.getTabPosition().
        if (position == 0) {
            tab0Text.setTextColor(Color.parseColor("#ff6700"));
            tab1Text.setTextColor(Color.parseColor("#555555"));

            recyclerView.smoothScrollToPosition(0);
        } else if (position == 1) {
            tab0Text.setTextColor(Color.parseColor("#555555"));
            tab1Text.setTextColor(Color.parseColor("#ff6700"));

            recyclerView.smoothScrollToPosition(adapter.getTabPosition());
        }

        currentTab = position;
    }
}
