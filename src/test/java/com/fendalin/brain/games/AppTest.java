package com.fendalin.brain.games;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.AnimatorSet;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's frames advance its clock by themselves, so the pack grid's pulse, which starts again
 * whenever it ends, would keep the looper busy for ever: here an animation set starts at most 20 times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.BoundedAnimatorSet.class)
public abstract class AppTest {
    @Implements(AnimatorSet.class)
    public static class BoundedAnimatorSet {
        @RealObject
        private AnimatorSet realAnimatorSet;
        private int starts;

        @Implementation
        protected void start() {
            if (++starts <= 20) {
                reflector(AnimatorSetReflector.class, realAnimatorSet).start();
            }
        }
    }

    @ForType(AnimatorSet.class)
    interface AnimatorSetReflector {
        @Direct
        void start();
    }
}
