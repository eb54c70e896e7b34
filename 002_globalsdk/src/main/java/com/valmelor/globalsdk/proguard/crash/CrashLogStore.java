package com.valmelor.globalsdk.proguard.crash;

import android.content.Context;

import java.io.File;

/**
 * Crash logs are files in the app's crash folder, one per crash, until they are reported.
 */
final class CrashLogStore {

    private static final String DIR = "xkglobalsdk_crash";

    private CrashLogStore() {
    }

    static File createLogFile(Context context) {
        File dir = new File(context.getFilesDir(), DIR);
        dir.mkdirs();
        return new File(dir, "crash-" + System.currentTimeMillis() + ".log");
    }

    static File[] listLogFiles(Context context) {
        return new File(context.getFilesDir(), DIR).listFiles();
    }
}
