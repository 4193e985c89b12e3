/*
 * Lists the files that the Wi-Fi transfer page saved for the current user, and lets each row be
 * swiped to delete it. initData loads the records on a ThreadPool thread into the entities field.
 * refreshList then runs on the UI thread and either shows the empty page or hands the list to the
 * adapter. Deleting a row removes it from entities and the adapter, deletes the file on disk when
 * it exists, and removes the database record in the background. After that, the empty page is
 * shown if no rows are left.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.renrifen.uav.R;
import com.renrifen.uav.db.RecentFileDaoDataBase;
import com.renrifen.uav.entity.RecentFileDbEntity;
import com.renrifen.uav.widget.StatusLayout;

import app.ui.StatusPageHelper;

import app.ui.adapter.RecentFileAdapter;

import base.BaseActivity;

import app.common.LogUtils;
import app.common.UserSettings;

import concurrent.ThreadPool;

import app.support.SpacingItemDecoration;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * @desc: 最近传输文件列表
 */
public class RecentTransmitFileActivity extends BaseActivity implements StatusPageHelper {

    public static final String TAG = "WifiFileTransmitActivity";
    public RecentFileAdapter adapter;
    public StatusLayout statusLayout;
    /**
     * Filled by loadRecentFiles; deleteFile removes items from it by adapter position, so its
     * order must match the adapter's rows.
     */
    public List<RecentFileDbEntity> entities;


    @Override
    public int getLayoutId() {
        return R.layout.follow_shoot_activity_recent_transmit_file;
    }

    @Override
    public void initView() {
        statusLayout = findViewById(R.id.status_layout);
        SwipeRecyclerView swipeRecyclerView = findViewById(R.id.recycle);
        swipeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecentFileAdapter(this);
        swipeRecyclerView.addItemDecoration(new SpacingItemDecoration(this, 4));
        swipeRecyclerView.setSwipeMenuCreator(menuCreator);
        swipeRecyclerView.setOnItemMenuClickListener(this::onDeleteClick);
        swipeRecyclerView.setAdapter(adapter);

    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void initData() {
        // The database read runs off the main thread.
        ThreadPool.getExecutor().execute(this::loadRecentFiles);
    }


    // 加载最近传输文件列表
    private void loadRecentFiles() {
        String userId = UserSettings.getInstance().getUserId();
        // Reads only the current user's records that carry the environment value 2.
        entities = RecentFileDaoDataBase.getDao(this).getByEnvAndUser(userId, 2);
        // The list and views are touched only on the UI thread.
        runOnUiThread(this::refreshList);
    }

    /**
     * 刷新
     */
    private void refreshList() {
        // A null result and an empty one both show the empty page.
        if (entities == null || entities.size() <= 0) {
            //没有数据
            showEmptyText("暂无文件");
        } else {
            //有数据,显示列表
            statusLayout.hide();
            adapter.setData(entities);
        }
    }


    /**
     * Called for each row, so every row gets the same single delete item on its right side.
     */
    public final SwipeMenuCreator menuCreator = this::buildDeleteMenu;

    private void buildDeleteMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setWidth(getResources().getDimensionPixelSize(R.dimen.dp_80));
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        deleteItem.setText("删除");
        deleteItem.setTextSize(14);
        deleteItem.setTextColor(Color.WHITE);
        deleteItem.setBackgroundColor(Color.parseColor("#FF6D6D"));
        rightMenu.addMenuItem(deleteItem);
    }

    /**
     * 菜单点击事件
     */
    private void onDeleteClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        // The swipe menu is closed before its row is removed.
        menuBridge.closeMenu();
        RecentFileDbEntity entity = adapter.getItem(adapterPosition);
        deleteFile(adapterPosition, entity);
    }

    /**
     * Runs on the UI thread and works in a set order: the list row goes first, then the file, then
     * the database record on an AsyncTask thread. An empty path or a file that is already gone
     * skips only the disk step.
     */
    public final void deleteFile(int position, RecentFileDbEntity entity) {
        LogUtils.logDebug(TAG, "删除文件:" + new Gson().toJson(entity));
        //1.删除列表数据
        entities.remove(position);
        adapter.notifyItemRemoved(position);
        //2.判断文件是否存在,存在删除文件
        if (!TextUtils.isEmpty(entity.filePath)) {
            File file = new File(entity.filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        //3.删除数据库记录
        AsyncTask.execute(() -> deleteFromDatabase(entity));

    }

    /**
     * 删除数据库记录
     */
    private void deleteFromDatabase(RecentFileDbEntity entity) {
        RecentFileDaoDataBase.getDao(this).deleteByFileFlag(entity.fileFlag);
        // Back on the UI thread, the empty page appears once the last row has been deleted.
        runOnUiThread(this::showEmptyStatus);
    }

    /**
     * 显示列表是否为null
     */
    private void showEmptyStatus() {
        if (entities == null || entities.size() == 0) {
            showEmptyText("暂无文件");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's video frame retriever is let go with the page
        try {
            // release() can throw IOException, which is only printed.
            adapter.retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
