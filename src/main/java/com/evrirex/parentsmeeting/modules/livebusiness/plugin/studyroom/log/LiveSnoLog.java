/*
 * Builds and sends the live room's SNO tracking events from a chained Option description. Callers
 * fill an Option with event id, sno, stable, interaction id and optional key/value extras, then
 * pass it to show, click, interact or submit. newStableLogMap turns the Option into a
 * StableLogHashMap tagged with the matching type. show is sent as a page view through log2SnoPv
 * and the other three as clicks through log2SnoClick, and each sent map is also echoed as JSON to
 * local XesLog under TAG. A null Option sends nothing, and any Exception while building or sending
 * is printed and swallowed instead of reaching the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

import java.util.Arrays;
import java.util.Map;

/**
 * 直播间统一SNO上报
 */
public class LiveSnoLog {
    public static final String TAG = "LiveSnoLog";

    private static final String LOG_TYPE_SHOW = "show";
    private static final String LOG_TYPE_CLICK = "click";
    private static final String LOG_TYPE_INTERACT = "interact";
    private static final String LOG_TYPE_SUBMIT = "submit";

    public static void show(DLLogger debug, Option opt) {
        if (opt == null) return;
        try {
            StableLogHashMap logHashMap = newStableLogMap(LOG_TYPE_SHOW, opt);
            debug.log2SnoPv(opt.eventId, logHashMap.getData());
            XesLog.dt(TAG, "[show] : " + GSONUtil.toJson(logHashMap.getData()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void click(DLLogger debug, Option opt) {
        inter(debug, LOG_TYPE_CLICK, opt);
    }


    public static void interact(DLLogger debug, Option opt) {
        inter(debug, LOG_TYPE_INTERACT, opt);
    }

    public static void submit(DLLogger debug, Option opt) {
        inter(debug, LOG_TYPE_SUBMIT, opt);
    }

    /**
     * Shared path for click, interact and submit: the type string changes only the map's type and
     * the bracketed tag in the debug line, so submit logs "[submit] : {...}".
     */
    private static void inter(DLLogger debug, String type, Option opt) {
        if (opt == null) return;
        try {
            StableLogHashMap logHashMap = newStableLogMap(type, opt);
            debug.log2SnoClick(opt.eventId, logHashMap.getData());
            XesLog.dt(TAG, "[" + type + "] : " + GSONUtil.toJson(logHashMap.getData()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed fields are written first and extras afterwards, in array order.
     */
    private static StableLogHashMap newStableLogMap(String type, Option opt) {
        StableLogHashMap logHashMap = new StableLogHashMap(type);
        logHashMap.addSno(opt.sno).addStable(opt.stable).addInteractionId(opt.interactId);
        // extras stays null until one of the extra methods is called, so plain options skip the
        // loop.
        if (opt.extras != null) {
            for (LogEntry<String, String> extra : opt.extras) {
                logHashMap.put(extra.getKey(), extra.getValue());
            }
        }
        return logHashMap;
    }

    /**
     * Minimal mutable Map.Entry that carries one extra pair; the key is fixed at construction and
     * setValue returns the previous value.
     */
    public static class LogEntry<K, V> implements Map.Entry<K, V> {
        private final K key;
        private V value;

        public LogEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            V old = this.value;
            this.value = value;
            return old;
        }
    }

    public static class Option {
        private String eventId;
        private String sno;
        private String stable;
        private String interactId;
        private LogEntry<String, String>[] extras;

        public static Option eventOf(String eventId) {
            return new Option().eventId(eventId);
        }

        public static Option stableOf(String stable) {
            return new Option().stable(stable);
        }

        public static Option snoOf(String sno) {
            return new Option().sno(sno);
        }

        public Option eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Option sno(String sno) {
            this.sno = sno;
            return this;
        }

        public Option stable(String stable) {
            this.stable = stable;
            return this;
        }

        public Option interactId(String interactId) {
            this.interactId = interactId;
            return this;
        }

        /**
         * Convenience for one pair. It adds the pair to the extras set so far.
         */
        public Option extra(String key, String value) {
            // For the first pair, the single entry goes to the varargs overload, which stores it
            // as a one-element array.
            LogEntry<String, String> entry = new LogEntry<>(key, value);
            if (this.extras == null) {
                this.extra(entry);
            } else {
                // For later pairs, the array grows by one and the new pair is appended, so
                // insertion order is kept. For example, two existing extras become three, with the
                // new pair at index 2.
                LogEntry<String, String>[] merged = Arrays.copyOf(this.extras, this.extras.length + 1);
                merged[this.extras.length] = entry;
                this.extras = merged;
            }
            return this;
        }

        /**
         * Replaces rather than appends: any extras set earlier, including pairs from extra(key,
         * value), are dropped, and the passed array itself becomes the field.
         */
        @SafeVarargs
        public final Option extra(LogEntry<String, String>... extras) {
            this.extras = extras;
            return this;
        }
    }
}
