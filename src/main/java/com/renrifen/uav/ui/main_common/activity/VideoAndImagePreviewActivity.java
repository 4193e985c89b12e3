/*
 * Shows a swipeable full-screen preview of album items, with download and share actions that
 * depend on a flag passed by the caller. Callers use one of the three start overloads. Each
 * overload first passes a single-click guard that drops a repeat call with the same arguments
 * inside the annotation's time window, and the bean and list forms feed into the indexed form,
 * which packs the list, start index and flag into the Intent. On creation the activity reads those
 * extras back and fills a PreviewAdapter inside a ViewPager2. On each page change it updates the
 * title and download label and restarts GSYVideoPlayer playback for items of sourceType 2.
 * Download and share both check the network, request media storage permission and open a progress
 * dialog, and share first looks for an existing copy under DCIM/SkyCam.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter.PreviewAdapter;
import app.annotation.SingleClick;
import base.BaseActivity;
import app.common.PermissionRequests;
import app.common.WeChatShareHelper;

import timber.log.Timber;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.renrifen.uav.R;
import com.renrifen.uav.aop.SingleClickAspect;
import com.renrifen.uav.entity.AlbumSliceBean;

import dialog.DownloadDialogs;
import dialog.TipsDialogs;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import app.support.PermissionCallback;

/**
 * 图片，视频通用预览
 */
public class VideoAndImagePreviewActivity extends BaseActivity {

    /**
     * Extra keys written by launchPreview and read back in initView and initData: the list as a
     * Serializable ArrayList, the start index as an int and the flag as a boolean.
     */
    public static final String IMAGE_LIST_KEY = "imageList";
    public static final String IMAGE_INDEX_KEY = "imageIndex";
    public static final String IS_CAN_DOWNLOAD_KEY = "isCanDownload";

