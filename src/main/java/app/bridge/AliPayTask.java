/*
 * Wraps a deferred call to AliPayActivity.launchPayActivity as an AspectJ AroundClosure, holding
 * the call's arguments until run is invoked.
 */
package app.bridge;

import com.renrifen.uav.ui.main_common.activity.AliPayActivity;

import base.BaseActivity;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * aspectj：AliPayTask
 */
public class AliPayTask extends AroundClosure {

    public AliPayTask(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // run ignores its args parameter and reads the held state array in fixed order; index 3 is
        // a boxed int unwrapped by Conversions.intValue.
        AliPayActivity.launchPayActivity((BaseActivity) this.state[0], (String) this.state[1], (String) this.state[2],
                Conversions.intValue(this.state[3]), (JoinPoint) this.state[4]);
        return null;
    }
}
