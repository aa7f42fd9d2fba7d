/*
 * Builds analytics log records from a chained Option and sends them through a LiveAndBackDebug,
 * also writing the same data as JSON to XesLog under TAG. show reports through umsAgentDebugPv,
 * while click, interact and submit all go through inter, which reports through umsAgentDebugInter.
 * Both paths build the record in newStableLogMap and catch any Exception by printing its stack
 * trace. A null Option makes every entry point do nothing. LogEntry holds the extra key/value
 * pairs that Option collects.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Arrays;
import java.util.Map;

public class LiveSnoLog {

    public static final String TAG = "LiveSnoLog";

    /**
     * 流程种级大节点
     **/
    private static final String LOG_TYPE_SHOW = "show";
    private static final String LOG_TYPE_CLICK = "click";
    private static final String LOG_TYPE_INTERACT = "interact";
    private static final String LOG_TYPE_SUBMIT = "submit";

    /**
     * This is the only entry point that reports through umsAgentDebugPv, and its log type is
     * always show. A null liveAndBackDebug throws inside the try, so the error is only printed.
     */
    public static void show(LiveAndBackDebug liveAndBackDebug, Option option) {
        if (option != null) {
            try {
                StableLogHashMap logHashMap = newStableLogMap(LOG_TYPE_SHOW, option);
                liveAndBackDebug.umsAgentDebugPv(option.eventId, logHashMap.getData());
                XesLog.dt(TAG, "[" + LOG_TYPE_SHOW + "] : " + GSONUtil.toJson(logHashMap.getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void click(LiveAndBackDebug liveAndBackDebug, Option option) {
        inter(liveAndBackDebug, LOG_TYPE_CLICK, option);
    }

    public static void interact(LiveAndBackDebug liveAndBackDebug, Option option) {
        inter(liveAndBackDebug, LOG_TYPE_INTERACT, option);
    }

    public static void submit(LiveAndBackDebug liveAndBackDebug, Option option) {
        inter(liveAndBackDebug, LOG_TYPE_SUBMIT, option);
    }

    /**
     * Shared path for click, interact and submit. The given type string becomes both the record's
     * log type and the bracketed prefix of the XesLog line, so each call is logged as, for
     * example, "[click] : {...}".
     */
    private static void inter(LiveAndBackDebug liveAndBackDebug, String logTypeInter, Option option) {
        if (option != null) {
            try {
                StableLogHashMap logHashMap = newStableLogMap(logTypeInter, option);
                liveAndBackDebug.umsAgentDebugInter(option.eventId, logHashMap.getData());
                XesLog.dt(TAG, "[" + logTypeInter + "] : " + GSONUtil.toJson(logHashMap.getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * sno, stable and interactId are added first, even when they are null. The extras are then put
     * one by one in array order.
     */
    private static StableLogHashMap newStableLogMap(String logTypeShow, Option option) {
        StableLogHashMap logHashMap = new StableLogHashMap(logTypeShow);
        logHashMap.addSno(option.sno).addStable(option.stable).addInteractionId(option.interactId);
        LogEntry<String, String>[] extras = option.extras;
        if (extras != null) {
            for (LogEntry<String, String> extra : extras) {
                logHashMap.put(extra.getKey(), extra.getValue());
            }
        }
        return logHashMap;
    }

    /**
     * Chained builder in which every setter returns this, for example
     * Option.eventOf("e").sno("1").extra("k", "v"). eventId becomes the event id passed to
     * LiveAndBackDebug.
     */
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
         * Appends a single pair. On the first call it delegates to the varargs extra, which
         * creates a one-element array. Later calls copy the array into a new one that is one slot
         * longer, so after two calls extras has length 2. Because of the copy, an array given
         * earlier to the varargs form is not written to.
         */
        public Option extra(String key, String value) {
            LogEntry<String, String> entry = new LogEntry<>(key, value);
            if (this.extras == null) {
                this.extra(entry);
            } else {
                LogEntry<String, String>[] merged = Arrays.copyOf(this.extras, this.extras.length + 1);
                merged[this.extras.length] = entry;
                this.extras = merged;
            }
            return this;
        }

        /**
         * Replaces the whole extras array, so any pairs added before are discarded. An array
         * passed explicitly is stored as is, not copied.
         */
        @SafeVarargs
        public final Option extra(LogEntry<String, String>... extras) {
            this.extras = extras;
            return this;
        }

    }

    /**
     * Map.Entry with a key fixed at construction and a value that can be replaced. setValue
     * returns the previous value.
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
        public V setValue(V newValue) {
            final V oldValue = this.value;
            this.value = newValue;
            return oldValue;
        }
    }

}
