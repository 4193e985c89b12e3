/*
 * Shows the claw-doll home page for the scenic spot last saved in UserSettings, and lets the user
 * start a game from it. loadHomePage posts MainPageApi with the saved spot id. Its callback fills
 * the text views and banner, caches the entity in homePage and writes the server's scenic spot
 * back to UserSettings. initData, pull-to-refresh and picking a new spot all lead into
 * loadHomePage. The start button reads only the cached homePage, so it acts on whatever the last
 * load returned. checkPlanStatus, lastCheckTime and statusTimeoutTask form a separate timed status
 * check run through the fragment's handler.
 */
package home.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.renrifen.uav.R;
import com.renrifen.uav.entity.DollHomePageEntity;
import com.renrifen.uav.http.api.CheckPlanStatusApi;
import com.renrifen.uav.http.api.MainPageApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.ui.claw_doll.activity.GameActivity;
import com.renrifen.uav.ui.claw_doll.activity.ScenicSpotSelectActivity;
import com.renrifen.uav.ui.main_common.activity.HomeActivity;

import dialog3.TipsDialogs.TipsDialog;

import callback.HttpCallback;

import base.BaseFragment;

import request.PostRequest;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.UserSettings;

import okhttp3.Call;

/**
 * 首页 Fragment
 */
public class HomeFragment extends BaseFragment<HomeActivity> {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private TextView scenicNameView;
    private BGABanner banner;
    private TextView nameView;
    private TextView priceView;
    private TextView introView;
    private ShapeButton startButton;
    private SmartRefreshLayout refreshLayout;

    /**
     * Last successful home-page response. It is null before the first load and after any failed or
     * empty load, which is what onClick checks before launching a game.
     */
    private DollHomePageEntity homePage;

    // 上次检测时间戳
    private long lastCheckTime = 0L;

