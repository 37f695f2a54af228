/*
 * Deliberately raises a chosen kind of Java failure to exercise the crash handlers. crash
 * dispatches on JavaCrashType to a private method, and three of these delegate to scenario classes
 * for proxy, null-pointer and out-of-memory failures.
 */
package com.brimemex.android.library.crashsdk.javacrash.test;

import com.brimemex.android.library.crashsdk.javacrash.test.nullpointer.NullPointerCrashTest;
import com.brimemex.android.library.crashsdk.javacrash.test.oom.OutOfMemoryCrashTest;
import com.brimemex.android.library.crashsdk.javacrash.test.proxy.ProxyTarget;
import com.brimemex.android.library.crashsdk.javacrash.test.proxy.ProxyTargetImpl;
import com.brimemex.android.library.crashsdk.javacrash.test.proxy.ReflectionCrashTest;

public enum JavaCrashExample {
  INSTANCE;
  
  /**
   * Each constant's name string equals its identifier.
   */
  public enum JavaCrashType {
    // 反射方式
    INVOCATION_TARGET_EXCEPTION("INVOCATION_TARGET_EXCEPTION"),
    UNDECLARED_THROWABLE_EXCEPTION("UNDECLARED_THROWABLE_EXCEPTION"),
    
    // Runtime. Exception
    NULL_POINTER_EXCEPTION("NULL_POINTER_EXCEPTION"),
    
    // Error
    OUT_OF_MEMORY_EXCEPTION("OUT_OF_MEMORY_EXCEPTION"),;
    
    private final String name;
    
    JavaCrashType(String name){
      this.name = name;
    }
    
    public String getName() {
      return name;
    }
  }
  
  /**
   * A null type throws NullPointerException at the switch.
   */
  public void crash(JavaCrashType type){
    switch (type){
      case INVOCATION_TARGET_EXCEPTION:
        crashInvocationTarget();
        break;
      case UNDECLARED_THROWABLE_EXCEPTION:
        crashUndeclaredThrowable();
        break;
        
      case NULL_POINTER_EXCEPTION:
        crashNullPointer();
        break;
        
      case OUT_OF_MEMORY_EXCEPTION:
        crashOutOfMemory();
        break;
    }
  }
  
  // 反射方式Crash
  private void crashInvocationTarget(){
    try {
      // execute is looked up on the ProxyTarget interface and invoked on an implementation;
      // JavaError later follows getCause through both wrappers to the target's own exception.
      ProxyTarget.class.getMethod("execute").invoke(new ProxyTargetImpl());
    } catch (ReflectiveOperationException e) {
      // the target's exception arrives wrapped in InvocationTargetException
      throw new RuntimeException(e);
    }
  }
  private void crashUndeclaredThrowable(){
    // Same target, but reached through a dynamic proxy whose handler itself invokes by reflection.
    new ReflectionCrashTest().test();
  }
  
  // Runtime. Exception
  private void crashNullPointer(){
    new NullPointerCrashTest().test();
  }
  
  // Error
  private void crashOutOfMemory(){
    new OutOfMemoryCrashTest().test();
  }
}