    /**
     * Single-bean entry point: after the guard in startSingleBeanAround it wraps the bean in a
     * one-item list and re-enters the list overload.
     */
    @SingleClick
    public static void start(Context context, AlbumSliceBean bean,boolean isCanDownload) {
        try {
            // makeJP pairs the static signature with this call's arguments; the Around method
            // reads getArgs() from it to build the guard key, so the array order must match the
            // parameters.
            JoinPoint joinPoint = Factory.makeJP(beanStartJoinPoint, null, null, new Object[]{context, bean, isCanDownload});
            // aspectOf returns the aspect's single instance; its last-time and last-key fields are
            // the state that all three guarded start overloads read and write.
            SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = beanStartAnnotation;
            // The @SingleClick annotation is read by reflection on the first call and cached in a
            // static field. The parameter types here must match this overload exactly. Otherwise
            // getDeclaredMethod throws NoSuchMethodException, which sneakyThrow rethrows
            // unchanged.
            if (annotation == null) {
                annotation = VideoAndImagePreviewActivity.class
                        .getDeclaredMethod("start", Context.class, AlbumSliceBean.class, boolean.class)
                        .getAnnotation(SingleClick.class);
                beanStartAnnotation = annotation;
            }
            // Anything thrown from here down, checked or not, reaches the catch and leaves through
            // sneakyThrow unchanged.
            startSingleBeanAround(context, bean, isCanDownload, joinPoint, singleClickAspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * List entry point: after its guard it calls the indexed overload with index 0.
     */
    @SingleClick
    public static void start(Context context, List<AlbumSliceBean> urls,boolean isCanDownload) {
        try {
            JoinPoint joinPoint = Factory.makeJP(listStartJoinPoint, null, null, new Object[]{context, urls, isCanDownload});
            SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = listStartAnnotation;
            if (annotation == null) {
                annotation = VideoAndImagePreviewActivity.class
                        .getDeclaredMethod("start", Context.class, List.class, boolean.class)
                        .getAnnotation(SingleClick.class);
                listStartAnnotation = annotation;
            }
            listStartFromZeroAround(context, urls, isCanDownload, joinPoint, singleClickAspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Indexed entry point, and the only path that builds the Intent; index chooses the page shown
     * first.
     */
    @SingleClick
    public static void start(Context context, List<AlbumSliceBean> urls, int index,boolean isCanDownload) {
        try {
            JoinPoint joinPoint = Factory.makeJP(indexedStartJoinPoint, null, null, new Object[]{context, urls, index, isCanDownload});
            SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = indexedStartAnnotation;
            if (annotation == null) {
                annotation = VideoAndImagePreviewActivity.class
                        .getDeclaredMethod("start", Context.class, List.class, int.class, boolean.class)
                        .getAnnotation(SingleClick.class);
                indexedStartAnnotation = annotation;
            }
            launchPreviewAround(context, urls, index, isCanDownload, joinPoint, singleClickAspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * initView sets these views and the adapter; initData, the page callback, playAt and both
     * click branches read them afterwards.
     */
    public ViewPager2 viewPager;
    public PreviewAdapter adapter;
    public TextView downloadButton;
    /**
     * Copied once from the Intent extra, false when absent; it decides whether download and share
     * go ahead or show the purchase prompt.
     */
    public boolean canDownload;

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_video_and_image_preview;
    }

    /**
     * Render type that was in force before initView changed it; GSYVideoType holds it statically,
     * so onDestroy restores it for the rest of the app.
     */
    public int previousRenderType;

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void initView() {

        // Read before the adapter is built, because the adapter takes the flag as well.
        canDownload = getBoolean(IS_CAN_DOWNLOAD_KEY, false);
        viewPager = findViewById(R.id.view_pager);
        downloadButton = findViewById(R.id.tv_download);

        viewPager.setOrientation(OrientationHelper.HORIZONTAL);

        // Saved before the override on the next line so that onDestroy can put it back.
        previousRenderType = GSYVideoType.getRenderType();

        GSYVideoType.setRenderType(2);

        // Both buttons are handled in onClick below.
        setOnClickListener(R.id.tv_download, R.id.tv_share);

        viewPager.setOrientation(OrientationHelper.HORIZONTAL);
        adapter = new PreviewAdapter(this, canDownload);
        viewPager.setAdapter(adapter);
    }
    @Override
    public void initData() {

        // The cast holds on the launchPreview path, because launchPreview puts an ArrayList as is
        // and copies any other List type into one.
        ArrayList<AlbumSliceBean> dataList = (ArrayList<AlbumSliceBean>) getSerializable(IMAGE_LIST_KEY);
        adapter.setData(dataList);
        // With more than one item, the page callback handles labels and playback for each page. A
        // single item skips the callback and is set up directly in the else branch.
        if (dataList.size() != 1) {
            viewPager.registerOnPageChangeCallback(pageChangeListener);

            int index = getInt(IMAGE_INDEX_KEY);
            // An index outside the list skips this block and leaves the pager where it starts.
            if (index < dataList.size()) {
                if (index == 0) {
                    // 初始化第一条数据时做一些处理
                    AlbumSliceBean bean=adapter.getItem(0);
                    // Label is the size followed by M; for example, a sourceLength of 12 gives
                    // 下载(12M).
                    downloadButton.setText("下载("+bean.getSourceLength()+"M)");
                    if(bean.getSourceType()==2){
                        // The 50 ms delay lets the pager lay out the page first, so playAt can
                        // find its view holder.
                        schedulePlay(0, 50L);
                    }
                }
                // Smooth-scrolls to the requested page; onPageSelected then sets the title, label
                // and playback for that page.
                viewPager.setCurrentItem(index, true);
            }
        } else {
            // 只有一条数据时直接初始化并播放
            AlbumSliceBean bean=adapter.getItem(0);
            downloadButton.setText("下载("+bean.getSourceLength()+"M)");
            if(bean.getSourceType()==2){
                schedulePlay(0, 50L);
            }
        }
    }

    /**
     * Finds the page's holder in ViewPager2's inner RecyclerView, which is its first child, and
     * starts that player. If the page is not laid out yet, the holder is null and nothing plays.
     * The cast relies on the position holding a sourceType 2 item, as the schedulePlay calls in
     * initData and onPageSelected ensure.
     */
    private void playAt(final int adapterPosition) {
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(adapterPosition);
        if (viewHolder != null) {
            PreviewAdapter.VideoViewHolder holder = (PreviewAdapter.VideoViewHolder) viewHolder;
            holder.playerView.startPlayLogic();
        }
    }

    /**
     * Registered only when the list holds more than one item.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Title shows the 1-based page over the total; for example, position 2 of 5 gives 3/5.
            setTitle((position + 1) + "/" + getAdapter(VideoAndImagePreviewActivity.this).getCount());
            AlbumSliceBean bean = adapter.getItem(position);
            if (bean != null) {
                downloadButton.setText("下载("+bean.getSourceLength()+"M)");
            }
            // Adapter position the player library last recorded as playing; the comment below
            // lists how each case is handled.
            int currentPlayPosition = GSYVideoManager.instance().getPlayPosition();
            // With a recorded play position whose tag is "VideoAndImagePreviewAdapter", leaving
            // that position calls GSYVideoManager.releaseAllVideos() and then plays the new page after 50 ms if it is
            // sourceType 2. With no recorded position (below 0), the play waits 1000 ms. With
            // another tag, nothing happens.
            if (currentPlayPosition >= 0) {
                if (GSYVideoManager.instance().getPlayTag().equals(PreviewAdapter.PLAY_TAG)) {
                    if (position != currentPlayPosition) {
                        GSYVideoManager.releaseAllVideos();
                        if (bean == null || bean.getSourceType() != 2) {
                            return;
                        }
                        schedulePlay(position, 50L);
                    }
                }
            } else {
                if (bean == null || bean.getSourceType() != 2) {
                    return;
                }
                schedulePlay(position, 1000L);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // 列表全屏返回处理
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every player after the base teardown, then restores the render type saved in
        // initView.
        GSYVideoManager.releaseAllVideos();
        GSYVideoType.setRenderType(previousRenderType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the current player while the activity is not in the foreground.
        GSYVideoManager.onPause();
    }

    /**
     * Static accessors for the fields; onClick's permission callback reaches the adapter and pager
     * through these.
     */
    public static PreviewAdapter getAdapter(VideoAndImagePreviewActivity activity) {
        return activity.adapter;
    }

    public static ViewPager2 getViewPager(VideoAndImagePreviewActivity activity) {
        return activity.viewPager;
    }

    public static TextView getDownloadButton(VideoAndImagePreviewActivity activity) {
        return activity.downloadButton;
    }

    /**
     * Forwards to schedulePlay with the same position and delay.
     */
    public static void playDelayed(VideoAndImagePreviewActivity activity, int position, long delayMillis) {
        activity.schedulePlay(position, delayMillis);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_download) {
            //下载视频
            if (!canDownload) {
                // Without the flag, a purchase prompt appears; confirming dismisses it and closes
                // this preview.
                TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(this);
                builder.messageView.setText("购买后可下载无水印视频，是否购买？");
                builder.setCancelText("取消", (dialog, which) -> dialog.dismiss())
                        .setConfirmText("确定", (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        })
                        .show();
            } else {
                // The network check runs before the permission request, so no permission is asked
                // for while offline.
                if (!isNetworkAvailable()) {
                    toast("网络异常，请检查网络连接");
                    return;
                }
                // onGranted runs once permission is given, and it reads the current page at that
                // moment, not at the click.
                PermissionRequests.requestMediaStorage(this, new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        PreviewAdapter adapter = VideoAndImagePreviewActivity.getAdapter(VideoAndImagePreviewActivity.this);
                        AlbumSliceBean bean = adapter.getItem(VideoAndImagePreviewActivity.getViewPager(VideoAndImagePreviewActivity.this).getCurrentItem());
                        if (bean != null) {
                            String saveUrl;
                            // sourceType 1 saves the result address, and every other type saves
                            // the download address after GSYVideoManager.onPause().
                            if (bean.getSourceType() == 1) {
                                saveUrl = bean.getResultAddress();
                            } else {
                                saveUrl = bean.getDownloadAddress();
                                GSYVideoManager.onPause();
                            }

                            // A null or empty address stops here with a message, before any dialog
                            // opens.
                            if(TextUtils.isEmpty(saveUrl)){
                                toast("文件不存在");
                                return;
                            }

                            //下载文件到相册
                            DownloadDialogs.DownloadProgressBuilder builder = new DownloadDialogs.DownloadProgressBuilder(VideoAndImagePreviewActivity.this, saveUrl, bean.getSourceType());
                            // Opens the progress dialog for the chosen address and the item's
                            // sourceType.
                            builder.show();
                        }else {
                            toast("文件不存在");
                        }
                    }
                });


            }
        }else if(view.getId()==R.id.tv_share){
            //分享视频或照片
            //未购买，弹框提醒
            //网络判断
            //判断File是否存在
            //判断视频图片是否下载，没下载需要先下载，下载完成后进行分享
            if (!canDownload) {
                // Same purchase prompt as the download branch, with share wording.
                TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(this);
                builder.messageView.setText("购买后可分享给好友，是否购买？");
                builder.setCancelText("取消", (dialog, which) -> dialog.dismiss())
                        .setConfirmText("确定", (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        })
                        .show();
            } else {
                // Sharing needs the network as well, even when a local copy might already exist.
                if (!isNetworkAvailable()) {
                    toast("网络异常，请检查网络连接");
                    return;
                }
                // This branch reads the current page at click time, since no permission step comes
                // before it.
                AlbumSliceBean bean = adapter.getItem(viewPager.getCurrentItem());

                //当前数据为空时提示文件不存在
                if (bean != null) {
                    String saveUrl;
                    if (bean.getSourceType() == 1) {
                        saveUrl = bean.getResultAddress();
                    } else {
                        saveUrl = bean.getDownloadAddress();
                        // Pauses playback, as the download branch does for items other than
                        // sourceType 1.
                        GSYVideoManager.onPause();
                    }

                    if(TextUtils.isEmpty(saveUrl)){
                        toast("文件不存在");
                        return;
                    }

                    //如已下载，直接分享
                    String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

                    // An earlier download is looked for in the public DCIM folder, inside SkyCam.
                    File DCIM = new File(downloadDir, "SkyCam");
                    // The file name is the last path segment; for example, .../media/clip01.mp4
                    // gives clip01.mp4. An address with no slash is used whole, because
                    // lastIndexOf returns -1 and the substring then starts at 0.
                    String fileName = saveUrl.substring(saveUrl.lastIndexOf("/") + 1);

                    //路径是否存在，文件夹是否存在
                        //判断文件是否存在
                        File savefile = new File(DCIM,fileName);
                        // A copy already in DCIM/SkyCam is shared directly, with no download and
                        // no permission request.
                        if(savefile.exists()){
                            WeChatShareHelper.shareFile(VideoAndImagePreviewActivity.this,savefile.getAbsolutePath(),saveUrl);
                            return;
                        }
                        //弹框提示，进行下载
                        TipsDialogs.TipsBuilder builder = new TipsDialogs.TipsBuilder(this);
                        // With no local copy, the user must confirm and then grant storage
                        // permission before the download starts.
                        builder.messageView.setText("文件分享需要先进行下载，是否继续？");
                        builder.setCancelText("取消", (dialog, which) -> {
                            dialog.dismiss();
                        }).setConfirmText("继续", (dialog, which) -> {
                            dialog.dismiss();
                            // this inside the lambda still refers to the activity, because lambdas
                            // do not rebind it.
                            PermissionRequests.requestMediaStorage(this, new PermissionCallback() {
                                @Override
                                public void onGranted(@NonNull List<String> permissions, boolean all) {
                                    // Same download dialog as the download button, plus a finish
                                    // listener that shares the result.
                                    DownloadDialogs.DownloadProgressBuilder builder = new DownloadDialogs.DownloadProgressBuilder(VideoAndImagePreviewActivity.this, saveUrl, bean.getSourceType());
                                    builder.finishListener = (file, path) ->{
                                        // The listener receives the file and its path; a file that
                                        // does not exist counts as a failed download, and nothing
                                        // is shared.
                                        if(!file.exists()){
                                            toast("文件下载失败");
                                            return;
                                        }
                                        // Shares the downloaded path together with the address it
                                        // came from.
                                        WeChatShareHelper.shareFile(VideoAndImagePreviewActivity.this,path,saveUrl);
                                    };
                                    builder.show();
                                }
                            });
                        }).show();
                }else {
                    // No item at the current page, so there is nothing to share.
                    toast("文件不存在");
                }
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself available; no active
     * network, or any exception during the lookup, gives false.
     */
    public boolean isNetworkAvailable() {
        boolean isAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = connectivityManager.getActiveNetworkInfo();
            if (net != null) {
                isAvailable = net.isAvailable();// 网络是否可用
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }


    /**
     * Posts to the pager's handler, so playAt runs on the main thread after the delay; the
     * position is fixed when this is called, not when the task runs.
     */
    public final void schedulePlay(final int position, final long delay) {
        viewPager.postDelayed(() -> playAt(position), delay);
    }

    /**
     * One static signature part for each start overload, built once in the static block below;
     * makeJP combines each with the arguments of a call.
     */
    public static JoinPoint.StaticPart beanStartJoinPoint;
    public static JoinPoint.StaticPart listStartJoinPoint;
    public static JoinPoint.StaticPart indexedStartJoinPoint;

    public static Annotation beanStartAnnotation;
    public static Annotation listStartAnnotation;
    public static Annotation indexedStartAnnotation;

    // SingleClickAspect 织入：各 start 方法的连接点
    static {
        // The factory records the source file name and class for the signatures it builds.
        Factory factory = new Factory("VideoAndImagePreviewActivity.java", VideoAndImagePreviewActivity.class);
        // Modifier string 9 is public plus static (1 | 8). The type and name strings describe each
        // overload, and the Around methods read the declaring type and method name back through
        // getSignature to build their keys.
        beanStartJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.renrifen.uav.ui.main_common.activity.VideoAndImagePreviewActivity", "android.content.Context:com.renrifen.uav.entity.AlbumSliceBean:boolean", "context:bean:isCanDownload", "", "void"), 48);
        listStartJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.renrifen.uav.ui.main_common.activity.VideoAndImagePreviewActivity", "android.content.Context:java.util.List:boolean", "context:urls:isCanDownload", "", "void"), 55);
        indexedStartJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.renrifen.uav.ui.main_common.activity.VideoAndImagePreviewActivity", "android.content.Context:java.util.List:int:boolean", "context:urls:index:isCanDownload", "", "void"), 60);
    }

    /**
     * Proceeds to the indexed overload with index 0. That call runs its own guard, and its
     * four-argument key differs from the three-argument key just stored, so the check that led
     * here does not block it.
     */
    public static final void listStartFromZero(Context context, List<AlbumSliceBean> urls, boolean isCanDownload, JoinPoint joinPoint) {
        start(context, urls, 0, isCanDownload);
    }

    /**
     * Builds a key from the declaring type, the method name and each argument's string form, such
     * as ...VideoAndImagePreviewActivity.start(ctx, [a, b], true). A list argument prints as its
     * elements in brackets, so the same list contents give the same key.
     */
    public static final void listStartFromZeroAround(Context context, List<AlbumSliceBean> urls, boolean isCanDownload, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        String key = signature.getDeclaringType().getName() + "." + signature.getName();
        StringBuilder builder = new StringBuilder(key);
        builder.append("(");
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        for (int nIndex = 0; nIndex < length; nIndex++) {
            Object obj = args[nIndex];
            if (nIndex != 0) {
                builder.append(", ");
            }
            builder.append(obj);
        }
        builder.append(")");
        key = builder.toString();

        long currentTime = System.currentTimeMillis();
        // The call is dropped only when both tests hold. For example, if value() is 500, a repeat
        // with the same arguments 300 ms later is dropped, while a repeat after 600 ms, or one
        // with any different argument, goes through.
        if (currentTime - SingleClickAspect.ajc$inlineAccessFieldGet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTime(singleClickAspect) < singleClick.value() && key.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTag(singleClickAspect))) {
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", singleClick.value(), key);
        } else {
            // Time and key are stored before proceeding, so the nested start call made next sees
            // this key as the last one.
            SingleClickAspect.ajc$inlineAccessFieldSet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTime(singleClickAspect, currentTime);
            SingleClickAspect.ajc$inlineAccessFieldSet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTag(singleClickAspect, key);
            listStartFromZero(context, urls, isCanDownload, proceedingJoinPoint);
        }
    }

    /**
     * Builds a one-item ArrayList around the bean and re-enters the list overload, which runs its
     * own guard.
     */
    public static final void startSingleBean(Context context, AlbumSliceBean bean, boolean isCanDownload, JoinPoint joinPoint) {
        ArrayList<AlbumSliceBean> imageData = new ArrayList<>(1);
        imageData.add(bean);
        start(context, imageData, isCanDownload);
    }

    /**
     * Same guard as listStartFromZeroAround, keyed on the single bean's string form instead of a
     * list.
     */
    public static final void startSingleBeanAround(Context context, AlbumSliceBean bean, boolean isCanDownload, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        String tag = signature.getDeclaringType().getName() + "." + signature.getName();
        StringBuilder builder = new StringBuilder(tag);
        builder.append("(");
        Object[] args = proceedingJoinPoint.getArgs();
        int len = args.length;
        for (int i = 0; i < len; i++) {
            Object arg = args[i];
            if (i != 0) {
                builder.append(", ");
            }
            builder.append(arg);
        }
        builder.append(")");
        tag = builder.toString();

        long time = System.currentTimeMillis();
        if (time - SingleClickAspect.ajc$inlineAccessFieldGet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTime(singleClickAspect) < singleClick.value() && tag.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTag(singleClickAspect))) {
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", singleClick.value(), tag);
        } else {
            SingleClickAspect.ajc$inlineAccessFieldSet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTime(singleClickAspect, time);
            SingleClickAspect.ajc$inlineAccessFieldSet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTag(singleClickAspect, tag);
            startSingleBean(context, bean, isCanDownload, proceedingJoinPoint);
        }
    }

    /**
     * A null or empty list returns without starting anything. A list of more than 2000 items is
     * reduced to the single item at index before it goes into the extras.
     */
    public static final void launchPreview(Context context, List<AlbumSliceBean> urls, int index, boolean isCanDownload, JoinPoint joinPoint) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, VideoAndImagePreviewActivity.class);
        if (urls.size() > 2000) {
            urls = Collections.singletonList(urls.get(index));
        }
        // initData casts the extra back to ArrayList, so any other List, including the
        // singletonList above, is copied into one.
        if (urls instanceof ArrayList) {
            intent.putExtra(IMAGE_LIST_KEY, (ArrayList<AlbumSliceBean>) urls);
        } else {
            intent.putExtra(IMAGE_LIST_KEY, new ArrayList<>(urls));
        }
        intent.putExtra(IMAGE_INDEX_KEY, index);
        // A context that is not an Activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is
        // needed for startActivity to work from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(IS_CAN_DOWNLOAD_KEY, isCanDownload);
        context.startActivity(intent);
    }

    /**
     * Same guard as the other Around methods, applied to the four-argument key that includes the
     * start index.
     */
    public static final void launchPreviewAround(Context context, List<AlbumSliceBean> urls, int index, boolean isCanDownload, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick singleClick) {
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        String key = signature.getDeclaringType().getName() + "." + signature.getName();
        StringBuilder sb = new StringBuilder(key);
        sb.append("(");
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        for (int i = 0; i < length; i++) {
            Object arg = args[i];
            boolean comma = (i != 0);
            if (comma) {
                sb.append(", ");
            }
            sb.append(arg);
        }
        sb.append(")");
        key = sb.toString();

        long now = System.currentTimeMillis();
        if (now - SingleClickAspect.ajc$inlineAccessFieldGet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTime(singleClickAspect) < singleClick.value() && key.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTag(singleClickAspect))) {
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", singleClick.value(), key);
        } else {
            SingleClickAspect.ajc$inlineAccessFieldSet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTime(singleClickAspect, now);
            SingleClickAspect.ajc$inlineAccessFieldSet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTag(singleClickAspect, key);
            launchPreview(context, urls, index, isCanDownload, proceedingJoinPoint);
        }
    }

    // 不经包装地重新抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable, checked ones included, leaves
        // unwrapped. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...), so the compiler treats the catch block as ending there.
        throw (T) thrown;
    }
}
