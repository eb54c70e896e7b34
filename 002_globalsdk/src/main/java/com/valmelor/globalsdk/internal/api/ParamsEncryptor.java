/*
 * The interceptor calls this to sign each form request; the result changes with any pair or with
 * the app key.
 */
package com.valmelor.globalsdk.internal.api;

import com.valmelor.globalsdk.internal.SdkConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The request signature: the key=value pairs sorted by key and joined with '&', the app key
 * appended, MD5 in lower-case hex.
 */
public final class ParamsEncryptor {

    private ParamsEncryptor() {
    }

    public static String encrypt(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        // A TreeMap copy sorts by key, so {b=2, a=1} gives a=1&b=2 whatever order the caller's map
        // uses.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Appended with no separator; a null app key adds the text null.
        builder.append(SdkConfig.getAppKey());
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so each byte gives two hex digits and the MD5 result
                // is 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
