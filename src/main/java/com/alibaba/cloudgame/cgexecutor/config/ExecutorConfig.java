/*
 * Global executor defaults: a keep-alive of 3000 ms and the strategy values that
 * CGThreadContext.Builder overwrites.
 */
package com.alibaba.cloudgame.cgexecutor.config;

public class ExecutorConfig {
  public static final long KEEP_ALIVE_TIME_MILLS = 3000;
  public static int sFake = 1;
  public static int sHandlerThreadFake = 1;
}
