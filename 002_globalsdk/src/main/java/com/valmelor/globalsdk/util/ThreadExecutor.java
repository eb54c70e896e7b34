/*
 * One shared instance sends work either to AsyncTask's shared thread pool or to the main thread.
 * runOnIoThread is meant for blocking work. runOnUiThread posts the command through a Handler on
 * the main Looper, so it runs later even when called from the main thread.
 */
package com.valmelor.globalsdk.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

@Keep
public final class ThreadExecutor {

  private static volatile ThreadExecutor sInstance = new ThreadExecutor();

  private final Executor ioExecutor;
  private final Executor uiExecutor;

  private ThreadExecutor() {
    this.ioExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
    this.uiExecutor = new MainThreadExecutor();
  }

  public static void runOnIoThread(@NonNull Runnable command) {
    sInstance.ioExecutor.execute(command);
  }

  public static void runOnUiThread(@NonNull Runnable command) {
    sInstance.uiExecutor.execute(command);
  }

  private static class MainThreadExecutor implements Executor {

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override public void execute(@NonNull Runnable command) {
      handler.post(command);
    }

  }

}
