/*
 * Holds one shared set of animation timing values: a transition duration and two animation scales.
 * getInstance lazily creates the single instance on first call. Each setter only raises its value
 * unless force is true, and returns the shared instance so calls can be chained. For example, with
 * a duration of 0.5, setTransitionDuration(0.3f, false) keeps 0.5, while
 * setTransitionDuration(0.3f, true) sets 0.3.
 */
package com.pelrorex.big.models;

public class AnimationSetting {
    private static AnimationSetting mInstance;
    private float transitionDuration;
    private float windowAnimationScale;
    private float transitionAnimationScale;

    private AnimationSetting(){}

    public static AnimationSetting getInstance() {
        if(mInstance == null) {
            mInstance = new AnimationSetting();
        }
        return mInstance;
    }

    public float getTransitionDuration() {
        return transitionDuration;
    }

    /**
     * Fields start at 0, so the first non-forced call with a positive value always takes effect.
     */
    public AnimationSetting setTransitionDuration(float transitionDuration, boolean force) {
        if(this.transitionDuration < transitionDuration || force) {
            this.transitionDuration = transitionDuration;
        }
        return mInstance;
    }

    public float getWindowAnimationScale() {
        return windowAnimationScale;
    }

    public AnimationSetting setWindowAnimationScale(float windowAnimationScale, boolean force) {
        if (this.windowAnimationScale < windowAnimationScale || force) {
            this.windowAnimationScale = windowAnimationScale;
        }
        return mInstance;
    }

    public float getTransitionAnimationScale() {
        return transitionAnimationScale;
    }

    public AnimationSetting setTransitionAnimationScale(float transitionAnimationScale, boolean force) {
        if(this.transitionAnimationScale < transitionAnimationScale || force) {
            this.transitionAnimationScale = transitionAnimationScale;
        }return mInstance;
    }
}
