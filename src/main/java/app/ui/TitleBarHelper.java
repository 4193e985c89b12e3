/*
 * Default methods that read and update the TitleBar returned by the implementer's getTitleBar;
 * each setter does nothing and each getter returns an empty title or a null icon when that is
 * null. findTitleBar searches a view tree depth-first to locate one. Empty OnTitleBarListener
 * callbacks let implementers override only the clicks they need.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 *  标题栏辅助类
 */
public interface TitleBarHelper  extends OnTitleBarListener {

    /**
     * 获得标题栏对象
     */
    @Nullable
    TitleBar getTitleBar();

    /**
     * 查找标题栏
     */
    default TitleBar findTitleBar(ViewGroup viewGroup) {
        // A null root gives null rather than an exception.
        if (viewGroup == null) {
            return null;
        }
        TitleBar titleBar;
        // Children are scanned in index order and a ViewGroup is searched fully before its later
        // siblings, so for children [LinearLayout holding a TitleBar, TitleBar] the nested one is
        // returned.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TitleBar) {
                return (TitleBar) view;
            } else if (view instanceof ViewGroup) {
                titleBar = findTitleBar((ViewGroup) view);
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    /**
     * 获取标题栏的标题
     */
    default CharSequence getTitleText() {
        // getTitleBar is called twice, so it should return the same object on each call.
        if (getTitleBar() != null) {
            return getTitleBar().getTitle();
        } else {
            // An empty string, not null, is returned when there is no title bar.
            return "";
        }
    }

    /**
     * 获取标题栏右边标题
     */
    default CharSequence getRightTitle() {
        if (getTitleBar() != null) {
            return getTitleBar().getRightTitle();
        } else {
            return "";
        }
    }

    /**
     * 获取标题栏左边图标
     */
    @Nullable
    default Drawable getLeftIcon() {
        if (getTitleBar() != null) {
            return getTitleBar().getLeftIcon();
        } else {
            return null;
        }
    }

    /**
     * 获取标题栏右边图标
     */
    @Nullable
    default Drawable getRightIcon() {
        if (getTitleBar() != null) {
            return getTitleBar().getRightIcon();
        } else {
            return null;
        }
    }

    /**
     * 设置标题栏的标题
     */
    default void setTitle(@StringRes int titleId) {
        if (getTitleBar() != null) {
            // The string is resolved through the title bar's resources and then passed to the
            // CharSequence overload.
            setTitle(getTitleBar().getResources().getString(titleId));
        }
    }

    /**
     * 设置标题栏的标题
     */
    default void setTitle(CharSequence title) {
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    /**
     * 设置标题中的文本重心
     *
     */
    default void setTitleGravity(int gravity) {
        if (getTitleBar() != null) {
            getTitleBar().setTitleGravity(gravity);
        }
    }

    /**
     * 设置标题文本颜色
     *
     */
    default void setTitleColor(int textColor) {
        if (getTitleBar() != null) {
            getTitleBar().setTitleColor(textColor);
        }
    }

    /**
     * 设置标题栏左标题
     */
    default void setLeftTitle(CharSequence title) {
        if (getTitleBar() != null) {
            getTitleBar().setLeftTitle(title);
        }
    }

    /**
     * 设置标题栏右标题
     */
    default void setRightTitle(CharSequence title) {
        if (getTitleBar() != null) {
            getTitleBar().setRightTitle(title);
        }
    }

    /**
     * 设置标题栏左边图标
     */
    default void setLeftIcon(Drawable icon) {
        if (getTitleBar() != null) {
            getTitleBar().setLeftIcon(icon);
        }
    }

    /**
     * 设置标题栏右边图标
     */
    default void setRightIcon(Drawable icon) {
        if (getTitleBar() != null) {
            getTitleBar().setRightIcon(icon);
        }
    }

    /**
     * 设置标题栏左边图标
     */
    default void setLeftIconResource(int id) {
        if (getTitleBar() != null) {
            // The resource id goes to TitleBar's int overload of setLeftIcon, so the id is
            // resolved there.
            getTitleBar().setLeftIcon(id);
        }
    }

    /**
     * 设置标题栏右边图标
     */
    default void setRightIconResource(int id) {
        if (getTitleBar() != null) {
            getTitleBar().setRightIcon(id);
        }
    }

    /**
     * Left, title and right clicks do nothing unless the implementer overrides them.
     */
    @Override
    default void onLeftClick(TitleBar titleBar) {

    }

    @Override
    default void onTitleClick(TitleBar titleBar) {

    }

    @Override
    default void onRightClick(TitleBar titleBar) {

    }
}
