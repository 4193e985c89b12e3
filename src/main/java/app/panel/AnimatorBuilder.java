/*
 * Declares a fluent builder for panel animations: every method except createAnimator and the two
 * getters returns the builder, so calls can be chained. createAnimator yields a ValueAnimator
 * toward an int target.
 */
package app.panel;

import android.animation.Animator;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import app.option.OptionState;

public interface AnimatorBuilder {

    AnimatorBuilder addAnimator(Animator animator, boolean abort);

    AnimatorBuilder addAnimatorFirst(Animator animator, boolean abort);

    ValueAnimator createAnimator(int target);

    /**
     * Several setters take a PanelController, whose onAnimatorBuilt callback in turn receives an
     * AnimatorBuilder.
     */
    AnimatorBuilder setTarget(@NonNull PanelController controller, boolean immediately);

    AnimatorBuilder setState(@NonNull OptionState state);

    AnimatorBuilder setFraction(float fraction);

    AnimatorBuilder setDelay(int delay);

    AnimatorBuilder setAnimated(boolean animated);

    AnimatorBuilder setPivot(@NonNull PanelController controller);

    AnimatorBuilder setOffset(@NonNull PanelController controller,
                              int offset);

    AnimatorBuilder reset();

    AnimatorBuilder setSpeed(int speed, boolean half);

    AnimatorBuilder attachPanel(@NonNull PanelController controller, boolean reset);

    /**
     * Both accessors are declared non-null, tying the builder to one GestureHandler and one
     * PanelBuilder.
     */
    @NonNull
    GestureHandler getGestureHandler();

    @NonNull
    PanelBuilder getBuilder();
}
