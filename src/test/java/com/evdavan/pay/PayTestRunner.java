package com.evdavan.pay;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with this part and its stand-in rewritten by its instrumentation too, so that their
 * clock (System.currentTimeMillis) is the one the tests move.
 */
public class PayTestRunner extends RobolectricTestRunner {

    public PayTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("com.evdavan.pay")
                .addInstrumentedPackage("standin")
                .build();
    }
}
