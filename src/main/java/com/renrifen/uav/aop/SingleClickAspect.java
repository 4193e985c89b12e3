/*
 * Keeps one record, the time and tag of the last call it let through, in the single instance from
 * aspectOf, so every annotated method shares it. The advice builds a tag and compares it with the
 * record. It then either returns without running the method or updates the record and proceeds.
 */
package com.renrifen.uav.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;

import app.annotation.SingleClick;
import timber.log.Timber;

/**
 * Guards methods annotated SingleClick against repeated taps. A call's tag is its class, method and
 * arguments; a call is dropped when it comes within the annotation's window after the last call
 * that ran and has the same tag. Any other call runs and becomes the one to compare with. The
 * woven methods inline this advice and reach the record through the ajc$ accessors.
 */
public class SingleClickAspect {

    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    private long mLastTime;

    private String mLastTag;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, SingleClick singleClick) throws Throwable {
        CodeSignature signature = (CodeSignature) joinPoint.getSignature();
        StringBuilder builder = new StringBuilder(signature.getDeclaringType().getName() + "." + signature.getName()).append("(");
        Object[] args = joinPoint.getArgs();
        // Arguments are joined by their toString values, so a tap on an item that prints
        // differently gets a different tag and is not dropped.
        for (int i = 0; i < args.length; i++) {
            if (i != 0) {
                builder.append(", ");
            }
            builder.append(args[i]);
        }
        String tag = builder.append(")").toString();
        long now = System.currentTimeMillis();
        // Example with a 500 ms window: a call at 1000 ms runs and is recorded. The same tag at
        // 1300 ms is dropped, and the record stays at 1000. Another call at 1600 ms then runs.
        if (now - mLastTime < singleClick.value() && tag.equals(mLastTag)) {
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", singleClick.value(), tag);
            return;
        }
        // The record is updated before proceed, so a call made from within the method already
        // compares against this one.
        mLastTime = now;
        mLastTag = tag;
        joinPoint.proceed();
    }

    /**
     * Static getters and setters that read and write the record fields of the given instance from
     * outside the class.
     */
    public static long ajc$inlineAccessFieldGet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void ajc$inlineAccessFieldSet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect, long value) {
        aspect.mLastTime = value;
    }

    public static String ajc$inlineAccessFieldGet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect) {
        return aspect.mLastTag;
    }

    public static void ajc$inlineAccessFieldSet$com_renrifen_uav_aop_SingleClickAspect$com_renrifen_uav_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect, String value) {
        aspect.mLastTag = value;
    }
}
