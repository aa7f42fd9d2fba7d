package com.evrirex.parentsmeeting;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Before each test, forgets the animation loads that lottie 2.8.0 keeps by cache key. It keeps
 * the loads of the null key too, and drops one only when its result is delivered on the main
 * looper; a load that is still running when a test ends has its delivery thrown away with that
 * test's looper, and from then on every later load without a key would get its animation.
 */
public class LottieTasksReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> factory = Class.forName("com.airbnb.lottie.LottieCompositionFactory", true,
                    Thread.currentThread().getContextClassLoader());
            Field tasks = factory.getDeclaredField("taskCache");
            tasks.setAccessible(true);
            ((Map<?, ?>) tasks.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
