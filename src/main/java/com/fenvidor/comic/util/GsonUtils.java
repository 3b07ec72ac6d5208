/*
 * Provides two shared Gson instances, pretty-printing and compact, built once with the same pair
 * of exclusion strategies. The strategies apply @Expose's serialize and deserialize flags
 * separately for each direction, and fields without the annotation stay included. fromJson parses
 * with the pretty instance; layout settings do not affect parsing.
 */
package com.fenvidor.comic.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.fenvidor.library.util.log.Log;

public class GsonUtils {
    
    private static final Gson prettyGson;
    
    private static final Gson compactGson;
    
    static {
        prettyGson = new GsonBuilder().setPrettyPrinting()
                .addSerializationExclusionStrategy(new SerializationExclusion())
                .addDeserializationExclusionStrategy(new DeserializationExclusion()).create();
        compactGson = new GsonBuilder().addSerializationExclusionStrategy(new SerializationExclusion())
                .addDeserializationExclusionStrategy(new DeserializationExclusion()).create();
    }
    
    
    
    public static class SerializationExclusion implements ExclusionStrategy {

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            Expose exposeAnnotation = f.getAnnotation(Expose.class);
            return exposeAnnotation != null && !exposeAnnotation.serialize();
        }
        
    }
    
    public static class DeserializationExclusion implements ExclusionStrategy {

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            Expose exposeAnnotation = f.getAnnotation(Expose.class);
            return exposeAnnotation != null && !exposeAnnotation.deserialize();
        }
        
    }
    
    public static String toPrettyJson(Object object) {
        return prettyGson.toJson(object);
    }
    
    public static String toCompactJson(Object object) {
        return compactGson.toJson(object);
    }
    
    /**
     * Malformed JSON is logged and gives null instead of an exception.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        T result = null;
        try {
            result = prettyGson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Log.info("GsonUtil", e.getMessage());
        }
        return result;
    }

}
