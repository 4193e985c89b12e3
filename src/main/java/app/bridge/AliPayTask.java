package app.bridge;

import com.renrifen.uav.ui.main_common.activity.AliPayActivity;

import app.base.BaseActivity;

import org.aspectj.lang.JoinPoint;

import zh.a_2;

/**
 * aspectj：AliPayTask
 */
public class AliPayTask extends a_2 {

    public AliPayTask(Object[] args) {
        super(args);
    }

    @Override
    public Object g(Object[] args) {
        // The array given to the constructor is positional. Its slots are cast in this order, so a
        // different order throws ClassCastException.
        AliPayActivity.launchPayActivity((BaseActivity) this.a[0], (String) this.a[1], (String) this.a[2],
                zh.e_2.l(this.a[3]), (JoinPoint) this.a[4]);
        return null;
    }
}
