package com.evdavan.pay;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with two more packages rewritten by its instrumentation: the WeChat SDK, whose
 * classes carry no stack map frames and only verify once rewritten (with frames), and this part and
 * its stand-in, so that their clock (System.currentTimeMillis) is the one the tests move.
 */
public class PayTestRunner extends RobolectricTestRunner {

    public PayTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("com.tencent.mm")
                .addInstrumentedPackage("com.evdavan.pay")
                .addInstrumentedPackage("standin")
                .build();
    }
}
