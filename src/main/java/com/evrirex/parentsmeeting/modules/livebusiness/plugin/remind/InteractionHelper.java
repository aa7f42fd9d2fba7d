/*
 * Holds one shared record of which question interactions are open, keyed by notice code string,
 * alongside the fixed notice code list the remind plugin subscribes to. RemindDriver writes 1 or 0
 * through updateState on question open and close events. It reads getCurrentInteractionState
 * before showing a reminder, clears the states with onLiveInited, and drops the whole instance
 * with release.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.remind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InteractionHelper {

    private static final String TAG = "InteractionHelper";
    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance after
     * release builds a new helper holding only the base code list.
     */
    private static InteractionHelper instance;
    private List<Integer> noticeCodeList = new ArrayList<>();
    /**
     * <问题类型,现互动状态>
     * 0关闭、1打开
     */
    private HashMap<String, Integer> map = new HashMap<>();

    private InteractionHelper() {
        noticeCodeList.clear();

        noticeCodeList.add(106);
        noticeCodeList.add(107);
        noticeCodeList.add(108);
        noticeCodeList.add(109);
        noticeCodeList.add(110);
        noticeCodeList.add(112);
        noticeCodeList.add(113);
        noticeCodeList.add(115);
        noticeCodeList.add(116);
        noticeCodeList.add(117);
        noticeCodeList.add(118);
        noticeCodeList.add(119);
        noticeCodeList.add(125);
        noticeCodeList.add(133);
        noticeCodeList.add(135);
    }

    public static InteractionHelper getInstance() {
        if (instance == null) {
            instance = new InteractionHelper();
        }
        return instance;
    }

    public void release() {
        noticeCodeList.clear();
        map.clear();
        instance = null;
    }

    public void onLiveInited() {
        // 只清空互动状态，不重置noticeCodeList
        map.clear();
    }

    /**
     * Returns the first entry whose state is above 0, or null when the map is empty or every state
     * is 0; HashMap order is unspecified, so which open code comes back is not fixed when several
     * are open.
     */
    public InteractionState getCurrentInteractionState() {
        Set<Map.Entry<String, Integer>> set = map.entrySet();
        Iterator<Map.Entry<String, Integer>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            String k = entry.getKey();
            int v = entry.getValue();
            // 只要有一个是开的就return
            if (v > 0) {
                return new InteractionState(k, v);
            }
        }
        return null;
    }

    /**
     * 这里返回问题相关的渠道号
     */
    public List<Integer> getNoticeCodeList() {
        return noticeCodeList;
    }

    public void updateState(String noticeCode, int state) {
        map.put(noticeCode, state);
    }

    public static class InteractionState {

        public String noticeCode;
        public int state;

        public InteractionState(String noticeCode, int state) {
            this.noticeCode = noticeCode;
            this.state = state;
        }

        @Override
        public String toString() {
            return "InteractionState{" +
                    "noticeCode=" + noticeCode +
                    ", state=" + state +
                    '}';
        }
    }
}
