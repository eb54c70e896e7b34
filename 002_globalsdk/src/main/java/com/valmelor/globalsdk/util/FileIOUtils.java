/*
 * Moves bytes between streams and files in 8192-byte chunks. writeFileFromIS drains a stream into
 * a file, and readFile2String drains a file into memory and decodes it as UTF-8. Both share copy
 * and close their streams through CloseUtils.
 */
package com.valmelor.globalsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileIOUtils {

    private FileIOUtils() {
    }

    /**
     * Writes the whole stream to the file (creating its folder) and closes the stream.
     */
    public static boolean writeFileFromIS(File file, InputStream is) throws IOException {
        OutputStream os = null;
        try {
            File dir = file.getParentFile();
            if (dir != null) {
                // The result of mkdirs is ignored; if the folder can't be made, the
                // FileOutputStream below throws instead.
                dir.mkdirs();
            }
            os = new FileOutputStream(file);
            copy(is, os);
            return true;
        } finally {
            // Also closes the caller's input stream, even when the copy fails, so the caller can't
            // read from it afterwards.
            CloseUtils.closeIO(is, os);
        }
    }

    /**
     * The file's text in UTF-8, or null when it can't be read.
     */
    public static String readFile2String(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(is, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing file throws FileNotFoundException, which is an IOException, so it also
            // yields null here.
            return null;
        } finally {
            CloseUtils.closeIO(is);
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at end of stream; a count of 0 writes nothing and the loop reads
        // again.
        while ((n = is.read(buffer)) != -1) {
            os.write(buffer, 0, n);
        }
    }
}
