/*
 * Passes on-stage chat messages from room actions to a ChatUpStageFrameLayout and turns the
 * layout's callbacks into ChatUpStageLog events. initialize must run first: it stores the root
 * view and the layout, and installs the listener. Only actions with business type 2 on the current
 * page are parsed into WXChatUpData. In a batch, adds that are deleted later in the same batch
 * never reach the layout. Before any add is delivered, the size and window position of a
 * courseware container are read lazily and passed to the layout; while that area measures zero
 * wide or high, adds are dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.entity.WXChatUpDataOuterClass;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.log.ChatUpStageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.widget.ChatUpStageFrameLayout;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatUpStagePager {
    private Context mContext;

    /**
     * Cached size of the courseware area; zero means not measured yet, and that blocks the
     * delivery of adds.
     */
    private int disPlayAreaW;
    private int displayAreaH;
    private ChatUpStageFrameLayout flDisplay;
    /**
     * Window coordinates of the courseware area's top-left corner, as returned by
     * getLocationInWindow.
     */
    private int mLocationX;
    private int mLocationY;
    private LiveAndBackDebug mDebug;
    private String mPageKey;
    private static final String TAG = "ChatUpStagePager";
    private View mParentView;

    public ChatUpStagePager(Context context, LiveAndBackDebug liveAndBackDebug) {
        this.mContext = context;
        this.mDebug = liveAndBackDebug;
    }

    /**
     * Call this before any onRoomMessage. frameLayout must be a ChatUpStageFrameLayout, or the
     * cast throws ClassCastException.
     */
    public void initialize(ViewGroup rootView, FrameLayout frameLayout, final String mClassId) {
        mParentView = rootView;
        flDisplay = (ChatUpStageFrameLayout) frameLayout;
        flDisplay.setClassId(mClassId);
        flDisplay.setOnChatUpStageListener(new ChatUpStageFrameLayout.OnChatUpStageListener() {
            @Override
            public void showMsg(String id) {
                if (mDebug == null) {
                } else {
                    ChatUpStageLog.sno_100_2(mDebug, id);
                    // Each show logs 100.2 and then 100.3 for the same id.
                    ChatUpStageLog.sno_100_3(mDebug, id);
                }
            }

            @Override
            public void deleteMsg(List<String> idList, boolean isAllClear) {
                if (mDebug == null) {
                    return;
                }
                // On a full clear the ids are joined with a trailing comma, so ["a","b"] becomes
                // "a,b,". That string is logged as 102.1 and then as 100.1.
                if (isAllClear) {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < idList.size(); i++) {
                        stringBuffer.append(idList.get(i));
                        stringBuffer.append(",");
                    }
                    ChatUpStageLog.sno_102_1(mDebug, stringBuffer.toString());
                    ChatUpStageLog.sno_100_1(mDebug, stringBuffer.toString());
                } else {
                    // A single delete logs only the first id, as 101.1 and then 100.1; an empty
                    // list logs nothing.
                    if (idList.size() > 0) {
                        ChatUpStageLog.sno_101_1(mDebug, idList.get(0));
                        ChatUpStageLog.sno_100_1(mDebug, idList.get(0));
                    }
                }
            }

            @Override
            public void addMsg(String id) {
                if (mDebug != null) {
                    ChatUpStageLog.sno_100_1(mDebug, id);
                }
            }
        });
    }

    /**
     * A single action is handled directly, after the type and page check. Larger batches go
     * through filterRepeatData first.
     */
    public void onRoomMessage(List<WXWBAction> actions) {
        if (actions == null || actions.isEmpty()) {
            return;
        }
        if (actions.size() == 1) {
            WXWBAction action = actions.get(0);
            if (action.getBusinessType() == 2 && isCurPage(action)) {
                onRoomMessage(action);
            }
        } else {
            ArrayList<WXChatUpDataOuterClass.WXChatUpData> delDataList = new ArrayList<>();
            ArrayList<WXChatUpDataOuterClass.WXChatUpData> chatUpDataList = filterRepeatData(actions, delDataList);
            // Deletes that matched no add in this batch go straight to the layout, before the
            // display area is measured.
            for (WXChatUpDataOuterClass.WXChatUpData delData : delDataList) {
                flDisplay.receiveMsg(delData);
            }
            if (!chatUpDataList.isEmpty()) {
                initScaleAndLocation();
                // If the area is still unmeasured, the batch's adds are dropped, although its
                // deletes were already delivered.
                if (disPlayAreaW == 0 || displayAreaH == 0) {
                    return;
                }
                flDisplay.receiveMsg(chatUpDataList);
            }
        }

    }

    /**
     * If parsing throws, the error is printed and the action is ignored. This overload does not
     * check the type or the page itself.
     */
    public void onRoomMessage(WXWBAction action) {
        WXChatUpDataOuterClass.WXChatUpData chatUpData = null;
        try {
            chatUpData = action.getBusiness(WXChatUpDataOuterClass.WXChatUpData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (chatUpData != null) {
            initScaleAndLocation();
            if (disPlayAreaW == 0 || displayAreaH == 0) {
                return;
            }
            if (flDisplay != null) {
                flDisplay.receiveMsg(chatUpData);
            }
        }
    }

    /**
     * 初始化展示区域宽高
     */
    private void initScaleAndLocation() {
        // Returns early only once the width, the height and X are all non-zero. A container
        // sitting at window x 0 is therefore measured again on every call.
        if (disPlayAreaW != 0 && displayAreaH != 0 && mLocationX != 0) {
            return;
        }
        if (mParentView == null) {
            return;
        }
        ViewGroup courseWareContainer = mParentView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area);
        if (courseWareContainer == null) {
            return;
        }
        // getWidth and getHeight are 0 before layout, so an early call leaves the area unmeasured
        // and the next message tries again.
        disPlayAreaW = courseWareContainer.getWidth();
        displayAreaH = courseWareContainer.getHeight();
        int[] location = new int[2];
        courseWareContainer.getLocationInWindow(location);
        mLocationX = location[0];
        mLocationY = location[1];

        // The layout is initialized again each time a measurement is taken.
        flDisplay.init(disPlayAreaW, displayAreaH, mLocationX, mLocationY);
    }

    /**
     * Stores the key that isCurPage compares against and tells the layout that the page changed.
     */
    public void onPageStateChange(String pageKey, int state) {
        mPageKey = pageKey;
        if (flDisplay != null) {
            flDisplay.onPageChange();
        }
    }

    /**
     * Returns the surviving adds in first-seen order. For example, the batch add A, add B, delete
     * [A] returns [B] and leaves delDataList empty, while a lone delete [C] lands in delDataList.
     */
    private ArrayList<WXChatUpDataOuterClass.WXChatUpData> filterRepeatData(List<WXWBAction> actions, ArrayList<WXChatUpDataOuterClass.WXChatUpData> delDataList) {
        // Keyed by up-stage id, in first-insertion order. A later add with the same id replaces
        // the value but keeps its original position. A delete removes ids added earlier in this
        // same batch; a delete that matches none of them is put in delDataList for flDisplay.
        LinkedHashMap<String, WXChatUpDataOuterClass.WXChatUpData> chatUpDataMap = new LinkedHashMap<>();
        for (int i = 0; i < actions.size(); i++) {
            WXWBAction action = actions.get(i);
            WXChatUpDataOuterClass.WXChatUpData chatUpData = null;
            try {
                chatUpData = action.getBusiness(WXChatUpDataOuterClass.WXChatUpData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (chatUpData != null) {
                // The type and page check runs after parsing, so parse errors are printed even for
                // actions that would be skipped.
                if (action.getBusinessType() == 2 && isCurPage(action)) {
                    if (chatUpData.getDeletedChatUpStageInfosList().size() > 0) {
                        // 删除
                        List<String> deleteIds = chatUpData.getDeletedChatUpStageInfosList();
                        boolean delete = false;
                        for (String id : deleteIds) {
                            if (chatUpDataMap.containsKey(id)) {
                                chatUpDataMap.remove(id);
                                delete = true;
                            }
                        }
                        // If any id in a delete matched, the whole delete message is dropped, even
                        // when its other ids matched nothing.
                        if (!delete) {
                            delDataList.add(chatUpData);
                        }
                    } else {
                        // add
                        chatUpDataMap.put(chatUpData.getChatUpStageInfo().getUpStageId(), chatUpData);
                    }
                }
            }
        }
        // Values are copied in the map's iteration order, which is insertion order.
        ArrayList<WXChatUpDataOuterClass.WXChatUpData> chatUpDataList = new ArrayList<>();
        Set<Map.Entry<String, WXChatUpDataOuterClass.WXChatUpData>> entrySet = chatUpDataMap.entrySet();
        for (Map.Entry<String, WXChatUpDataOuterClass.WXChatUpData> entry : entrySet) {
            chatUpDataList.add(entry.getValue());
        }
        return chatUpDataList;
    }

    private boolean isCurPage(WXWBAction action) {
        // Until a page key is set, every action counts as being on the current page.
        if (TextUtils.isEmpty(mPageKey)) {
            return true;
        }
        // Otherwise the action's page key must equal the stored one exactly, and a null action
        // never matches.
        if (action != null && TextUtils.equals(action.getPageKey(), mPageKey)) {
            return true;
        }
        return false;
    }

    public void onDestroy() {
        // Does nothing if initialize never ran.
        if (flDisplay != null) {
            flDisplay.onDestroy();
        }
    }
}
