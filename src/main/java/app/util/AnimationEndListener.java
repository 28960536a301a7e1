package app.util;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener for callers that only act when the animation ends (they override
 * onAnimationEnd).
 */
public abstract class AnimationEndListener extends AnimatorListenerAdapter {
}
