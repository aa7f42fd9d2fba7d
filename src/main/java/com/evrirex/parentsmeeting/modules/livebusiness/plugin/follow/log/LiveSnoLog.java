/*
 * Sends structured behavior logs for the live room. Callers build an Option with its chained
 * setters and pass it to show, which sends through log2SnoPv, or to click, interact or submit,
 * which all send through log2SnoClick with different type strings. Every path turns the Option
 * into a StableLogHashMap tagged with the type, adds the sno, stable, interaction id and any extra
 * pairs, and also writes the map as JSON to the debug log. A null Option sends nothing, and any
 * exception while logging is caught and printed, so logging cannot throw into the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

import java.util.Arrays;
import java.util.Map;

/**
 * Log
 * <p>
 * The log in live room.
 * <p>
 * have been encapsulation, no need to care group.
 *
 */
public class LiveSnoLog {
    public static final String TAG = "LiveSnoLog";
    private static final String LOG_TYPE_SHOW = "show";
    private static final String LOG_TYPE_CLICK = "click";
    private static final String LOG_TYPE_INTERACT = "interact";
    private static final String LOG_TYPE_SUBMIT = "submit";

    /**
     * show something and send a pv log.
     *
     * @param liveLogger
     * @param option see {@link Option}
     */
    public static void show(ILiveLogger liveLogger, Option option) {
        if (option == null) {
            return;
        }

        try {
            StableLogHashMap stableLog = newStableLogMap(LOG_TYPE_SHOW, option);

            // The eventId is passed separately as the event key; newStableLogMap does not put it
            // into the map.
            liveLogger.log2SnoPv(option.eventId, stableLog.getData());

            // The debug line is written after the send, so it appears only if the send did not
            // throw.
            XesLog.dt(TAG, "[" + LOG_TYPE_SHOW + "] : " + GSONUtil.toJson(stableLog.getData()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * click something for send behavior.
     *
     * @param liveLogger
     * @param option see {@link Option}
     */
    public static void click(ILiveLogger liveLogger, Option option) {
        // click, interact and submit differ only in the type string they hand to inter.
        inter(liveLogger, LOG_TYPE_CLICK, option);
    }

    /**
     * interact something for send behavior.
     *
     * @param liveLogger
     * @param option see {@link Option}
     */
    public static void interact(ILiveLogger liveLogger, Option option) {
        inter(liveLogger, LOG_TYPE_INTERACT, option);
    }

    /**
     * submit something for send behavior.
     *
     * @param liveLogger
     * @param option see {@link Option}
     */
    public static void submit(ILiveLogger liveLogger, Option option) {
        inter(liveLogger, LOG_TYPE_SUBMIT, option);
    }

    /**
     * do something and send behavior.
     *
     * @param liveLogger
     * @param type see {@link #LOG_TYPE_CLICK}, {@link #LOG_TYPE_INTERACT},
     * {@link #LOG_TYPE_SUBMIT}
     * @param option see {@link Option}
     */
    private static void inter(ILiveLogger liveLogger, String type, Option option) {
        if (option == null) {
            return;
        }

        try {
            StableLogHashMap stableLog = newStableLogMap(type, option);

            // Unlike show, all three behavior types send through log2SnoClick.
            liveLogger.log2SnoClick(option.eventId, stableLog.getData());

            XesLog.dt(TAG, "[" + type + "] : " + GSONUtil.toJson(stableLog.getData()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the payload in a fixed order: the type goes to the constructor, then sno, stable and
     * interactId through chained adds, then the extras through put.
     */
    private static StableLogHashMap newStableLogMap(String type, Option option) {
        StableLogHashMap stableLog = new StableLogHashMap(type);

        stableLog.addSno(option.sno)
                .addStable(option.stable)
                .addInteractionId(option.interactId);

        if (option.extras != null) {
            // Extras are put in array order, after the fixed fields.
            for (LogEntry<String, String> extra : option.extras) {
               stableLog.put(extra.getKey(), extra.getValue());
            }
        }

        return stableLog;
    }

    /**
     * Mutable builder whose setters each return this so calls chain, for example
     * stableOf("1").eventId("qzb_follow").sno("199").
     */
    public static class Option {

        private String eventId;

        private String sno;

        private String stable;

        private String interactId; // 用于多次互动同一事件的code id

        /**
         * Stays null until the first extra call; newStableLogMap reads it as it is.
         */
        private LogEntry<String, String>[] extras;

        public static Option eventOf(String eventId) {
            return new Option().eventId(eventId);
        }

        /**
         * The argument is stored as the stable value.
         */
        public static Option stableOf(String nno) {
            return new Option().stable(nno);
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

        public Option extra(String key, String value) {
            // Each call adds one pair to the extras set so far.
            LogEntry<String, String> entry = new LogEntry<>(key, value);
            // On the first pair, the varargs overload stores a one-element array holding the
            // entry.
            if (this.extras == null) {
                this.extra(entry);
            } else {
                // Each later pair copies the whole array into one that is one slot longer; with
                // two extras, copyOf gives length 3 and the new entry goes at index 2.
                LogEntry<String, String>[] merged = Arrays.copyOf(this.extras, this.extras.length + 1);
                merged[this.extras.length] = entry;
                this.extras = merged;
            }
            return this;
        }

        /**
         * Replaces rather than appends, so any extras set earlier are dropped. An array passed
         * directly by the caller is stored without copying.
         */
        @SafeVarargs
        public final Option extra(LogEntry<String, String>... extras) {
            this.extras = extras;
            return this;
        }
    }

    /**
     * Minimal Map.Entry whose key is fixed and whose value can be swapped through setValue, which
     * returns the previous value. equals and hashCode are not overridden, so two entries compare
     * by identity.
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
            V oldValue = this.value;
            this.value = value;
            return oldValue;
        }
    }
}
