/*
 * Static one-line wrappers over Log.d, LayoutInflater and StringBuilder.
 */
package helpers;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small helpers of the adapters and stores: log lines, item inflation, path building.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * parent only supplies the Context; root and attach go to inflate unchanged, so with attach
     * false the view comes back unattached.
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
