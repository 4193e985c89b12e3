package app.bridge;

import android.content.Context;

import com.renrifen.uav.ui.main_common.activity.BrowserActivity;

import org.aspectj.lang.JoinPoint;

import zh.a_2;

/**
 * aspectj：BrowserTask
 */
public class BrowserTask extends a_2 {

    public BrowserTask(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) throws NoSuchMethodException {
        // Slots are context, two strings, then the join point. A different order in the
        // constructor array throws ClassCastException.
        BrowserActivity.startChecked((Context) this.a[0], (String) this.a[1], (String) this.a[2], (JoinPoint) this.a[3]);
        return null;
    }
}
