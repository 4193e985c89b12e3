/*
 * Wraps a deferred call to BrowserActivity.startWithCheckNet as an AspectJ AroundClosure, holding
 * its arguments until run.
 */
package app.bridge;

import android.content.Context;

import com.renrifen.uav.ui.main_common.activity.BrowserActivity;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * aspectj：BrowserTask
 */
public class BrowserTask extends AroundClosure {

    public BrowserTask(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        // The held state must be Context, two Strings and a JoinPoint in that order, or the casts
        // fail.
        BrowserActivity.startWithCheckNet((Context) this.state[0], (String) this.state[1], (String) this.state[2], (JoinPoint) this.state[3]);
        return null;
    }
}
