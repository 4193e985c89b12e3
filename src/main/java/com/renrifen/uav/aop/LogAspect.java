/*
 * Around advice that wraps one call. It builds a Class.method label and logs it with the
 * arguments. It then runs the method through proceed and logs the elapsed milliseconds before
 * passing the result back.
 */
package com.renrifen.uav.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;

import java.util.Arrays;

import app.annotation.DebugLog;
import timber.log.Timber;

/**
 * Logs each call of a method annotated DebugLog, under the annotation's tag: the method and its
 * arguments on the way in, the time it took on the way out.
 */
public class LogAspect {

    private static final LogAspect INSTANCE = new LogAspect();

    public static LogAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, DebugLog log) throws Throwable {
        CodeSignature signature = (CodeSignature) joinPoint.getSignature();
        String method = signature.getDeclaringType().getSimpleName() + "." + signature.getName();
        // Timber.tag applies only to the next log call, so the tag is set again before the exit
        // line.
        Timber.tag(log.value());
        Timber.d("⇢ %s%s", method, Arrays.toString(joinPoint.getArgs()));
        long start = System.currentTimeMillis();
        // If the method throws, the exception passes through and no exit line is logged.
        Object result = joinPoint.proceed();
        Timber.tag(log.value());
        Timber.d("⇠ %s [%d ms]", method, System.currentTimeMillis() - start);
        return result;
    }
}
