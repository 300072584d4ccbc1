// Stand-in-only part of the React Native stand-in: plays the JavaScript side that receives JS-module calls.
package com.facebook.react.bridge;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class JsEvents {
    public interface Listener {
        void onEvent(Event event);
    }

    public static final class Event {
        public final String name;
        public final Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + data;
        }
    }

    private static final List<Event> EVENTS = new ArrayList<>();
    private static volatile Listener sListener;

    private JsEvents() {
    }

    public static synchronized List<Event> events() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized void clear() {
        EVENTS.clear();
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    static void deliver(String module, String method, Object[] args) {
        if (!"emit".equals(method) || args.length != 2) {
            Log.i("ReactNativeJS", module + "." + method + Arrays.toString(args) + " (no JavaScript side)");
            return;
        }
        Event event = new Event((String) args[0], args[1]);
        synchronized (JsEvents.class) {
            EVENTS.add(event);
        }
        Log.i("ReactNativeJS", "event " + event);
        Listener listener = sListener;
        if (listener != null) {
            listener.onEvent(event);
        }
    }
}
