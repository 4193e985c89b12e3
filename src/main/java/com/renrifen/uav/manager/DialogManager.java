/*
 * Keeps one dialog queue per LifecycleOwner so that only the head of the queue is on screen at a
 * time. show enqueues a dialog and displays the head if it is not yet showing. When a displayed
 * dialog reports its dismissal, it is dropped and the first queued dialog that is not showing is
 * displayed next. Instances live in a static map keyed by owner; when the owner's lifecycle
 * reaches ON_DESTROY, the instance is removed from the map and its queue is cleared.
 */
package com.renrifen.uav.manager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.annotation.NonNull;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多个Dialog在同一个界面弹出，互斥
 */
public final class DialogManager implements LifecycleEventObserver, BaseDialog.OnDismissListener {
    /** 管理者集合 */
    private static final HashMap<LifecycleOwner, DialogManager> managers = new HashMap<>();
    /**
     * Lazily creates one manager per owner. Later calls with the same owner return the same
     * instance until ON_DESTROY removes it from the map.
     */
    public static DialogManager getInstance(LifecycleOwner owner) {
        DialogManager manager = managers.get(owner);
        if (manager == null) {
            manager = new DialogManager(owner);
            managers.put(owner, manager);
        }
        return manager;
    }

    /** 对话框队列 */
    private final List<BaseDialog> dialogQueue;
    public DialogManager(LifecycleOwner owner) {

        this.dialogQueue = new ArrayList<>();

        // 监听宿主的生命周期
        owner.getLifecycle().addObserver(this);
    }
    public void dismissAll() {
        // 如果当前队列为空，则不执行下面的代码
        if (dialogQueue.isEmpty()) {
            return;
        }
        // 将集合中的第一个 Dialog 关闭掉
        BaseDialog dialog = dialogQueue.get(0);
        // Only the head can be on screen, so only it is dismissed. The listener is detached first
        // so that this dismissal does not run onDialogDismissed and show the next queued dialog
        // while the queue is being cleared.
        if (dialog.isShowing()) {
            dialog.removeOnDismissListener(this);
            dialog.dismiss();
        }
        dialogQueue.clear();
    }
    public void show(BaseDialog dialog) {

        if (dialog == null || dialog.isShowing()) {
            throw new IllegalStateException("are you ok?");
        }

        // Dialog 入队
        dialogQueue.add(dialog);

        // 获取第一个元素，但是不从集合中移除
        dialog = dialogQueue.get(0);
        if (!dialog.isShowing()) {
            dialog.setOnDismissListener(this);
            dialog.show();
        }
    }
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {

        switch (event) {
            case ON_DESTROY:
                // 移除这个管理对象
                managers.remove(source);
                // 解除监听宿主的生命周期
                source.getLifecycle().removeObserver(this);
                // 将对话框集合中的 Dialog 关闭掉
                dismissAll();
                break;
            default:
                break;
        }
    }
    @Override
    public void onDialogDismissed(BaseDialog dialog) {

        // 不再监听当前对话框的事件
        dialog.removeOnDismissListener(this);

        // 从队列中移除当前的 Dialog
        dialogQueue.remove(dialog);

        // 当前对话框关闭完成，显示对话框队列中的下一个对话框
        for (BaseDialog baseDialog : dialogQueue) {
            // Example: the queue is [A, B, C] with A showing. When A is dismissed, the queue
            // becomes [B, C], B is shown and C waits.
            if (!baseDialog.isShowing()) {
                baseDialog.setOnDismissListener(this);
                baseDialog.show();
                break;
            }
        }
    }
}
