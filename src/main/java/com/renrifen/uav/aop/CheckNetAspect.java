/*
 * Holds the single aspect instance that aspectOf returns; the class keeps no state and has no
 * other members.
 */
package com.renrifen.uav.aop;

/**
 * The aspect of methods annotated NetCheck. Its network check is inlined by the weaving into each
 * such method, which only asks for the aspect's instance.
 */
public class CheckNetAspect {

    private static final CheckNetAspect INSTANCE = new CheckNetAspect();

    public static CheckNetAspect aspectOf() {
        return INSTANCE;
    }
}
