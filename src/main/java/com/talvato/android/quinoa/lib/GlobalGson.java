/*
 * Holds one shared Gson that skips fields chosen by AnnotationExclusionStrategy, plus Type tokens
 * for deserializing string-keyed maps.
 */
package com.talvato.android.quinoa.lib;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.talvato.android.quinoa.lib.helpers.gson.AnnotationExclusionStrategy;

import java.lang.reflect.Type;
import java.util.Map;

public class GlobalGson {

    public static final Gson INSTANCE = new GsonBuilder()
            .setExclusionStrategies(new AnnotationExclusionStrategy())
            .create();

    /**
     * Each anonymous TypeToken subclass keeps the generic map type that erasure would otherwise
     * drop.
     */
    public final static Type MapStringToStringType = new TypeToken<Map<String, String>>() {}.getType();
    public final static Type MapStringToObjectType = new TypeToken<Map<String, Object>>(){}.getType();

}
