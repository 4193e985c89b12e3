/*
 * Shows a draggable floating view over other apps for as long as the service exists: onCreate adds
 * it at the top-right corner and onDestroy removes it. Binding attaches the touch and click
 * listeners and returns a binder that exposes the service instance, so the view reacts to touches
 * only once a client has bound. Dragging moves the window by the finger's movement, and a tap
 * without movement opens ChatOnlineActivity in a new task.
 */
package com.renrifen.uav.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.renrifen.uav.R;
import com.renrifen.uav.ui.follow_shoot.activity.ChatOnlineActivity;

import androidx.annotation.Nullable;

import app.common.LogUtils;

public class ChatOnlineFloatService extends Service implements View.OnTouchListener {

    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private View floatView;
    /**
     * lastRawX and lastRawY hold the previous finger position for incremental moves. downX and
     * downY keep the press position so that, on release, the code can tell whether the touch was a
     * drag.
     */
    private int lastRawX ,lastRawY, downX, downY;
    /**
     * This is the value onTouch returns. It stays false until a release lands at least 1 px away
     * from the press point.
     */
    private boolean moved;

    public class FloatServiceBinder extends Binder {          //通过Binder让绑定方获取Service实例
        public ChatOnlineFloatService getService() {
            return ChatOnlineFloatService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.logDebug("ChatOnlineFloatService","onBind");
        // floatView already exists at this point because a service's onCreate runs before onBind.
        setupListeners();
        return new FloatServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addFloatView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logDebug("ChatOnlineFloatService","onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                lastRawX = (int) event.getRawX();  //按下时手指的x
                lastRawY = (int) event.getRawY(); //按下时手指的y
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();  //当前手指的x
                int rawY = (int) event.getRawY();  //当前手指的y
                // With Gravity.RIGHT, x counts leftwards from the right edge, so the change is
                // reversed for x. Example: a finger moving from raw x 500 to 520 lowers x by 20,
                // and the view moves 20 px right. y counts down from the top, so it follows the
                // finger directly.
                layoutParams.x = layoutParams.x + (lastRawX - rawX);    //更新x和y
                layoutParams.y = layoutParams.y+(rawY - lastRawY);
                windowManager.updateViewLayout(floatView, layoutParams);    //更新WindowManager中的悬浮按钮坐标
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                // Raw screen positions: the window follows the finger, so positions within the
                // view barely change during a drag.
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                if (Math.abs(downX - x) >= 1 || Math.abs(downY - y) >= 1) {
                    moved = true;
                }
                break;
            default:
                break;
        }
        // Returning true on the release of a drag consumes that event, so the view's own touch
        // handling does not turn it into a click. Down and move events return false and still
        // reach that handling.
        return moved;
    }

    private void addFloatView() {
        //获取WindowManager
        windowManager = (WindowManager) this.getApplicationContext().getSystemService(WINDOW_SERVICE);
        layoutParams = createLayoutParams(); //新建一个用来显示的LayoutParams
        layoutParams.gravity = Gravity.TOP| Gravity.RIGHT; //将悬浮窗初始的位置设置为右上角
        Context applicationContext = getApplicationContext();
        layoutParams.x = 0;
        layoutParams.y = getResources().getDimensionPixelSize(R.dimen.dp_200);
        LayoutInflater layoutInflater = LayoutInflater.from(applicationContext);
        floatView = layoutInflater.inflate(R.layout.follow_shoot_layout_chat_online_float_window, null); //inflate layout
        windowManager.addView(floatView, layoutParams); //将floatView按照layoutParams的属性添加到屏幕上
    }

    private LayoutParams createLayoutParams() {
        // Also stores the new params in the layoutParams field, which addFloatView then assigns
        // again with the same object.
        layoutParams = new LayoutParams();
        layoutParams.type=(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O?LayoutParams.TYPE_APPLICATION_OVERLAY: LayoutParams.TYPE_PHONE);
        // Not focusable and not touch-modal: the overlay takes no key focus, and touches outside
        // it go to the windows underneath.
        layoutParams.flags=LayoutParams.FLAG_NOT_TOUCH_MODAL|LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH|LayoutParams.FLAG_LAYOUT_IN_SCREEN|LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        return layoutParams;
    }
    private void setupListeners() {
        View view = floatView.findViewById(R.id.ll_view_float_window);
        view.setOnTouchListener(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatOnlineFloatService.this, ChatOnlineActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);          //设置activity的启动模式为FLAG_ACTIVITY_NEW_TASK，从Service中启动activity需要此标志
                startActivity(intent);
            }
        });

    }
}
