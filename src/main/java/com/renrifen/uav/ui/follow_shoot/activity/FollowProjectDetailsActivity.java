/*
 * Shows one follow-shoot project, identified by the ID it was launched with, and lets the user
 * call the scenic spot, share a link or buy. initView finds the views and installs the banner
 * adapter. initData then sends the details request: onSucceed stores the entity in the shared
 * details field, and onEnd calls bindDetailViews, which renders the data or the error state. The
 * call, share and buy actions read details and stop with a toast while it is null. Buying first
 * asks the server whether the project is open, then launches Alipay, and a FlagCountHolder event
 * with count 2 closes the screen.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.hjq.shape.view.ShapeButton;
import com.hjq.shape.view.ShapeTextView;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.FollowProjectDetailsEntity;
import com.renrifen.uav.http.api.FollowProjectDetailsApi;
import com.renrifen.uav.http.api.GetProjectIsCanBuyApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.widget.SampleCoverVideo;

import dialog.TipsDialogs;

import app.model.FlagCountHolder;

import request.PostRequest;

import callback.HttpCallback;

import constant.OrderType;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

import app.common.AliPayLauncher;
import app.common.LogUtils;
import app.common.WeChatShareHelper;

import base.BaseActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowProjectDetailsActivity extends BaseActivity{

    /**
     * Used as the play tag on every banner video built in bindSampleBanner, so GSYVideoManager can
     * tell this screen's players apart from others.
     */
    public static final String TAG = "FollowProjectDetailsActivity";
    public static final String KEY_PROJECT_ID = "key_project_id";
    public String projectId;

    //Banner
    public BGABanner banner;
    public AppCompatImageView errorImage;

    //上方一级
    public TextView projectPriceText;
    public TextView projectNameText;
    public TextView projectIntroText;

    //项目详情
    public TextView addressText;
    public LinearLayout videoContentLayout;
    public LinearLayout photoContentLayout;

    //价格信息
    public TextView priceText;
    public TextView originalPriceText;
    public ShapeTextView discountText;
    public ShapeButton buyButton;

    public TextView projectOriginalPriceText;
    public ShapeTextView projectDiscountText;

    /**
     * Stays null until a details response arrives with non-null data; bindDetailViews, dialTel,
     * the share button and checkCanBuy all depend on it.
     */
    public FollowProjectDetailsEntity details;

    /**
     * projectId is stored under KEY_PROJECT_ID, which initView reads back as projectId for both the
     * details request and the buy check.
     */
    public static void start(BaseActivity activity, String projectId) {
        Intent intent = new Intent(activity, FollowProjectDetailsActivity.class);
        intent.putExtra(KEY_PROJECT_ID, projectId);
        activity.startActivity(intent);
    }

    public boolean isTitleBarHidden() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.follow_shoot_activity_project_details;
    }

    @Override
    public void initView() {

        // projectId must be set here, because loadProjectDetails sends it in the request.
        projectId = getString(KEY_PROJECT_ID);

        banner = findViewById(R.id.project_details_banner);
        errorImage = findViewById(R.id.iv_error);

        //上方一级
        projectPriceText = findViewById(R.id.tv_project_price);
        projectNameText = findViewById(R.id.tv_project_name);
        projectIntroText = findViewById(R.id.tv_project_intro);

        //项目内容
        addressText = findViewById(R.id.tv_address);
        videoContentLayout = findViewById(R.id.ll_content_video);
        photoContentLayout = findViewById(R.id.ll_photo_video);

        // 价格信息
        priceText = findViewById(R.id.tv_price);
        originalPriceText = findViewById(R.id.tv_original_price);
        discountText = findViewById(R.id.tv_discount);
        buyButton = findViewById(R.id.btn_buy);

        projectOriginalPriceText = findViewById(R.id.tv_project_original_price);
        projectDiscountText = findViewById(R.id.tv_project_discount);

        //banner子视图绑定处理器,负责将数据渲染到视图上
        banner.setAdapter((BGABanner.Adapter<FrameLayout, FollowProjectDetailsEntity.SampleInfoBean>) this::bindSampleBanner);

        // All three views route to onClick, which tells them apart by view ID.
        setOnClickListener(R.id.ll_call, R.id.iv_share, R.id.btn_buy);

    }

    @Override
    public void initData() {

        loadProjectDetails();
    }

    /**
     * Sends one POST for the project. The callback only stores the entity and leaves every view
     * change to bindDetailViews.
     */
    public final void loadProjectDetails() {

        new PostRequest(this)
                .api(new FollowProjectDetailsApi().setProjectId(projectId))
                .request(new HttpCallback<HttpData<FollowProjectDetailsEntity>>(FollowProjectDetailsActivity.this) {
                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // onEnd runs after onSucceed, so the views are bound from whatever details
                        // holds then. If the request failed or returned no data, details is still
                        // null and the error state is shown.
                        bindDetailViews();
                    }

                    @Override
                    public void onSucceed(HttpData<FollowProjectDetailsEntity>data) {
                        // A missing payload returns without touching details, so bindDetailViews
                        // sees null on a first load.
                        if (data == null || data.getData() == null)
                            return;

                        details = data.getData();
                    }
                });
    }

    @Override
    public void onClick(View v) {

        // Each action needs details first: dialTel checks it itself, and share and buy check it
        // here.
        if (v.getId() == R.id.ll_call){
            dialTel();
        }
        else if (v.getId() == R.id.iv_share) {
            if (details == null) {
                toast("获取项目详情失败");
                return;
            }
            WeChatShareHelper.shareProjectLink(this, OrderType.FOLLOW.getType(), details.getProjectId(), details.getName());
        } else if (v.getId() == R.id.btn_buy) {
            if (details == null) {
                toast("获取项目详情失败");
                return;
            }
            // The server check runs on every tap, so a project's status is re-read each time.
            checkCanBuy();
        }

    }

    //拨打电话
    public void dialTel(){
        // The phone number comes from the nested scenic-spot object. Either a missing object or an
        // empty number ends in a toast instead of an empty dial.
        if (details == null){
            toast("获取详情失败");
            return;
        }

        FollowProjectDetailsEntity.AdoptScenicSpotBean adoptScenicSpot = details.getAdoptScenicSpot();
        if (adoptScenicSpot == null || TextUtils.isEmpty(adoptScenicSpot.getTel())) {
            toast("获取联系电话失败");
            return;
        }

        // ACTION_DIAL only opens the dialer with the number filled in. It does not place the call,
        // so no call permission is needed.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(new StringBuilder().append("tel:").append(adoptScenicSpot.getTel()).toString()));
        startActivity(intent);

    }

    /**
     * 绑定从接口获得的数据到UI
     */
    public final void bindDetailViews() {

        // On failure, buying is disabled and the error image replaces the banner, and nothing else
        // is bound.
        if (details == null){
            toast("获取详情失败");
            buyButton.setEnabled(false);
            errorImage.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            return;
        }

        // setFlags replaces all paint flags, so anti-aliasing is passed again along with
        // strike-through to keep the text smooth.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  // 设置中划线并加清晰
        projectOriginalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  // 设置中划线并加清晰

        //将数据绑定到对应视图组件上...
        projectPriceText.setText(String.format("￥%s" , details.getPrice()));
        projectNameText.setText(details.getName());
        projectIntroText.setText(details.getDescription());

        //价格展示
        priceText.setText(String.format(Locale.getDefault(), "￥%s" , details.getPrice()));
        originalPriceText.setText(String.format(Locale.getDefault(), "￥%s" , details.getOriginalPrice()));
        projectOriginalPriceText.setText(String.format(Locale.getDefault(), "￥%s",details.getOriginalPrice()));
        // The discount is shown as given: a discount of 8.5 reads 8.5折热销中, in both the price block
        // and the header.
        discountText.setText(String.format(Locale.getDefault(),"%s折热销中" , details.getDiscount()));
        projectDiscountText.setText(String.format(Locale.getDefault(),"%s折热销中" , details.getDiscount()));

        FollowProjectDetailsEntity.AdoptScenicSpotBean adoptScenicSpot = details.getAdoptScenicSpot();
        // Without a scenic-spot object the address view keeps its layout default.
        if(adoptScenicSpot!=null){

            addressText.setText(adoptScenicSpot.getLocation());
        }

        FollowProjectDetailsEntity.ProjectAirPointContentBean projectAirPointContent = details.getProjectAirPointContent();
        // Each content section becomes visible only when its list has entries. Rows are appended
        // to the layouts and never cleared, so each call of this method adds a full set of rows.
        if (projectAirPointContent != null) {
            List<FollowProjectDetailsEntity.ProjectAirPointContentTypeBean> videoList = projectAirPointContent.getVideo();
            if (videoList != null && videoList.size() > 0) {
                videoContentLayout.setVisibility(View.VISIBLE);

                for (FollowProjectDetailsEntity.ProjectAirPointContentTypeBean item : videoList) {
                    // Type 2 makes addContentItem label the row with the point's duration in
                    // seconds.
                    addContentItem(videoContentLayout, item, 2);
                }
            }
            List<FollowProjectDetailsEntity.ProjectAirPointContentTypeBean> imageList = projectAirPointContent.getImage();
            if (imageList != null && imageList.size() > 0) {
                photoContentLayout.setVisibility(View.VISIBLE);

                for (FollowProjectDetailsEntity.ProjectAirPointContentTypeBean item : imageList) {
                    // Type 1 gives every image row the fixed label 1张.
                    addContentItem(photoContentLayout, item, 1);
                }
            }
        }

        List<FollowProjectDetailsEntity.SampleInfoBean> sampleInfo = details.getSampleInfo();
        // With no samples the banner is hidden and the error image stands in.
        if(sampleInfo ==null || sampleInfo.size()==0){
            banner.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            return;
        }

        // Auto-play is switched on only when there is more than one sample to rotate through.
        banner.setAutoPlayAble(sampleInfo.size() > 1);
        banner.setData(R.layout.main_common_banner_video_item, details.getSampleInfo(), null);


    }

    /**
     * 绑定轮播中的样片：图片或视频
     */
    private void bindSampleBanner(BGABanner banner, FrameLayout itemView, FollowProjectDetailsEntity.SampleInfoBean model, int position) {

        // Each banner page holds both a video player and an image view, and exactly one of them is
        // shown per sample.
        SampleCoverVideo videoPlayer = itemView.findViewById(R.id.banner_video_player);
        ImageView imageView = itemView.findViewById(R.id.banner_img);

        // A null sample shows the load-failed picture, not an empty page.
        if (model == null) { //数据异常
            videoPlayer.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.mipmap.main_common_img_load_failed_big).into(imageView);
            return;
        }

        // Only type 1 is treated as a still image, and every other type value is played as video.
        if (model.getType() == 1) {//样片
            videoPlayer.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            String cover = model.getSamplePieceCover();
            // When there is no cover, the sample file itself is loaded as the image.
            if (TextUtils.isEmpty(cover)) cover = model.getSamplePieceFile();
            Glide.with(getContext()).load(cover).error(R.mipmap.main_common_img_load_failed_big).into(imageView);

        } else { //视频

            videoPlayer.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            // The page position is set as the play position alongside the screen's tag, which
            // identifies this player among the banner pages.
            GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();

            gsyVideoOption.setIsTouchWiget(false)
                    .setUrl(model.getSamplePieceFile())
                    .setCacheWithPlay(false)
                    .setRotateViewAuto(false)
                    .setPlayTag(TAG)
                    .setShowFullAnimation(false)
                    .setNeedLockFull(false)
                    .setPlayPosition(position)
                    .build(videoPlayer);

            // The title, back and fullscreen controls are hidden, leaving an inline player inside
            // the banner page.
            videoPlayer.getTitleTextView().setVisibility(View.GONE);
            videoPlayer.getBackButton().setVisibility(View.GONE);
            videoPlayer.getFullscreenButton().setVisibility(View.GONE);

            String coverUrl = model.getSamplePieceCover();
            if (TextUtils.isEmpty(coverUrl)) {
                coverUrl = model.getSamplePieceFile();
            }

            // The cover falls back to the video file URL, and the load-failed picture is shown if
            // the cover cannot load.
            videoPlayer.loadCoverImage(coverUrl, R.mipmap.main_common_img_load_failed_big);
        }
    }

    // 是否展示项目未开放
    public final void checkCanBuy() {
        // The result flags are checked in a fixed order: scenic area, scenic spot, project status,
        // then isCanBuy. The first true flag shows its dialog and ends the method, so payment
        // starts only when all four are false.
        new PostRequest(FollowProjectDetailsActivity.this)
                .api(new GetProjectIsCanBuyApi()
                        .setProjectId(details.getProjectId())
                        .setProjectType(OrderType.FOLLOW.getType()))
                .request(new HttpCallback<HttpData<GetProjectIsCanBuyApi.ResultBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetProjectIsCanBuyApi.ResultBean> data) {

                        if (data == null || data.getData() == null) {
                            FollowProjectDetailsActivity.this.toast("获取项目状态失败");
                            return;
                        }

                        GetProjectIsCanBuyApi.ResultBean result = data.getData();
                        if (result.isScenic()) {
                            // For example, if both isScenic and isCanBuy are true, only the 景区
                            // dialog appears.
                            showCallDialog("景区");
                            return;
                        }

                        if (result.isScenicSpot()) {
                            showCallDialog("景点");
                            return;
                        }

                        if (result.isProjectStatus()) {
                            showCallDialog("项目");
                            return;
                        }

                        if (result.isCanBuy()) {
                            showNotLaunchedDialog();
                            return;
                        }

                        // The project ID and scenic area ID both come from details, which onClick
                        // has already checked is non-null.
                        AliPayLauncher.startAliPayFollowProject(FollowProjectDetailsActivity.this, details.getProjectId(), details.getScenicAreaId(), 2);
                    }
                });
    }

    // 暂未运营提示，可拨打电话咨询
    public final void showCallDialog(String type) {

        // The message is built from the type, for example 景点 gives 该景点暂未运营，如有疑问请联系工作人员.
        TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(this);
        builder.messageView.setText("该" + type + "暂未运营，如有疑问请联系工作人员");
        // The cancel slot carries the dial action and the confirm slot only dismisses. The dialog
        // is dismissed before dialTel, which may just toast if there is no number.
        builder.setCancelText("拨打电话", (dialog, which) -> {
                    dialog.dismiss();
                    dialTel();
                })
                .setConfirmText("取消", (dialog, which) -> dialog.dismiss())
                .show();
    }

    // 项目未上线
    public final void showNotLaunchedDialog() {

        // This dialog has only the confirm button, since the project cannot be bought or called
        // about from here.
        TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(this);
        builder.messageView.setText("项目暂未上线，敬请期待");
        builder.hideCancelButton()
                .setConfirmText("确定", (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * 添加项目详情item视图
     */
    public final void addContentItem(LinearLayout layout, FollowProjectDetailsEntity.ProjectAirPointContentTypeBean model, int type) {

        // The row is inflated with a null parent, so its root layout attributes from XML are
        // dropped and addView gives it default LinearLayout params.
        View item = getLayoutInflater().inflate(R.layout.main_common_layout_project_details_item_project_content_details, null);

        TextView itemName = item.findViewById(R.id.tv_item_name);
        TextView itemCount = item.findViewById(R.id.tv_item_count);

        itemName.setText(model.getAirPointName());
        // For example, a video point lasting 15 reads 15秒.
        itemCount.setText(type == 1 ? "1张" : String.format(Locale.getDefault(), "%s秒", model.getAirPointDuration()));

        layout.addView(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses banner video while the screen is not in the foreground.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        //恢复播放
        GSYVideoManager.onResume(false);
    }

    @Override
    public void onDestroy() {
        // Releases every GSY player, including those in banner pages this screen created.
        super.onDestroy();
        //释放所有
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * 支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagCountHolder event) {

        // Only count 2 is treated as this screen's payment result. The screen closes only when the
        // event is enabled; otherwise it stays open.
        if (event.getCount() == 2) {
            LogUtils.logDebug("支付", "跟拍详情页支付结果推送");
            if (event.getEnabled())
                finish();
        }
    }

}
