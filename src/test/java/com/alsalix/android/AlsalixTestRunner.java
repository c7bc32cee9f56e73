package com.alsalix.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for the app's tests. android-all carries a few old org.apache.http classes
 * that clash with httpclient 4.5 (which the app's DefaultHttpClient calls need, over TLS too), so
 * the sandbox leaves that package to the test class path, where httpclient comes first.
 */
public class AlsalixTestRunner extends RobolectricTestRunner {

    public AlsalixTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
