/*
 * Runs the floater's 200 ms appear and disappear animations. Alpha and both scale axes animate
 * together with an ease-in-out curve, from 0 to 1 when showing and from 1 to 0 when hiding, and
 * the given Action runs when the set finishes.
 */
package com.valmelor.globalsdk.plugin.login.floater;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

class FloaterAnimationUtils {

    static void doShowAnimator(View target, Action end) {
        AnimatorSet alphaAnimator = new AnimatorSet();
        alphaAnimator.setDuration(200);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // onAnimationEnd also fires when the set is cancelled, so the end action runs in both
        // cases.
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.apply();
            }
        });
        // The three property animators start together; the set's duration and interpolator are
        // applied to each of them.
        alphaAnimator.playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(target, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 0f, 1f));
        alphaAnimator.setTarget(target);
        alphaAnimator.start();
    }

    static void doHideAnimator(View target, Action end) {
        AnimatorSet alphaAnimator = new AnimatorSet();
        alphaAnimator.setDuration(200);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.apply();
            }
        });
        // Mirror of the show animation; the view ends fully transparent at scale 0 but stays
        // attached to its parent or window.
        alphaAnimator.playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(target, "scaleX", 1f, 0f),
                ObjectAnimator.ofFloat(target, "scaleY", 1f, 0f));
        alphaAnimator.setTarget(target);
        alphaAnimator.start();
    }
}
