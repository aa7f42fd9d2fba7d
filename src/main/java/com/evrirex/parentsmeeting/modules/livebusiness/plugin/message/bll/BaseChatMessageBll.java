/*
 * Holds the chat settings shared by each live chat layout: mode, skin type, pad and accompany
 * flags, grade and subject ids, and PK height. It also keeps one message list. Subclasses build a
 * message view and an input view in initView, and the methods here forward commands to whichever
 * views exist at that time. initData only stores settings, so views reflect them after the next
 * initView. onDestroy releases both views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseLiveMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageHalfView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must assign mChatMessageView and mInputView in initView. Most forwarding methods here
 * check those fields for null, so calls made before initView do nothing.
 */
public abstract class BaseChatMessageBll {
    protected boolean isAccompany;
    protected String[] gradeIds;
    protected String[] subjectIds;
    protected int skinType;
    protected boolean pad;
    Context mContext;
    protected int pkHeight;
    protected int mChatViewPosition;
    /**
     * Every message view a subclass builds gets this same list reference, so a view rebuilt on a
     * mode change starts from the messages already collected.
     */
    protected ArrayList<LiveMsgEntity> liveMessageEntities = new ArrayList<>();
    BaseMessageInputView mInputView;
    IChatProvider mChatProvider;
    BaseLiveMessageView mChatMessageView;
    /**
     * Starts empty, so until initData or onModeChange sets a mode, subclasses take their
     * non-"in-class" branch.
     */
    protected String mMode = "";
    /**
     * Read from the old input view before it is destroyed and written into the new one, so draft
     * text survives a view rebuild.
     */
    protected CharSequence mLastInputText = "";

    public BaseChatMessageBll(Context context, IChatProvider iChatProvider) {
        this.mChatProvider = iChatProvider;
        this.mContext = context;
    }

    public abstract void initView();

    /**
     * Copies the settings into fields only and does not touch existing views; the new mode, skin
     * type and pad flag take effect at the next initView.
     */
    public void initData(InitTypeEntity initTypeEntity) {
        mMode = initTypeEntity.getMode();
        skinType = initTypeEntity.getSkinType();
        pad = initTypeEntity.isPad();
        isAccompany = initTypeEntity.isAccompany();

    }

    /**
     * Kept by reference and read only when initView builds a voice input view, so it must be set
     * before that call to reach the view.
     */
    public void setSubjectIds(String[] subjectIds) {
        this.subjectIds = subjectIds;
    }

    public void setGradeIds(String[] gradeIds) {
        this.gradeIds = gradeIds;
    }

    public void setFutureVideoState(boolean open) {
        mChatMessageView.setIsFutureVideoPlay(open);
        if (mInputView != null)
            mInputView.setIsFutureVideoPlay(open);
    }

    public void addMessage(JSONObject jsonObject) {
        if (mChatMessageView != null && jsonObject != null) {
            mChatMessageView.addMessage(jsonObject);
        }
    }

    public void addMessage(LiveMsgEntity liveMsgEntity) {
        if (mChatMessageView != null && liveMsgEntity != null) {
            mChatMessageView.addMessage(liveMsgEntity);
        }
    }

    /**
     * Writes the sender and role into the caller's own object before forwarding it. If a put
     * fails, the trace is printed and the message is still added.
     */
    public void addMessage(String sournceNick, int type, JSONObject jsonObject) {
        if (mChatMessageView != null && jsonObject != null) {
            try {
                jsonObject.put("local_sender", sournceNick);
                jsonObject.put("roleType", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mChatMessageView.addMessage(jsonObject);
        }
    }


    /**
     * Only records the mode and passes it to the current view; subclasses override this to rebuild
     * their views as well.
     */
    public void onModeChange(String mode) {
        mMode = mode;
        if (mChatMessageView != null) {
            mChatMessageView.setMode(mode);
        }
    }

    /**
     * Stored even when no view exists, because subclasses read pkHeight later to place the teacher
     * hint.
     */
    public void setPKHeight(int height) {
        pkHeight = height;
        if (mChatMessageView != null) {
            mChatMessageView.setTopHeight(height);
        }
    }

    public void showUnknown(boolean show) {
        if (mChatMessageView != null) {
            mChatMessageView.showUnknow(show);
        }
    }

    public void sendHotWord(String hotWord) {
        if (mChatMessageView != null) {
            mChatMessageView.buildMsgAndSend(hotWord);
        }
    }

    public void showInputView(int code) {
        if (mInputView == null) {
            return;
        }
        // -1 hides the input, 0 shows the text input, 1 shows the voice input
        switch (code) {
            case 0:
                mInputView.showInput(true);
                break;
            // When the input view is not a voice input view, code 1 does nothing.
            case 1:
                if (mInputView instanceof BaseMessageVoiceInputView) {
                    ((BaseMessageVoiceInputView) mInputView).showVoiceInput(true);
                }
                break;
            case -1:
                mInputView.showInput(false);
                break;
            default:
                break;
        }
    }

    public int getPkHeight() {
        return pkHeight;
    }

    /**
     * Only half-screen message views move; any other view type ignores this call.
     */
    public void moveMsgLayout(int y, int height) {
        if (mChatMessageView != null && mChatMessageView instanceof LiveMessageHalfView) {
            ((LiveMessageHalfView) mChatMessageView).moveMsgLayout(y, height);
        }
    }

    public void refreshList() {
        if (mChatMessageView != null) {
            mChatMessageView.refreshList();
        }
    }

    /**
     * Views are destroyed but not removed from the provider, and the fields keep their references.
     */
    public void onDestroy() {
        if (mChatMessageView != null) {
            mChatMessageView.onDestroy();
        }
        if (mInputView != null) {
            mInputView.onDestroy();
        }
    }
}
