/*
 * Closes streams quietly, so one finally block can release several resources in a single call.
 */
package com.valmelor.globalsdk.util;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtils {

    private CloseUtils() {
    }

    /**
     * Closes each non-null closeable, ignoring failures.
     */
    public static void closeIO(Closeable... closeables) {
        // An IOException from one closeable is swallowed and the loop goes on, so the later ones
        // still get closed.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
