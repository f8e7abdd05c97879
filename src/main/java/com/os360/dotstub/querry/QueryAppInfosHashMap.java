/*
 * Builds a map of app-info values from JSON, keyed by the values of the static String fields whose
 * names start with "KEY". Builder.build finds those fields by reflection and copies each matching
 * JSON string into the map under that key. The String overload parses the text first, then
 * delegates.
 */
package com.os360.dotstub.querry;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryAppInfosHashMap<K, V> extends HashMap {
	
	/**
	 * Each String field named KEY… here becomes a key that build copies, so adding or reassigning
	 * one changes what is read.
	 */
	public static String KEY_businessCp = "businessCp";
	public static String KEY_channel = "channel";
	
	public static String KEY_createDate = "createDate";
	
	public static String KEY_fileAuthor = "fileAuthor";
	
	public static String KEY_fileClassify = "fileClassify";
	
	public static String KEY_fileClassifyName = "fileClassifyName";
	
	public static String KEY_fileId = "fileId";
	
	public static String KEY_fileImagePath = "fileImagePath";
	public static String KEY_fileImageS3path = "fileImageS3path";
	
	public static String KEY_fileIntroduction = "fileIntroduction";
	
	public static String KEY_fileLevel = "fileLevel";
	
	public static String KEY_fileName = "fileName";
	public static String KEY_filePackageName = "filePackageName";
	public static String KEY_filePath = "filePath";
	public static String KEY_fileRemark = "fileRemark";
	public static String KEY_fileS3path = "fileS3path";
	public static String KEY_fileSize = "fileSize";
	public static String KEY_fileType = "fileType";
	public static String KEY_fileTypeName = "fileTypeName";
	
	public static String KEY_isPaging = "isPaging";
	public static String KEY_lastUpdate = "lastUpdate";
	public static String KEY_pageCount = "pageCount";
	public static String KEY_pageNum = "pageNum";
	public static String KEY_pageSize = "pageSize";
	public static String KEY_rowSize = "rowSize";
	public static String KEY_startRow = "startRow";
	public static String KEY_status = "status";
	public static String KEY_versionCode="versionCode";
	
	public static String KEY_versionName="versionName";
	
	
	public static class Builder {
		private Builder() {};
		public static QueryAppInfosHashMap build(JSONObject json) {
			QueryAppInfosHashMap map = new QueryAppInfosHashMap();
			// copy every static String KEY_* field's value as a key from the json
			Field[] fields=QueryAppInfosHashMap.class.getDeclaredFields();
			for (int i=0; i < fields.length; i++) {
				Field field = fields[i];
				 // This prints every declared field, not only the key fields.
				 System.out.println(field.toString());
				 
				 // For a String field, getType().toString() gives "class java.lang.String", so
				 // this test matches it. A field named KEY… of another type is skipped.
				 if (field.getType().toString().endsWith("String") && field.getName().startsWith("KEY")) {
					 try {
						
						// For a static field the argument to get is ignored, and the field's value
						// becomes the lookup key.
						String key = field.get(QueryAppInfosHashMap.class).toString();
						
						// If the key is absent, getString throws JSONException, which is caught
						// below, so that key is left out and the loop goes on.
						map.put(key, json.getString(key));
						
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 }
			}
		
			return map;
		}
		
		/**
		 * Unparsable text yields null rather than an exception, so callers must check for null.
		 */
		public static QueryAppInfosHashMap build(String jsonStr) {
			 JSONObject json =null;
			try {
				json = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (json != null) {
				return build(json);
			}
			return null;
		}
	}

}
