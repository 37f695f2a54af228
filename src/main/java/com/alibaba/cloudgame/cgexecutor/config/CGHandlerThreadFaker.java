/*
 * Decides a handler thread's strategy by matching its name against a whitelist of substrings. Any
 * match gives OPT_THREAD_STRATEGY (2), and no match gives DEFAULT_SYSTEM (-1).
 */
package com.alibaba.cloudgame.cgexecutor.config;

import com.alibaba.cloudgame.cgexecutor.common.Common;
import com.alibaba.cloudgame.cgexecutor.utils.ExecutorUtils;

import java.util.ArrayList;
import java.util.List;

public class CGHandlerThreadFaker implements ExecutorUtils.HandlerThreadFaker {

  private final List<String> mWhiteList = new ArrayList<>();

  public void addAll(List<String> whites){
    mWhiteList.addAll(whites);
  }

  @Override
  public int getFake(String threadName) {
    int count = Common.DEFAULT_SYSTEM;
    // The loop does not stop at the first hit, but the result is the same however many entries
    // match. An empty whitelist always yields -1.
    for (String s : mWhiteList){
      if (threadName.contains(s)){
        count = Common.OPT_THREAD_STRATEGY;
      }
    }
    if (CGThreadContext.sDebug) {
      String theadMsg = "CGHandlerThreadFaker threadName=" + threadName + " isFake: " + count;
    }
    return count;
  }
}
