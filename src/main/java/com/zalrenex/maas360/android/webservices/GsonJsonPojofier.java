/*
 * Turns a JSON stream into values on an existing object with one static Gson instance, built once
 * when the class loads. That instance leaves out classes and fields marked
 * ExcludeFromGsonDeSerialization and takes JSON names from JsonName or JsonFieldName. Gson returns
 * a new object, so each parseInto gives that object to the target's copyGsonObject, and the target
 * takes its values from it.
 */
package com.zalrenex.maas360.android.webservices;

import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonDeSerialization;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import unnamed.JsonFieldName;
import unnamed.JsonName;

/**
 * Uses {@link Gson} to pojofy json payload.
 * 
 *
 */

public class GsonJsonPojofier implements JsonPojofier{
	//Gson objects can be used concurrently by multiple threads 
	private static Gson sGsonForDeSerialization = null;
	
    static { 
    	sGsonForDeSerialization = new GsonBuilder()
    			.serializeNulls()
    			.setExclusionStrategies(new GsonDeSerializationExclusionStrategy())
    			// A field's JSON name is the one its JsonName or JsonFieldName gives, where it has one.
    			.setFieldNamingStrategy(new FieldNamingStrategy() {
    				@Override
    				public String translateName(Field f) {
    					JsonName name = f.getAnnotation(JsonName.class);
    					JsonFieldName fieldName = f.getAnnotation(JsonFieldName.class);
    					// If a field has both annotations, JsonName wins.
    					return name != null ? name.value() : fieldName != null ? fieldName.value() : f.getName();
    				}
    			})
    			.create();
   }

	/**
	 * A class with the annotation is skipped wherever it appears as a field type; a field with the
	 * annotation keeps the value it had after construction.
	 */
	public static class GsonDeSerializationExclusionStrategy implements ExclusionStrategy {

	    /* (non-Javadoc)
	     * @see com.google.gson.ExclusionStrategy#shouldSkipClass(java.lang.Class)
	     */
	    @Override
	    public boolean shouldSkipClass(Class<?> clazz) { 
	        return (clazz.getAnnotation(ExcludeFromGsonDeSerialization.class) != null); 
	    } 

	    /* (non-Javadoc)
	     * @see com.google.gson.ExclusionStrategy#shouldSkipField(com.google.gson.FieldAttributes)
	     */
	    @Override
	    public boolean shouldSkipField(FieldAttributes fa) {
	        return (fa.getAnnotation(ExcludeFromGsonDeSerialization.class) != null); 
	    }
	}

	@Override
	public <T extends GsonCopyable> void parseInto(T obj, InputStream inStream) {
		
		
		// InputStreamReader without a charset decodes with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
		
		// Parses into the runtime class of obj, not T, so copyGsonObject receives an instance of
		// the target's own class.
		Object parsedObject = sGsonForDeSerialization.fromJson(reader, obj.getClass());
		
		
		obj.copyGsonObject(parsedObject);
	}

	@Override
	public <T extends GsonCopyable> void parseInto(T obj, InputStream inStream,
			Class<?> clazz) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
		
		// clazz may differ from the target's class, so copyGsonObject must accept an object of
		// that type.
		Object parsedObject = sGsonForDeSerialization.fromJson(reader, clazz);
		
		obj.copyGsonObject(parsedObject);

	}
}
