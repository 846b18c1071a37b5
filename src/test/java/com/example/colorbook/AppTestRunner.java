package com.example.colorbook;

import javax.inject.Named;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.inject.Injector;

/**
 * Robolectric as the app's host: like Android, it installs the manifest's content providers (androidx.startup's
 * InitializationProvider, which initialises WorkManager and ProcessLifecycleOwner, and the others) before the
 * Application's onCreate runs.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static final Injector INJECTOR = defaultInjector()
            .bind(AndroidSandbox.TestEnvironmentSpec.class, new AndroidSandbox.TestEnvironmentSpec(Environment.class))
            .build();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
    }

    public static class Environment extends AndroidTestEnvironment {
        public Environment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
            super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
            setInstallContentProviders(true);
        }
    }
}
