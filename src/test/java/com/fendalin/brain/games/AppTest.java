package com.fendalin.brain.games;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Robolectric's frames advance its clock by themselves, so the pack grid's pulse, which starts again
 * whenever it ends, would keep the looper busy for ever: here an inflated animator pauses when it starts a 21st time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.BoundedAnimatorInflater.class)
public abstract class AppTest {
    @Implements(AnimatorInflater.class)
    public static class BoundedAnimatorInflater {
        @Implementation
        protected static Animator loadAnimator(Context context, int id) {
            Animator animator = reflector(InflaterReflector.class).loadAnimator(context, id);
            animator.addListener(new AnimatorListenerAdapter() {
                private int starts;

                @Override
                public void onAnimationStart(Animator animation) {
                    if (++starts > 20) {
                        animation.pause();
                    }
                }
            });
            return animator;
        }
    }

    @ForType(AnimatorInflater.class)
    interface InflaterReflector {
        @Static
        @Direct
        Animator loadAnimator(Context context, int id);
    }
}
