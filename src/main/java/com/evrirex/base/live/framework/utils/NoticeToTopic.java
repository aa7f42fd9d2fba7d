/*
 * Maps a numeric message type, passed as a string, to a topic name, and returns the input
 * unchanged when the type is not listed.
 */
package com.evrirex.base.live.framework.utils;

import com.evrirex.lib.log.XesLog;

public class NoticeToTopic {
    private static String TAG = "NoticeToTopic";

    /**
     * Examples: "110" returns "interact_test"; "999" returns "999"; "abc" causes a
     * NumberFormatException that is caught, so it returns "abc". For null input, parseInt throws
     * the same exception, so the result is null.
     */
    public static String getTopic(String ircType) {
        try {
            String topic = null;
            int type = Integer.parseInt(ircType);
            // The order of the cases does not matter; each listed type maps to one topic, and an
            // unlisted type leaves topic null.
            switch (type) {
                case 108:
                    topic = "vote";
                    break;
                case 110:
                    topic = "interact_test";
                    break;
                case 112:
                    topic = "slide_test";
                    break;
                case 115:
                    topic = "slide_voice";
                    break;
                case 113:
                    topic = "slide_bigtest";
                    break;
                case 183:
                    topic = "photo_wall";
                    break;
                case 190:
                    topic = "word_interact";
                    break;
                case 135:
                    topic = "slide_speaker";
                    break;
                case 137:
                    topic = "h5_interact";
                    break;
                case 117:
                    topic = "rolePlay";
                    break;
                case 136:
                    topic = "photo_to_answer";
                    break;
                case 116:
                    topic = "nbexperi_test";
                    break;
            }
            // The log line is written only on a match, so unknown types pass through without being
            // logged.
            if (topic != null) {
                XesLog.dt(TAG, "getTopic:ircType=" + ircType + "," + topic);
                return topic;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ircType;
    }
}
