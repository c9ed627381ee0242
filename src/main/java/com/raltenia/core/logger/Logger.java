package com.raltenia.core.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes through android.util.Log under the tag given to init. Long messages are split, because
 * one Log line is cut off at about 4000 characters.
 */
public final class Logger {

    private static final int CHUNK_SIZE = 4000;
    private static final int JSON_INDENT = 4;

    private static final Settings settings = new Settings("Logger");

    private Logger() {
    }

    /**
     * Sets the tag for every later call. Each call replaces the tag and returns the same Settings.
     */
    public static Settings init(String tag) {
        if (tag != null && tag.trim().length() > 0) {
            settings.tag = tag;
        }
        return settings;
    }

    public static void e(String message) {
        log(Log.ERROR, message);
    }

    /**
     * Prints the json indented. Text that is neither an object nor an array is logged as an error
     * with the text itself.
     */
    public static void json(String json) {
        if (json == null || json.trim().length() == 0) {
            log(Log.DEBUG, "Empty/Null json content");
            return;
        }
        try {
            String text = json.trim();
            if (text.startsWith("{")) {
                log(Log.DEBUG, new JSONObject(text).toString(JSON_INDENT));
                return;
            }
            if (text.startsWith("[")) {
                log(Log.DEBUG, new JSONArray(text).toString(JSON_INDENT));
                return;
            }
            log(Log.ERROR, "Invalid Json: " + json);
        } catch (JSONException e) {
            log(Log.ERROR, e.getMessage() + "\n" + json);
        }
    }

    private static void log(int priority, String message) {
        String msg = message + "";
        int length = msg.length();
        if (length <= CHUNK_SIZE) {
            Log.println(priority, settings.tag, msg);
            return;
        }
        for (int i = 0; i < length; i += CHUNK_SIZE) {
            int end = Math.min(length, i + CHUNK_SIZE);
            Log.println(priority, settings.tag, msg.substring(i, end));
        }
    }
}
