/*
 * A JUnit runner that builds Robolectric's class-loader configuration with the org.apache.http
 * package and SSLSocketFactory left out of Robolectric's own loading, so those classes come from
 * the parent class loader, where httpclient 4.5 sits on the test classpath.
 */
package com.solvito.test;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner for this app. android-all 15 keeps 17 old org.apache.http classes that
 * Robolectric loads before httpclient 4.5; the app's HttpClient calls need httpclient's own.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's default configuration for this test method and only adds the
        // two exclusions, so all other sandbox settings stay as they are.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }
}
