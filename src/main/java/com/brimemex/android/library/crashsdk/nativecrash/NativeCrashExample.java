/*
 * Triggers a chosen kind of native crash for testing. crash maps each NativeCrashType to the
 * static native method with the matching name. This class loads no library, so these methods work
 * only after other code has loaded the library that implements them; otherwise a call throws
 * UnsatisfiedLinkError.
 */
package com.brimemex.android.library.crashsdk.nativecrash;

public enum NativeCrashExample {
    INSTANCE;

    /**
     * A null type throws NullPointerException at the switch; every constant has its own case.
     */
    public void crash(NativeCrashType type) {
        switch (type) {
        case GRAMMAR_CRASH:
            grammarCrash();
            break;
        case OVER_FLOW_ERROR:
            overFlowError();
            break;
        case BAD_TYPE_ID:
            badTypeId();
            break;
        case INVALID_ARGUMENT:
            invalidArgument();
            break;
        case BAD_CAST:
            badCast();
            break;
        case BAD_ALLOC:
            badAlloc();
            break;
        case OUT_OF_MEMORY:
            outOfMemory();
            break;
        case OUT_OF_RANGE:
            outOfRange();
            break;
        case LENGTH_ERROR:
            lengthError();
            break;
        case RUNTIME_ERROR:
            runtimeError();
            break;
        case DIVIDE_ZERO:
            divideZero();
            break;
        case HEAP_OVER_FLOW:
            heapOverFlow();
            break;
        }
    }

    /**
     * Each constant's name string equals its identifier, as getName returns it.
     */
    public enum NativeCrashType {
        GRAMMAR_CRASH("GRAMMAR_CRASH"),
        OVER_FLOW_ERROR("OVER_FLOW_ERROR"),
        BAD_TYPE_ID("BAD_TYPE_ID"),
        INVALID_ARGUMENT("INVALID_ARGUMENT"),
        BAD_CAST("BAD_CAST"),
        BAD_ALLOC("BAD_ALLOC"),
        OUT_OF_MEMORY("OUT_OF_MEMORY"),
        OUT_OF_RANGE("OUT_OF_RANGE"),
        LENGTH_ERROR("LENGTH_ERROR"),
        RUNTIME_ERROR("RUNTIME_ERROR"),
        DIVIDE_ZERO("DIVIDE_ZERO"),
        HEAP_OVER_FLOW("HEAP_OVER_FLOW");

        private final String name;

        NativeCrashType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * JNI binds each method by this class's full name and the method name, so renaming or moving
     * either breaks the link.
     */
    public static native void grammarCrash();

    public static native void overFlowError();

    public static native void badTypeId();

    public static native void invalidArgument();

    public static native void badCast();

    public static native void badAlloc();

    public static native void outOfMemory();

    public static native void outOfRange();

    public static native void lengthError();

    public static native void runtimeError();

    public static native void divideZero();

    public static native void heapOverFlow();
}
