/*
 * Turns objects and lists into text for the Android log or a toast, switched by the shared static
 * level. logMessage and logList dispatch on level and build text through stringify or
 * listToString. showToast posts to the main looper, so callers on any thread can use it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class DebugLog {
    public enum LogLevel {
        DEBUG,
        VERBOSE,
        INFO,
        WARN,
        ERROR,
        WHAT_A_TERRIBLE_FAILURE
    }
    public static String tag = "TAG";
    /**
     * Read by every logging call, so changing it switches the branch taken for all callers.
     */
    public static LogLevel level = LogLevel.DEBUG;

    /**
     * The object is stringified at every level, but Log.wtf runs only when level is
     * WHAT_A_TERRIBLE_FAILURE, using the tag argument rather than the static field.
     */
    public static void logMessage(final String tag, final Object object) {
        if (level == LogLevel.DEBUG) {
            String debug = stringify(object);
        } else if (level == LogLevel.VERBOSE) {
            String verbose = stringify(object);
        } else if (level == LogLevel.INFO) {
            String info = stringify(object);
        } else if (level == LogLevel.WARN) {
            String warn = stringify(object);
        } else if (level == LogLevel.ERROR) {
            String error = stringify(object);
        } else if (level == LogLevel.WHAT_A_TERRIBLE_FAILURE) {
            String wtf = stringify(object);
            Log.wtf(tag, wtf);
        }
    }

    /**
     * Same level dispatch as logMessage, with the text built by listToString.
     */
    public static void logList(final String tag, final List<?> list) {
        if (level == LogLevel.DEBUG) {
            String debug = listToString(list);
        } else if (level == LogLevel.VERBOSE) {
            String verbose = listToString(list);
        } else if (level == LogLevel.INFO) {
            String info = listToString(list);
        } else if (level == LogLevel.WARN) {
            String warn = listToString(list);
        } else if (level == LogLevel.ERROR) {
            String error = listToString(list);
        } else if (level == LogLevel.WHAT_A_TERRIBLE_FAILURE) {
            String wtf = listToString(list);
            Log.wtf(tag, wtf);
        }
    }

    public static void showToast(final Context context, final Object object) {
        // A toast must be shown on the UI thread, so the work is posted to the main looper and
        // shows after this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, describe(object), Toast.LENGTH_SHORT).show();

            }
        });
    }
    public static String describe(Object object) {
        return stringify(object);
    }
    public static String stringify(Object object) {
        String asString;
        // A null object yields a fixed placeholder text instead of throwing.
        if (object != null) {
            asString = object.toString();
        } else {
            asString = "gaali ah iruku";
        }

        return asString;
    }
    public static String listToString(List<?> list) {
        String al;
        // A null list gets the same placeholder as a null object, and an empty list gives an empty
        // string.
        if (list != null) {
            al = "";
            for (Object element : list) {
                // Each element, nulls included, is followed by a tab, so the list [a, b] gives
                // "a\tb\t" with a trailing tab.
                al = al + stringify(element) + "\t";
            }
        } else {
            al = "gaali ah iruku";
        }

        return al;
    }

}
