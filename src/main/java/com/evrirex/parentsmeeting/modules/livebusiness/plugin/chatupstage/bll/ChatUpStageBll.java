/*
 * Turns whiteboard actions for on-screen messages into updates of ChatUpStageView, and logs what
 * the user does on that view. Each action is decoded into WXChatUpData and kept only when its
 * business type is 2 and its page key matches the current courseware page. The update is then
 * posted as a Message to a Handler on the main looper, so the view changes made here run on the UI
 * thread in the order they were posted. Single actions take a move-or-delete path, while batches
 * are merged by upStageId into a bulk rebuild plus leftover deletes. initialize must run after
 * construction to set the class id and install the view listener, which forwards view events to
 * ChatUpStageLog.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.bll;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.ChatUpStageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.entity.WXChatUpDataOuterClass;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.chatupstage.log.ChatUpStageLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 上墙留言
 */
public class ChatUpStageBll {
    /**
     * Message what codes for the main-thread handler: a move or add of one message, a list of
     * deleted ids, a page switch, and a bulk rebuild from a list of WXChatUpData.
     */
    public static final int CHAT_MSG_VIEW_MOVE = 0x70;
    public static final int CHAT_MSG_VIEW_DELETE = 0x71;
    public static final int CHAT_MSG_VIEW_PAGE_CHANGE = 0x72;
    public static final int CHAT_MSG_VIEW_CREATE_ALL = 0x73;

    private static final String TAG = "ChatUpStageBll";

    private ILiveLogger mLogger;

    private ChatUpStageView mView;

    private String mPageKey;

    private int mClassId;

    /**
     * The stage info of the last move sent to the handler.
     */
    private WXChatUpDataOuterClass.WXChatUpStageInfo mPendingMove;

    /**
     * Each case casts msg.obj to the type its sender stored, so a new code must keep the sender
     * and its case in step.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Once the view is gone, messages are consumed and dropped.
            if (mView == null) {
                return true;
            }
            switch (msg.what) {
                case CHAT_MSG_VIEW_MOVE:
                    WXChatUpDataOuterClass.WXChatUpStageInfo info =
                            (WXChatUpDataOuterClass.WXChatUpStageInfo) msg.obj;
                    // A single update passes true and asks for layout only when performStageInfo
                    // reports success; the bulk case below passes false for each item and lays out
                    // once after its loop.
                    boolean success = mView.performStageInfo(info, true);
                    if (success) {
                        mView.requestDisplayViewLayout();
                    }
                    break;
                case CHAT_MSG_VIEW_DELETE:
                    List<String> deleteList = (List<String>) msg.obj;
                    mView.handleDeleteMsg(deleteList);
                    break;
                case CHAT_MSG_VIEW_PAGE_CHANGE:
                    mView.handleOnPageChange();
                    break;
                // Entries that are null or carry no stage info are skipped, and layout is still
                // requested once, even for an empty list.
                case CHAT_MSG_VIEW_CREATE_ALL:
                    List<WXChatUpDataOuterClass.WXChatUpData> dataLists =
                            (List<WXChatUpDataOuterClass.WXChatUpData>) msg.obj;
                    for (int i = 0; i < dataLists.size(); i++) {
                        WXChatUpDataOuterClass.WXChatUpData data = dataLists.get(i);
                        if (data != null && data.getChatUpStageInfo() != null) {
                            mView.performStageInfo(data.getChatUpStageInfo(), false);
                        }
                    }
                    mView.requestDisplayViewLayout();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here because the Handler is not subclassed.
            return false;
        }
    });

    /**
     * The logger may be null; the listener installed in initialize then logs nothing.
     */
    public ChatUpStageBll(ChatUpStageView view, ILiveLogger logger) {
        mLogger = logger;
        mView = view;
    }

