/*
 * Calls SingleClickAspect's around advice directly, with a join point built the way woven code
 * builds one, on tap, which records each position it gets. guardedTap wraps one call: the
 * closure's run stands in for the method body and the annotation is read from tap. The test makes
 * two quick calls with 3 and one with 4 and expects the repeat to be dropped.
 */
package com.renrifen.uav.aop;

import static org.junit.Assert.assertEquals;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.annotation.SingleClick;

/** The single-click guard around a method annotated SingleClick. */
public class SingleClickAspectTest {

    private final List<Integer> taps = new ArrayList<>();

    @SingleClick
    public void tap(int position) {
        taps.add(position);
    }

    /** Runs tap(position) the way woven code does: through the aspect's advice. */
    private void guardedTap(JoinPoint.StaticPart staticPart, int position) throws Throwable {
        // The join point's this and target are both the test, and position is its only argument,
        // so the advice can tell a call with 3 from one with 4.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, position);
        // When the advice proceeds, the closure's run is what executes: it calls tap directly, so
        // a dropped call never reaches taps.
        AroundClosure closure = new AroundClosure(new Object[]{joinPoint}) {
            @Override
            public Object run(Object[] state) {
                tap(position);
                return null;
            }
        };
        // The advice takes the annotation as a parameter, so it is read from tap by reflection;
        // getMethod finds tap because tap is public.
        SingleClick singleClick = getClass().getMethod("tap", int.class).getAnnotation(SingleClick.class);
        SingleClickAspect.aspectOf().aroundJoinPoint(closure.linkClosureAndJoinPoint(), singleClick);
    }

    @Test
    public void secondTapWithinTheWindowIsDroppedAndAnotherArgumentGoesThrough() throws Throwable {
        Factory factory = new Factory("SingleClickAspectTest.java", SingleClickAspectTest.class);
        // The static part describes tap as a method-execution with public modifiers ("1"), one int
        // parameter named position and a void return.
        JoinPoint.StaticPart staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "tap",
                SingleClickAspectTest.class.getName(), "int", "position", "", "void"), 1);
        guardedTap(staticPart, 3);
        guardedTap(staticPart, 3);
        guardedTap(staticPart, 4);
        // Only the repeated 3 is dropped; 4 passes despite coming just as quickly.
        assertEquals(List.of(3, 4), taps);
    }
}
