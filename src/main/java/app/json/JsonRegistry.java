/*
 * Holds process-wide static JSON configuration: type-keyed instance creators, extra factories and
 * hierarchy factories, all read by createGsonBuilder when it assembles a builder. getGson lazily
 * builds one instance from that builder and caches it. Later registrations reach only builders
 * made afterwards, or a fresh instance after setGson(null). The error listener is stored here for
 * other code to fetch.
 */
package app.json;

import g9.a0_2;
import g9.e_2;
import g9.f_2;
import g9.g_2;
import g9.w_2;

import j9.o_2;
import j9.o_2$x;
import j9.o_2$y;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import xa.BigDecimalAdapter;
import xa.BooleanAdapter;
import xa.DoubleAdapter;
import xa.FloatAdapter;
import xa.IntegerAdapter;
import xa.JsonArrayAdapter;
import xa.JsonObjectAdapter;
import xa.LongAdapter;
import xa.StringAdapter;

import ya.CollectionTypeAdapterFactory;
import ya.MapTypeAdapterFactory;
import ya.ReflectiveTypeAdapterFactory;

public final class JsonRegistry {

    /**
     * Filled by registerTypeAdapter, where a second put for the same Type replaces the first. It
     * is handed to the constructor helper in createGsonBuilder together with hierarchyFactories.
     */
    public static final HashMap<Type, g_2<?>> typeAdapters = new HashMap<>(0);

    public static final List<a0_2> extraFactories = new ArrayList<>();

    public static final List<w_2> hierarchyFactories = new ArrayList<>();

    public static ErrorListener errorListener;

    /**
     * Volatile so that the double-checked lock in getGson publishes a fully built instance to
     * other threads.
     */
    public static volatile e_2 gson;

    public static e_2 getGson() {
        if (gson == null) {
            synchronized (JsonRegistry.class) {
                if (gson == null) {
                    // The second null check under the class lock stops two threads that both saw
                    // null from each building an instance.
                    gson = createGsonBuilder().e();
                }
            }
        }
        return gson;
    }

    public static f_2 createGsonBuilder() {
        f_2 gsonBuilder = new f_2();
        i9.c_2 constructorConstructor =
                new i9.c_2(typeAdapters, true, hierarchyFactories);

        // Factories are added in this fixed sequence: String, the five primitive/boxed pairs,
        // BigDecimal, collections, reflective, maps, JSONObject and JSONArray.
        gsonBuilder
                .n(o_2.a(String.class, new StringAdapter()))
                .n(new o_2$y(boolean.class, Boolean.class, new BooleanAdapter()))
                .n(new o_2$y(int.class, Integer.class, new IntegerAdapter()))
                .n(new o_2$y(long.class, Long.class, new LongAdapter()))
                .n(new o_2$y(float.class, Float.class, new FloatAdapter()))
                .n(new o_2$y(double.class, Double.class, new DoubleAdapter()))
                .n(new o_2$x(BigDecimal.class, new BigDecimalAdapter()))
                .n(new CollectionTypeAdapterFactory(constructorConstructor))
                .n(new ReflectiveTypeAdapterFactory(constructorConstructor, g9.c_2.IDENTITY, i9.d_2.F))
                .n(new MapTypeAdapterFactory(constructorConstructor, false))
                .n(new o_2$x(JSONObject.class, new JsonObjectAdapter()))
                .n(new o_2$x(JSONArray.class, new JsonArrayAdapter()));
        // Extra factories follow the built-ins, in the order that registerFactory added them.
        for (a0_2 factory : extraFactories) {
            gsonBuilder.n(factory);
        }

        return gsonBuilder;
    }

    public static void registerTypeAdapter(Type type, g_2<?> instanceCreator) {
        typeAdapters.put(type, instanceCreator);
    }

    public static void registerFactory(a0_2 factory) {
        extraFactories.add(factory);
    }

    public static void setGson(e_2 gson) {
        JsonRegistry.gson = gson;
    }

    public static ErrorListener getErrorListener() {
        return errorListener;
    }

    public static void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Null is ignored, and adding A then B leaves the list as [B, A, ...].
     */
    public void addHierarchyFactory(w_2 hierarchyFactory) {
        if (hierarchyFactory == null) {
            return;
        }
        // 后添加的排在最前
        hierarchyFactories.add(0, hierarchyFactory);
    }

}
