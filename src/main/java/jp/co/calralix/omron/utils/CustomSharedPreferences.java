package jp.co.calralix.omron.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Static wrapper over one private preferences file; init must run before the boolean, int, long,
 * float and remove methods, which do not call refresh.
 */
public class CustomSharedPreferences {
	
	private static SharedPreferences sharedPre;
	private static SharedPreferences.Editor editor;
	private static Context appContext;

	
	/**
	 * A null context clears both handles, after which every setter does nothing and every getter
	 * returns null, false or 0.
	 */
	public static void init(Context context) {
		appContext = context;
		if (appContext != null) {
			sharedPre = appContext.getSharedPreferences("custom_sharepref", Context.MODE_PRIVATE);	
			editor = sharedPre.edit();
			
		} else {
			sharedPre = null;
			editor = null;
		}
	}
	
	/**
	 * Fetches the preferences and a new editor from the stored context on each call.
	 */
	private static synchronized void refresh() {
		if (appContext != null) {
			sharedPre = appContext.getSharedPreferences("custom_sharepref", Context.MODE_PRIVATE);	
			editor = sharedPre.edit();
			
		} else {
			sharedPre = null;
			editor = null;
		}
	}
	
	//Save String to SharePreferences
	public static synchronized void setPreferences(String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		refresh();
		if (editor != null) {
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	//Get String from SharePreferences with Default value
	public static String getPreferences(String key, String value) {
		refresh();
		if (sharedPre != null) {
			return sharedPre.getString(key, value);		
		}
		// Before init this returns null, not the given default.
		return null;
	}
	
	//Get String from SharePreferences
	public static String getPreferences(String key) {
		refresh();
		if (sharedPre != null) {
			// A missing key yields "", not null.
			return sharedPre.getString(key, "");		
		}
		return null;
	}

	//Save boolean to SharePreferences
	public static synchronized void setPreferences(String key, boolean value) {
		if (editor != null) {
			editor.putBoolean(key, value);
			editor.commit();
		}
	}
	
	//Get boolean from SharePreferences with Default value
	public static boolean getPreferences(String key, boolean value) {
		if (sharedPre != null) {
			return sharedPre.getBoolean(key, value);		
		}
		// Before init the result is false whatever default is passed; the int, long and float
		// getters likewise return 0.
		return false;
	}

	//Save integer to SharePreferences
	public static synchronized void setPreferences(String key, int value) {
		if (editor != null) {
			editor.putInt(key, value);
			editor.commit();
		}
	}
	
	//Get integer from SharePreferences with Default value    
	public static int getPreferences(String key, int value) {
		if (sharedPre != null) {
			return sharedPre.getInt(key, value);		
		}
		return 0;
	}
	
	//Save long to SharePreferences
	public static synchronized void setPreferences(String key, long value) {
		if (editor != null) {
			editor.putLong(key, value);
			editor.commit();
		}
	}
	
	//Get long from SharePreferences with Default value    
	public static long getPreferences(String key, long value) {
		if (sharedPre != null) {
			return sharedPre.getLong(key, value);		
		}
		return 0;
	}
	
	//Save float to SharePreferences
	public static synchronized void setPreferences(String key, float value) {
		if (editor != null) {
			editor.putFloat(key, value);
			editor.commit();
		}
	}
	
	//Get float from SharePreferences with Default value    
	public static float getPreferences(String key, float value) {
		if (sharedPre != null) {
			return sharedPre.getFloat(key, value);		
		}
		return 0;
	}
	
	//Remove a value from SharePreferences
	public static synchronized void removePreferences(String key) {
		if (editor != null) {
			editor.remove(key);
			editor.commit();
		}
	}
	
	//save ArrayList to SharePreferences.
	public static synchronized void setPreferences(String key, ArrayList chmClosingPasscodeModelsArray) {
		refresh();
		if (editor != null) {
			
			Gson gson = new Gson();
			// The list is stored as a JSON string under the key, so getString on the same key
			// returns the raw JSON.
			String json = gson.toJson(chmClosingPasscodeModelsArray);
			
			editor.putString(key, json);
			editor.commit();
		}
	}
	
	//Get ArrayList from SharePreferences with Default value
	public static ArrayList getPreferences(String key, ArrayList value) {
		refresh();
		if (sharedPre != null) {
			
			String json = sharedPre.getString(key, null);
		    if (json == null) {
		    	return value;
		    }
		    else {
		    	Gson gson = new Gson();
		    	// Without element type information Gson rebuilds elements as its generic types,
		    	// such as maps for objects and Double for numbers, not the original element class.
		    	return (ArrayList) gson.fromJson(json, ArrayList.class); 
		    }
		    		
		}
		return null;
		
	}

}
