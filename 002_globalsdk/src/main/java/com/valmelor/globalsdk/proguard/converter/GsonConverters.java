/*
 * Supplies Retrofit's Gson converter factory with default Gson settings, a new factory on each
 * call.
 */
package com.valmelor.globalsdk.proguard.converter;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public final class GsonConverters {

    private GsonConverters() {
    }

    public static Converter.Factory createFactory() {
        return GsonConverterFactory.create();
    }
}
