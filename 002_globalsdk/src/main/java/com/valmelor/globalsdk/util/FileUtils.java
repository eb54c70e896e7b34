package com.valmelor.globalsdk.util;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Renames the file within its folder.
     */
    public static boolean rename(File file, String newName) {
        return file.renameTo(new File(file.getParentFile(), newName));
    }
}
