/*
 * Uploads crash logs left on disk by earlier runs and deletes the ones the server accepted. report
 * creates an instance and calls reportPendingLogs. That method lists files from CrashLogStore on
 * the calling thread, then on an IO pool thread reads each file as a string and sends it with the
 * device brand and OS version through a blocking Retrofit call. Deletion waits until the whole
 * loop has finished and covers only files whose response passed isUploadSuccessful. Failed
 * uploads, and uploads that threw, stay on disk for a later report.
 */
package com.valmelor.globalsdk.proguard.crash;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.valmelor.globalsdk.internal.api.ApiResponse;
import com.valmelor.globalsdk.internal.api.RetrofitX;
import com.valmelor.globalsdk.util.FileIOUtils;
import com.valmelor.globalsdk.util.Logger;
import com.valmelor.globalsdk.util.ThreadExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public final class CrashLogReporter {

  private static final String TAG = "CrashLogReport";

  private Context context;

  private CrashLogReporter(@NonNull Context context) {
    this.context = context;
  }

  private void reportPendingLogs() {
    final File[] logFiles = CrashLogStore.listLogFiles(context);
    if (logFiles != null && logFiles.length > 0) {
      // Built as brand(model); likewise RELEASE 13 with SDK_INT 33 gives "13(33)" for osVersion.
      String brand = Build.BRAND
              + "(" + Build.MODEL + ")";
      String osVersion = Build.VERSION.RELEASE
              + "(" + Build.VERSION.SDK_INT + ")";
      ThreadExecutor.runOnIoThread(new Runnable() {
        @Override public void run() {
          List<File> successfulFiles = new ArrayList<>();
          for (File logFile : logFiles) {
            Logger.d(TAG, "startReport: 上报崩溃日志  - " + logFile.getName());
            String log = FileIOUtils.readFile2String(logFile);
            Call<ApiResponse<Void>> call = RetrofitX.service().reportCrash(log, brand, osVersion);
            try {
              // execute blocks until the response arrives, which is why the loop runs inside the
              // IO runnable rather than on the caller's thread.
              Response<ApiResponse<Void>> response = call.execute();
              if (isUploadSuccessful(response)) {
                Logger.d(TAG, "startReport: 上报崩溃日志成功  - " + logFile.getName());
                successfulFiles.add(logFile);
              }
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          for (File logFile : successfulFiles) {
            logFile.delete();
          }
        }
      });
    }
  }

  /**
   * Success needs an HTTP 2xx status, a non-null body and a body code of 0; anything else returns
   * false and keeps the file.
   */
  private boolean isUploadSuccessful(Response<ApiResponse<Void>> response) {
    if (!response.isSuccessful()) {
      return false;
    }
    ApiResponse body = response.body();
    if (body != null) {
      if (body.getCode() != 0) {
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  public static void report(@NonNull Context context) {
    CrashLogReporter reporter = new CrashLogReporter(context);
    reporter.reportPendingLogs();
  }

}
