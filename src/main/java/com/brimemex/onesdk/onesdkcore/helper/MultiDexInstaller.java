/*
 * Loads secondary dex files through MultiDex on a one-thread executor and reports the outcome.
 * install blocks its caller until the task ends. Success is reported from the worker thread inside
 * the task. An exception or interruption is printed and reported as failure on the calling thread.
 */
package com.brimemex.onesdk.onesdkcore.helper;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiDexInstaller {

	private static final String LOG_TAG = "com.brimemex.onesdk.onesdkcore.a.b";

	private Context context;

	private MultiDexCallback callback;

	public MultiDexInstaller(Context context, MultiDexCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void install() {
		List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
		tasks.add(new MultiDexInstallTask());
		ExecutorService service = Executors.newSingleThreadExecutor();
		// invokeAny waits for the single task. If that task throws, the error arrives as
		// ExecutionException and execution falls through to onFail.
		try {
			// 因为只有一个Task所以直接调用invokeAny来获取执行结果
			service.invokeAny(tasks);
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} finally {
			// The executor is shut down on every path, including the early return.
			service.shutdown();
		}
		callback.onFail();
	}

	private class MultiDexInstallTask implements Callable<Void> {
		// 在这里进行MultiDex的load
		@Override
		public Void call() throws Exception {
			MultiDex.install(context);
			Log.d(LOG_TAG, "LoadMutiDex done");
			// If MultiDex.install throws, this line is skipped and install reports failure
			// instead.
			callback.onSuccess();
			return null;
		}
	}

	public interface MultiDexCallback {
		public void onSuccess();

		public void onFail();
	}

}