    /**
     * One shared Runnable for the status timeout, so every delayed post from checkPlanStatus uses
     * the same object.
     */
    private final Runnable statusTimeoutTask = this::onStatusError;

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.claw_doll_fragment_home;
    }

    @Override
    protected void initView() {

        scenicNameView = findViewById(R.id.tv_scenic_name);
        banner = findViewById(R.id.banner);
        nameView = findViewById(R.id.tv_name);
        priceView = findViewById(R.id.tv_price);
        introView = findViewById(R.id.tv_introduce);
        startButton = findViewById(R.id.btn_start_game);
        refreshLayout = findViewById(R.id.refresh_layout);

        // 加载 banner 图片
        banner.setAdapter((BGABanner.Adapter<ImageView, String>) this::loadBannerImage);

        // 下拉刷新
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // Both clicks go to onClick, which tells them apart by view id.
        setOnClickListener(R.id.ll_scenic_select, R.id.btn_start_game);
    }

    @Override
    protected void initData() {
        // Loads as soon as the fragment initialises; later reloads come from pull-to-refresh and
        // scenic selection.
        loadHomePage();
    }

    @Override
    public void onTitleBarLeftClick(TitleBar titleBar) {
        HomeActivity activity = getAttachActivity();
        // Skips the page switch when the host activity is destroyed or finishing.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            activity.showDollPage();
        }
    }

    @Override
    public void onClick(View view) {
        // The chosen id and name come back through onScenicSelected, which saves them and reloads
        // the page.
        if (view.getId() == R.id.ll_scenic_select) {
            // 跳转到景点选择页面
            ScenicSpotSelectActivity.start(getAttachActivity(), UserSettings.getInstance().getLastScenicSpotId(), this::onScenicSelected);
        } else if (view.getId() == R.id.btn_start_game) {
            // Null here means the last load failed or returned no data; the start button is also
            // disabled in those cases.
            if (homePage == null) {
                toast("获取首页数据失败");
                return;
            }
            // For a spot that is not operating, the dialog offers the manager's phone through
            // callManager instead of launching the game.
            if (homePage.getStatus() == 2) {
                // 未运营中
                TipsDialog dialog = new TipsDialog(getAttachActivity());
                dialog.messageView.setText("该景点暂未运营，如有疑问请联系工作人员");
                dialog.setCancelButton("拨打电话", this::callManager)
                        .setConfirmButton("取消", HomeFragment::dismissDialog)
                        .show();
                return;
            }

            // 开始玩游戏
            GameActivity.launch(getAttachActivity(), homePage.getPlayUrl(), "" + homePage.getId(), homePage.getPrice(), homePage.getCountdown());

        }
    }

    private void loadBannerImage(BGABanner banner, ImageView imageView, String model, int position) {
        // Glide is tied to the host activity; centerCrop fills the banner slot and dontAnimate
        // skips the fade as pages slide.
        Glide.with(getAttachActivity())
                .load(model)
                .centerCrop()
                .dontAnimate()
                .into(imageView);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // The listener's layout argument is not used; the spinner is stopped in the request's
        // onEnd.
        loadHomePage();
    }

    private void loadHomePage() {
        MainPageApi api = new MainPageApi();
        // A saved spot name is shown at once, before the request returns; the id is added to the
        // request only when one is saved.
        String scenicId = UserSettings.getInstance().getLastScenicSpotId();
        String scenicName = UserSettings.getInstance().getLastScenicSpotName();
        if (!TextUtils.isEmpty(scenicName)) {
            scenicNameView.setText(scenicName);
        }

        if (!TextUtils.isEmpty(scenicId)) {
            api.setScenicId(scenicId);
        }
        (new PostRequest(this))
                .api(api)
                .request(new HttpCallback<HttpData<DollHomePageEntity>>(this) {
                    @Override
                    public void onSucceed(HttpData<DollHomePageEntity> result) {
                        // Only a non-null response with data updates the views; otherwise the
                        // cache is cleared and the button disabled, leaving the previous text in
                        // place.
                        if (result != null && result.getData() != null) {
                            homePage = result.getData();
                            nameView.setText(homePage.getName());
                            // For example, a price of 3 shows as 3币/次.
                            priceView.setText(String.format(Locale.getDefault(), "%d币/次", homePage.getPrice()));
                            introView.setText(homePage.getDescription());
                            // Order matters here: a non-empty default id is written after the spot
                            // id and overrides it, so scenicSpotId 5 with defaultScenicId "7"
                            // stores "7".
                            if (homePage.getScenicSpotId() != 0) {
                                UserSettings.getInstance().setLastScenicSpotId(String.valueOf(homePage.getScenicSpotId()));
                            }
                            if (!TextUtils.isEmpty(homePage.getDefaultScenicId())) {
                                UserSettings.getInstance().setLastScenicSpotId(homePage.getDefaultScenicId());
                            }
                            if (!TextUtils.isEmpty(homePage.getDefaultScenicName())) {
                                scenicNameView.setText(homePage.getDefaultScenicName());
                                UserSettings.getInstance().setLastScenicSpotName(homePage.getDefaultScenicName());
                            }

                            List<String> imgs = homePage.getImg();
                            // Auto-play only when there is something to rotate: one image stays
                            // still, two or more cycle.
                            banner.setAutoPlayAble(imgs.size() > 1);
                            banner.setData(imgs, null);
                            // Re-enabled here because an earlier failed or empty load may have
                            // disabled it.
                            startButton.setEnabled(true);
                        } else {
                            homePage = null;
                            startButton.setEnabled(false);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // A failed load resets every field to placeholder text, including 0币/次,
                        // and empties the banner, so data from an earlier load is not left on
                        // screen.
                        homePage = null;
                        banner.setData(new ArrayList<String>(), null);
                        nameView.setText("暂无项目");
                        priceView.setText(String.format(Locale.getDefault(), "%d币/次", 0));
                        introView.setText("暂无项目介绍");
                        startButton.setEnabled(false);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        // Stopping the spinner here, not in onSucceed or onFail, keeps it in one
                        // place for both outcomes.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Timeout handler for checkPlanStatus: it clears the progress dialog and resets lastCheckTime
     * to 0, so no check counts as recent.
     */
    private void onStatusError() {
        toast("无人机状态异常");
        hideDialog();
        lastCheckTime = 0L;

    }

    /**
     * Saves the picked spot before reloading, because loadHomePage reads the id from UserSettings
     * rather than taking it as a parameter.
     */
    private void onScenicSelected(String scenicId, String scenicName) {
        scenicNameView.setText(scenicName);
        UserSettings.getInstance().setLastScenicSpotId(scenicId);
        UserSettings.getInstance().setLastScenicSpotName(scenicName);

        // 重新加载首页数据
        loadHomePage();
    }

    /**
     * 检查计划状态
     */
    private void checkPlanStatus() {
        (new PostRequest(this))
                .api(new CheckPlanStatusApi()
                        .setScenicId(UserSettings.getInstance().getLastScenicSpotId()))
                .request(new HttpCallback<HttpData<Object>>(null) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        // The timestamp, the waiting dialog and the timeout are set up only when
                        // the request succeeds.
                        lastCheckTime = System.currentTimeMillis();
                        showDialog("正在检查无人机状态");
                        // After 10000 ms statusTimeoutTask runs onStatusError, which toasts, hides the
                        // dialog and resets lastCheckTime.
                        getHandler().postDelayed(statusTimeoutTask, 10000); // 10秒后提示状态异常

                    }
                });
    }

    /**
     * 拨打电话
     *
     * @param dialog 对话框
     * @param which  按钮类型
     */
    private void callManager(DialogInterface dialog, int which) {
        // Reads the phone number from the cached homePage, which the start-button path checked for
        // null before opening this dialog.
        String tel = homePage.getManagerPhone();
        if (!TextUtils.isEmpty(tel)) {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + tel));
            startActivity(intent);
        } else {
            toast("暂无联系电话");
        }
        // The dialog closes whether or not a number was available.
        dialog.dismiss();
    }

    /**
     * 关闭对话框
     *
     * @param dialog 对话框
     * @param which  按钮类型
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        // Wired to the dialog's 取消 button; it only closes the dialog.
        dialog.dismiss();
    }
}
