/*
 * Receives files from a camera over a socket opened to the hotspot address passed to start(), and
 * shows each transfer as a list row. initData starts a FileTransferThread with the address, the
 * port and the handler. That thread reports connection results and file-list batches as handler
 * messages, and reports progress through postProgressUpdate. updateProgress matches rows by file
 * flag. When a transfer reaches 100%, it has the media scanner index the file and saves a
 * RecentFileDbEntity so the recent-files page can list it. onDestroy releases SocketManager and
 * closes the thread's socket.
 */
package com.renrifen.uav.ui.follow_shoot.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrifen.uav.R;
import com.renrifen.uav.db.RecentFileDaoDataBase;
import com.renrifen.uav.entity.RecentFileDbEntity;
import com.renrifen.uav.entity.SocketFileTransmitEntity;

import app.ui.adapter.FileTransmitAdapter;

import base.BaseActivity;

import app.common.MediaTypes;
import app.common.LogUtils;
import app.common.UserSettings;

import concurrent.ThreadPool;

import app.support.SpacingItemDecoration;

import app.websocket.SocketManager;

import app.filetransfer.FileTransferThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @desc: wifi文件传输页面
 */
public class WifiFileTransmitActivity extends BaseActivity {
    public static final String TAG = "WifiFileTransmitActivity";
    public static final String KEY_IP_ADDRESS = "key_int_ip_address";
    public static final int PORT = 54321;
    /** Setting (a system property) with another port of the camera's file service, e.g. a test's. */
    public static final String PORT_SETTING = "uav.camera.port";
    public FileTransmitAdapter adapter;
    public String ipAddress;
    public FileTransferThread socketThread;

    public static void start(BaseActivity baseActivity, String ipAddress) {
        Intent intent = new Intent(baseActivity, WifiFileTransmitActivity.class);
        intent.putExtra(KEY_IP_ADDRESS, ipAddress);
        baseActivity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.follow_shoot_activity_wifi_file_transmit;
    }

    @Override
    public void initView() {
        ipAddress = getString(KEY_IP_ADDRESS);
        RecyclerView recycle = findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        recycle.addItemDecoration(new SpacingItemDecoration(this, 6));
        adapter = new FileTransmitAdapter(this);
        recycle.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Integer.getInteger reads the PORT_SETTING system property and falls back to 54321 when
        // the property is unset or not a valid integer.
        socketThread = new FileTransferThread(this, ipAddress, Integer.getInteger(PORT_SETTING, PORT), handler);
        socketThread.start();
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message, which the toasts and adapter changes need.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {

            switch (msg.what) {
                //socket连接失败
                case 1: {
                    LogUtils.logDebug(TAG, "长连接连接失败");
                    toast("热点已断开，请退出重试");
                    break;
                }
                case 0: {
                    //socket连接成功
                    LogUtils.logDebug(TAG, "长连接连接成功");
                    toast("热点已连接，等待文件传输");
                    break;
                }
                case 6: {
                    //文件列表数据更新
                    String msgBody = (String) msg.obj;
                    if (!TextUtils.isEmpty(msgBody)) {
                        LogUtils.logDebug(TAG, "长连接收到数据内容：" + msgBody);
                    }
                    // The body is parsed as a JSON array of transfer entities, which are inserted
                    // into the adapter starting at position 0.
                    List<SocketFileTransmitEntity> entities = new Gson().fromJson(msgBody, new TypeToken<List<SocketFileTransmitEntity>>() {
                    }.getType());
                    adapter.addData(0, entities);
                    break;
                }
                default:
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the activity's own teardown, SocketManager is released and then the transfer
        // thread's socket is closed.
        SocketManager.INSTANCE.release();
        socketThread.closeSocket();
    }

    public void postProgressUpdate(SocketFileTransmitEntity entity) {

        // May be called from any thread; the adapter is only changed on the UI thread.
        runOnUiThread(() -> updateProgress(entity));
    }

    /**
     * 更新列表
     */
    private void updateProgress(SocketFileTransmitEntity entity) {
        List<SocketFileTransmitEntity> entities = adapter.getData();
        // With no data yet, the loop finds nothing and the entity is appended as a new row.
        if (entities == null) {
            entities = new ArrayList<>();
        }
        boolean found = false;
        for (int i = 0; i < entities.size(); i++) {
            SocketFileTransmitEntity item = entities.get(i);
            // The first row with the same file flag takes the new progress, speed and path. For
            // example, updates of 40, 80 and 100 for one flag keep a single row, and only the
            // update at 100 is scanned and saved.
            if (item.getFileFlag() == entity.getFileFlag()) {
                found = true;
                item.setProgress(entity.getProgress());
                item.setSpeed(entity.getSpeed());
                item.setFilePath(entity.getFilePath());
                //传输百分比等于100%,存入数据库
                if (entity.getProgress() == 100) {
                    //刷新媒体
                    MediaScannerConnection.scanFile(this, new String[]{entity.getFilePath()}, null, WifiFileTransmitActivity::onScanCompleted);
                    //存入数据库
                    RecentFileDbEntity dbEntity = new RecentFileDbEntity(String.valueOf(item.getFileFlag()));
                    // This matches the 2 that RecentTransmitFileActivity passes to getByEnvAndUser.
                    dbEntity.appEnv = 2;
                    dbEntity.userId = UserSettings.getInstance().getUserId();
                    dbEntity.filePath = item.getFilePath();
                    dbEntity.fileName = item.getFileName();
                    dbEntity.fileSize = item.getFileSize();
                    // The record time is stored as local wall-clock text, to the second.
                    dbEntity.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis());
                    // 1 for names that MediaTypes.isImage accepts, 2 for any other file.
                    dbEntity.fileType = MediaTypes.isImage(item.getFileName()) ? 1 : 2;
                    // The insert runs on a ThreadPool thread, off the UI thread.
                    ThreadPool.getExecutor().execute(() -> saveRecentFile(dbEntity));

                }
                // Only this row is redrawn; the loop stops at the first match.
                adapter.notifyItemChanged(i);
                break;
            }
        }

        if (!found) {
            adapter.addItem(entity);
        }
    }

    /**
     * Called by the media scanner once indexing ends; it only logs the path.
     */
    public static void onScanCompleted(String path, Uri uri) {
        LogUtils.logDebug(TAG, "扫描完成:" + path);
    }


    private void saveRecentFile(RecentFileDbEntity dbEntity) {
        RecentFileDaoDataBase.getDao(this).insert(dbEntity);
    }
}
