package com.example.colorbook;

import androidx.core.content.FileProvider;
import app.telmefen.SdkState;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Map;
import javax.inject.Named;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.inject.Injector;
import stubserver.StubServer;

/**
 * Robolectric as the app's host: like Android, it installs the manifest's content providers (androidx.startup's
 * InitializationProvider, which initialises WorkManager and ProcessLifecycleOwner, and the others) before the
 * Application's onCreate runs. Every app runs against the servers' replacement in stubs/, started before the first
 * app, whichever test class comes first. Each test's app is a new process on Android, but here the SDKs' singletons
 * carry over: after a test, the Dora SDK's start (client registration, then its config fetch) is left to finish
 * before the next app takes that state over. Before each app, it gives what a device gives (see
 * setUpApplicationState).
 */
public class AppTestRunner extends RobolectricTestRunner {

    /**
     * Swaps Robolectric's default test environment for Environment below; one injector serves
     * every test class.
     */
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
            try {
                // In the constructor, so the server is up before any test class's first app,
                // whatever the order.
                StubServer.start();
            } catch (IOException e) {
                // A failed start fails the run at once instead of every request later.
                throw new UncheckedIOException(e);
            }
        }

        /**
         * What a device gives each new process: sounds that MediaPlayer can open, a public Pictures folder inside
         * external storage (which provider_paths.xml's external-path names), and FileProvider roots of this app.
         */
        @Override
        public void setUpApplicationState(String tmpDirName, Configuration configuration, AndroidManifest appManifest) {
            try {
                // FileProvider keeps each authority's path roots in the static sCache map. Left
                // alone, a new app would get roots built against the previous test's temp folders.
                Field roots = FileProvider.class.getDeclaredField("sCache");
                roots.setAccessible(true);
                ((Map<?, ?>) roots.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // Cleared before super, so the cache is empty when the new app's providers are
            // installed.
            super.setUpApplicationState(tmpDirName, configuration, appManifest);
            // Every source opens as 100 ms long, with no preparation delay.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
            // Pictures then lies inside external storage, where provider_paths.xml's external-path
            // can reach it.
            ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        }

        @Override
        public void resetState() {
            SdkState dora = SdkState.INSTANCE;
            // Waits at most 100 × 50 ms = 5 s, and only when dora holds a context. On time-out the
            // reset goes ahead rather than failing.
            for (int i = 0; dora.context != null && i < 100
                    && (!dora.handshakeDone || dora.configRequestTime == 0 || dora.fetchingConfig); i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set and stops waiting; the reset still runs.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            super.resetState();
        }
    }
}
