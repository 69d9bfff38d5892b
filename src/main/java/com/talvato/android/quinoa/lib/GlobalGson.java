package com.talvato.android.quinoa.lib;

import com.google.gson.k;
import com.google.gson.reflect.TypeToken;
import com.google.gson.s;
import com.talvato.android.quinoa.lib.helpers.gson.AnnotationExclusionStrategy;

import java.lang.reflect.Type;
import java.util.Map;

public class GlobalGson {

    public static final k INSTANCE = new s()
            .a(new AnnotationExclusionStrategy())
            .a();

    /**
     * The anonymous TypeToken subclass keeps the generic Map arguments at runtime, which a plain
     * Class literal cannot do.
     */
    public final static Type MapStringToStringType = new TypeToken<Map<String, String>>() {}.getType();
    public final static Type MapStringToObjectType = new TypeToken<Map<String, Object>>(){}.getType();

}
