/*
 * Captures uncaught Java crashes as stack-trace files and reports them. init creates the crash
 * directory and registers a listener with JavaCrashHook; when the hook fires, the listener
 * collects crash environment data and calls record with the JavaError the hook built. record
 * writes that error's stack trace to a .crash file named after the crash time. When both
 * environments were collected, it then passes that path to the superclass and writes the merged
 * environment JSON to a matching .env file. The crash type is reported through NetCoreAPI after
 * the save attempt, even a failed one.
 */
package com.brimemex.android.library.crashsdk.javacrash;

import android.text.TextUtils;

import app.util.CrashFileUtils;
import app.util.JsonUtils;
import app.util.TimeUtils;

import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import org.json.JSONException;

public final class JavaCrashHandler extends AbstractCrashHandler {

  // Java崩溃目录
  private File crashDir;

  // Java崩溃文件
  private File crashFile;

  private JavaCrashHandler() {
    super();
  }

  @Override
  public CrashType getCrashType() {

    return CrashType.JAVACRASH;
  }

  @Override
  public void init() {

    // 父类完成之后在初始化
    super.init();

    // 初始Java崩溃目录, 如果没有则创建相应的目录
    crashDir = new File(getCrashPath());
    // If mkdirs fails, createNewFile in record throws IOException, which is caught there, so the
    // crash is not saved.
    if (!crashDir.exists())
      crashDir.mkdirs();

    // 注册JavaCrashHook:拦截未捕获Java崩溃异常
    JavaCrashHook.getInstance().setListener(new JavaCrashHook.JavaErrorCallback() {
      @Override
      public void onJavaError(final JavaError javaError) {
        LOG.error("======== CrashSDK: Java Error ========");
        // 采集崩溃环境数据
        crashEnvironment.collect();
        LOG.debug("/JavaCrashHandler.onJavaCrash.crashEnv：" +
                crashEnvironment.toString());
        // filePath and thread are passed as null; record builds the path itself from the crash
        // timestamp.
        record(null, null, javaError);
      }
    });

  }

  @Override
  public void record(final String filePath, final Thread thread, final Throwable throwable) {
    com.brimemex.android.library.crashsdk.anr.AnrWatchdog.getInstance().interrupt();
    final StringBuilder fileName = new StringBuilder();
    boolean isSave = false;
    try {
      // The stored timestamp is in seconds, so 1,000 becomes 1,000,000 ms; a missing key throws
      // JSONException, which leaves isSave false.
      long crashTimestamp = crashEnvironment.toJson().getLong("crashTimestamp") * 1000;
      String crashTime = TimeUtils.getCurrentTime();
      String time = TimeUtils.formatDate(new Date(crashTimestamp));
      // An empty formatted time falls back to the current time string.
      if (!TextUtils.isEmpty(time)) {
        fileName.append(crashDir).append(File.separator).append(time);
      } else {
        fileName.append(crashDir).append(File.separator).append(crashTime);
      }
      fileName.append(".crash");
      crashFile = new File(fileName.toString());
      if (!crashFile.exists()) {
        boolean result = crashFile.createNewFile();
        LOG.debug("/JavaCrashHandler.record.createJavaCrashFile result: " +
                result);
      }
      // FileOutputStream truncates, so a second crash formatted to the same time overwrites the
      // earlier file.
      PrintWriter printWriter = new PrintWriter(new FileOutputStream(crashFile));
      throwable.printStackTrace(printWriter);
      printWriter.close();
      isSave = true;
    } catch (IOException | JSONException e) {
      e.printStackTrace();
    }
    LOG.debug("crashFile record result: " +
            isSave);

    if (isSave) {
      if (crashEnvironment.isCollected() && runningEnvironment.isCollected()) {
        // java崩溃文件数据处理：直接产生路径,方法实现类中处理
        super.record(fileName.toString(), thread, throwable);
        // 写入拓展数据
        String fullPath =
                getEnvironmentDirPath() + File.separator + CrashFileUtils.getFileBaseName(crashFile) +
                        ".env";
        String content =
                JsonUtils.mergeJson(crashEnvironment.toJson(), runningEnvironment.toJson()).toString();
        boolean boo = CrashFileUtils.writeFileAt(fullPath, content);
        if (boo) {
          LOG.debug("/JavaCrashHandler.record.environment.result：succeed.");
          LOG.debug("/JavaCrashHandler.record.environment.data：" + content);
        } else {
          // Removing the .crash file keeps a crash from being left behind without its .env file.
          CrashFileUtils.deleteFile(crashFile);
          LOG.debug("/JavaCrashHandler.record.environment.result：failure.");
        }
      }
    }

    boolean result = NetCoreAPI.INSTANCE.traceCrash(getCrashType().getCrashType());
    LOG.debug("/Java Crash Trace result: " +
            result);

  }

}