    /**
     * mClassId stays 0 until this runs, so isMyClass gives wrong answers before then. The listener
     * installed here only logs and answers class checks; it does not change any view state.
     */
    public void initialize(int classId) {
        mClassId = classId;
        mView.setOnChatUpStageListener(new ChatUpStageView.OnChatUpStageListener() {
            @Override
            public void showMsg(String upStageId) {
                if (mLogger != null) {
                    // Showing one message is logged twice for the same id: once as a pv entry and
                    // once as a submit entry.
                    ChatUpStageLog.sno_100_2(mLogger, upStageId);
                    ChatUpStageLog.sno_100_3(mLogger, upStageId);
                }
            }

            @Override
            public void deleteMsg(List<String> deleteId, boolean isDeleteAll) {
                if (mLogger == null) {
                    return;
                }
                if (isDeleteAll) {
                    // Ids are joined into one log field with a trailing comma, so [a, b] gives
                    // "a,b,", and an empty list gives an empty string.
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < deleteId.size(); i++) {
                        buffer.append(deleteId.get(i)).append(",");
                    }
                    ChatUpStageLog.sno_102_1(mLogger, buffer.toString());
                    ChatUpStageLog.sno_100_1(mLogger, buffer.toString());
                } else {
                    // A single delete logs only the first id, and an empty list logs nothing.
                    if (deleteId.size() > 0) {
                        ChatUpStageLog.sno_101_1(mLogger, deleteId.get(0));
                        ChatUpStageLog.sno_100_1(mLogger, deleteId.get(0));
                    }
                }
            }

            @Override
            public void addMsg(String upStageId) {
                if (mLogger != null) {
                    ChatUpStageLog.sno_100_1(mLogger, upStageId);
                }
            }

            @Override
            public boolean isMyClass(WXChatUpDataOuterClass.WXChatUpStageInfo info) {
                // Delegates to the outer isMyClass, so the view is checked against the class id
                // set in initialize.
                return ChatUpStageBll.this.isMyClass(info);
            }
        });
    }

    private void receiveMsg(WXChatUpDataOuterClass.WXChatUpData data) {
        if (mHandler == null) {
            return;
        }

        // Data that carries both a move and deletions is treated as a delete only.
        boolean hasMove = data.getChatUpStageInfo() != null;
        boolean hasDel = data.getDeletedChatUpStageInfosList() != null
                && data.getDeletedChatUpStageInfosList().size() > 0;
        // 有删除时只处理删除
        if (hasMove && !hasDel) {
            // The last move sent is discarded first, if it is still waiting in the queue, when the
            // new one has the same id. When several moves of one message arrive in a row before
            // the main thread runs, only the newest one is applied.
            if (mPendingMove != null && TextUtils.equals(mPendingMove.getUpStageId(), data.getChatUpStageInfo().getUpStageId())) {
                mHandler.removeMessages(CHAT_MSG_VIEW_MOVE, mPendingMove);
            }
            // Kept so that the next move with the same id can pull this one out of the queue.
            // removeMessages matches obj by reference, so it only removes the unrun message that
            // carries this exact object.
            mPendingMove = data.getChatUpStageInfo();
            Message message = Message.obtain(mHandler);
            message.what = CHAT_MSG_VIEW_MOVE;
            message.obj = data.getChatUpStageInfo();
            mHandler.sendMessage(message);
        }
        // The delete list is posted as it comes from the data, and the handler casts it back to
        // List<String>.
        if (hasDel) {
            Message message = Message.obtain(mHandler);
            message.what = CHAT_MSG_VIEW_DELETE;
            message.obj = data.getDeletedChatUpStageInfosList();
            mHandler.sendMessage(message);
        }
    }

    /**
     * The list is not filtered here; both callers in this class pass the output of
     * filterBackRepeatData.
     */
    public void receiveMsg(List<WXChatUpDataOuterClass.WXChatUpData> dataLists) {
        if (mHandler == null) {
            return;
        }
        Message message = Message.obtain(mHandler);
        message.what = CHAT_MSG_VIEW_CREATE_ALL;
        message.obj = dataLists;
        mHandler.sendMessage(message);
    }

    /**
     * 正常情况，后台可能有多条信息
     */
    public void onRoomMessage(List<WXWBAction> wbActionList) {
        if (wbActionList == null || wbActionList.isEmpty()) {
            return;
        }
        // A single action goes through the move/delete path. Several actions are first collapsed
        // by filterBackRepeatData and then rebuilt in bulk.
        if (wbActionList.size() == 1) {
            WXWBAction action = wbActionList.get(0);
            // Only the single-action path checks business type and page here; the bulk path checks
            // them inside filterBackRepeatData.
            if (action.getBusinessType() == 2 && isCurPage(action)) {
                onRoomMessage(action);
            }
        } else {
            ArrayList<WXChatUpDataOuterClass.WXChatUpData> delDatas = new ArrayList<>();
            ArrayList<WXChatUpDataOuterClass.WXChatUpData> lists =
                    filterBackRepeatData(wbActionList, delDatas);
            // Deletes that matched no move in the batch are posted one by one before the bulk
            // rebuild.
            for (WXChatUpDataOuterClass.WXChatUpData data : delDatas) {
                receiveMsg(data);
            }
            if (!lists.isEmpty()) {
                receiveMsg(lists);
            }
        }
    }

    /**
     * 回放的情况，可能重新预览,回退之类，
     * 可能出现移动的在删除后面，这里只过滤不在
     */
    public void onRoomBackMessage(List<WXWBAction> wbActionList) {
        if (wbActionList == null || wbActionList.isEmpty()) {
            return;
        }
        if (wbActionList.size() == 1) {
            WXWBAction action = wbActionList.get(0);
            if (action.getBusinessType() == 2 && isCurPage(action)) {
                onRoomMessage(action);
            }
        } else {
            ArrayList<WXChatUpDataOuterClass.WXChatUpData> delDatas = new ArrayList<>();
            ArrayList<WXChatUpDataOuterClass.WXChatUpData> lists =
                    filterBackRepeatData(wbActionList, delDatas);
            // Here the rebuild is posted before the leftover deletes, the reverse of
            // onRoomMessage. For example, the actions [delete A, move A] leave A in the rebuild
            // list and the delete in delDatas. This method shows A and then removes it, while
            // onRoomMessage removes first and then shows A.
            if (!lists.isEmpty()) {
                receiveMsg(lists);
            }
            if (!delDatas.isEmpty()) {
                for (WXChatUpDataOuterClass.WXChatUpData data : delDatas) {
                    receiveMsg(data);
                }
            }

        }
    }

    /**
     * Decodes one action without checking its business type or page. A decode failure is printed
     * and the action is dropped.
     */
    public void onRoomMessage(WXWBAction action) {
        WXChatUpDataOuterClass.WXChatUpData data = null;
        try {
            data = action.getBusiness(WXChatUpDataOuterClass.WXChatUpData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null) {
            receiveMsg(data);
        }
    }

    /**
     * A null bean keeps the old page key but still posts a page change to the view.
     */
    public void switchCourseWare(CourseWareBean courseWareBean) {
        if (courseWareBean != null) {
            mPageKey = courseWareBean.getKey();
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(CHAT_MSG_VIEW_PAGE_CHANGE);
        }
    }

    /**
     * 过滤得到最新的数据
     */
    private ArrayList<WXChatUpDataOuterClass.WXChatUpData> filterRepeatData(
            List<WXWBAction> wbActionList) {
        LinkedHashMap<String, WXChatUpDataOuterClass.WXChatUpData> maps =
                new LinkedHashMap<>();
        for (int i = 0; i < wbActionList.size(); i++) {
            WXWBAction wxwbAction = wbActionList.get(i);
            WXChatUpDataOuterClass.WXChatUpData upData = null;
            try {
                upData = wxwbAction.getBusiness(
                        WXChatUpDataOuterClass.WXChatUpData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (upData != null) {
                if (wxwbAction.getBusinessType() == 2 && isCurPage(wxwbAction)) {
                    //操作删除
                    if (upData.getDeletedChatUpStageInfosList().size() > 0) {
                        List<String> deleteList = upData.getDeletedChatUpStageInfosList();
                        for (String key : deleteList) {
                            if (maps.containsKey(key)) {
                                maps.remove(key);
                            }
                        }
                    } else {
                        maps.put(upData.getChatUpStageInfo().getUpStageId(), upData);
                    }
                }
            }

        }
        ArrayList<WXChatUpDataOuterClass.WXChatUpData> list = new ArrayList<>();
        for (Map.Entry<String, WXChatUpDataOuterClass.WXChatUpData> entry : maps.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * 过滤得到最新的数据,处理乱序
     */
    private ArrayList<WXChatUpDataOuterClass.WXChatUpData> filterBackRepeatData(
            List<WXWBAction> wbActionList,
            ArrayList<WXChatUpDataOuterClass.WXChatUpData> delActions) {
        // The LinkedHashMap keeps ids in the order they first appeared. A later move for the same
        // id replaces the value in place, and an id removed by a delete goes to the end if a later
        // move adds it back. For example, move A, move B, move A2 gives [A2, B], and a following
        // delete A leaves [B].
        LinkedHashMap<String, WXChatUpDataOuterClass.WXChatUpData> maps =
                new LinkedHashMap<>();
        for (int i = 0; i < wbActionList.size(); i++) {
            WXWBAction wxwbAction = wbActionList.get(i);
            WXChatUpDataOuterClass.WXChatUpData upData = null;
            try {
                upData = wxwbAction.getBusiness(
                        WXChatUpDataOuterClass.WXChatUpData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (upData != null) {
                // Actions of another business type, from another page, or that fail to decode are
                // skipped entirely.
                if (wxwbAction.getBusinessType() == 2 && isCurPage(wxwbAction)) {
                    //操作删除
                    if (upData.getDeletedChatUpStageInfosList().size() > 0) {
                        List<String> deleteList = upData.getDeletedChatUpStageInfosList();
                        // Set when at least one id in this delete removed a move seen earlier in
                        // the batch.
                        boolean delete = false;
                        for (String key : deleteList) {
                            if (maps.containsKey(key)) {
                                maps.remove(key);
                                delete = true;
                            }
                        }
                        //存在乱序，拖动在删除后面
                        if (!delete && delActions != null) {
                            // A delete that removed nothing, such as delete C in [delete C, move
                            // B], is handed back through delActions for the caller to apply to the
                            // view.
                            delActions.add(upData);
                        }
                    } else {
                        // Any data without deletions is taken as a move and keyed by its
                        // upStageId.
                        maps.put(upData.getChatUpStageInfo().getUpStageId(), upData);
                    }
                }
            }

        }
        ArrayList<WXChatUpDataOuterClass.WXChatUpData> list = new ArrayList<>();
        for (Map.Entry<String, WXChatUpDataOuterClass.WXChatUpData> entry : maps.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    private boolean isCurPage(WXWBAction action) {
        // While no page key is set, actions from every page pass; a null action fails only once a
        // key exists.
        if (TextUtils.isEmpty(mPageKey)) {
            return true;
        }
        if (action != null) {
            return TextUtils.equals(action.getPageKey(), mPageKey);
        }
        return false;
    }

    /**
     * 是否是本班级的非匿名留言
     */
    private boolean isMyClass(WXChatUpDataOuterClass.WXChatUpStageInfo upStageInfo) {
        if (upStageInfo == null) {
            return false;
        }
        if (upStageInfo.getIsAnonymous()) {
            return false;
        }
        // An unparsable class id stays 0, so it matches only when mClassId is also 0.
        int classIdInt = 0;
        try {
            classIdInt = Integer.parseInt(upStageInfo.getClassId());
        } catch (Exception e) {

        }
        return mClassId == classIdInt;
    }

    public void onDestroy() {
        if (mHandler != null) {
            // Drops every queued view update, including a pending move; anything posted later
            // still reaches the handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
