/*
 * Records uncaught exceptions to a log file before the process dies. install creates one handler,
 * saves whatever default handler was registered before it and puts itself in its place, so later
 * uncaught exceptions on any thread reach uncaughtException. That method calls writeCrashLog,
 * which writes a timestamp, the logged-in uid when there is one, the app, SDK and OS versions, the
 * device vendor, model and CPU ABI, and then the stack trace into a file from CrashLogStore. It
 * then passes the exception to the earlier handler, or kills the process if there was none.
 */
package com.valmelor.globalsdk.proguard.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import com.valmelor.globalsdk.Build;
import com.valmelor.globalsdk.UserToken;
import com.valmelor.globalsdk.XKGlobalSDK;
import com.valmelor.globalsdk.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

  private static final String TAG = "CrashHandler";

  private Thread.UncaughtExceptionHandler defaultHandler;
  private Context context;

  private CrashHandler(@NonNull Context context) {
    this.context = context;
  }

  public static void install(@NonNull Context context) {
    CrashHandler ch = new CrashHandler(context);
    // The earlier handler must be read before the replacement; read afterwards it would return
    // this handler, and uncaughtException would call itself.
    ch.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(ch);
  }

  private void writeCrashLog(Throwable throwable) throws Exception {
    // Only versionName and versionCode are used; if the package cannot be found,
    // NameNotFoundException ends the write and is caught in uncaughtException.
    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
    CharSequence time = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());

    File logFile = CrashLogStore.createLogFile(context);
    // Passing false truncates any existing content of the file instead of appending to it.
    PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(logFile, false)));
    writer.println(time);        // 打印时间
    if (XKGlobalSDK.isLogged()) { // 如果当前处于登录状态,则打印出玩家的uid
      UserToken loggedUser = XKGlobalSDK.getLoggedUser();
      if (loggedUser != null) {
        writer.print("Logged Uid: ");
        writer.println(loggedUser.getUid());
      }
    }
    writer.print("App Version: ");                       // 输出应用版本
    // Prints name then code, e.g. versionName "1.2" with versionCode 3 gives "1.2-3".
    writer.print(pi.versionName); writer.print('-'); writer.println(pi.versionCode);
    writer.print("SDK Version: ");                       // 输出 SDK 版本
    // The SDK line prints code then name, the reverse of the app line above.
    writer.print(Build.getVersionCode()); writer.print("-"); writer.println(Build.getVersionName());
    writer.print("OS Version: ");                        // 输出操作系统版本
    writer.print(android.os.Build.VERSION.RELEASE); writer.print("-"); writer.println(android.os.Build.VERSION.SDK_INT);
    writer.print("Vendor: ");                            // 输出用机商厂家
    writer.println(android.os.Build.MANUFACTURER);
    writer.print("Model: ");                             // 输出用机型号
    writer.println(android.os.Build.MODEL);
    writer.print("CPU ABI: ");                           // 输出 CPU 架构
    writer.println(android.os.Build.CPU_ABI);
    writer.println();
    // The stack trace follows the blank line and includes any chained causes.
    throwable.printStackTrace(writer);
    writer.flush();
    writer.close();

    Logger.d(TAG, "dumpException: 异常日志成功写入-" + logFile.getAbsolutePath());
  }

  @Override public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
    Logger.d(TAG, "uncaughtException: 捕获异常");

    try {
      writeCrashLog(e);
    } catch (Exception ex) { ex.printStackTrace(); }

    if (defaultHandler != null) {
      Logger.d(TAG, "uncaughtException: 调用系统异常捕获器");
      defaultHandler.uncaughtException(t, e);
    } else {
      // With no earlier handler to delegate to, the process ends itself instead of running on
      // after the crash.
      Process.killProcess(Process.myPid());
    }
  }

}
