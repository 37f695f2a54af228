package com.evdavan.sdk.ui.login;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the WeChat SDK rewritten by its instrumentation too: its classes carry no
 * stack map frames and only verify once rewritten.
 */
public class LoginTestRunner extends RobolectricTestRunner {

    public LoginTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("com.tencent.mm")
                .build();
    }
}
