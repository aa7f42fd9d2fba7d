/*
 * Builds an emoji text request. Setters store the id, width, expand state, colour and text and
 * return this so calls can be chained. into records the TextView and hands the request to the
 * EmojiRequestManager singleton, so it must be called last.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import java.util.UUID;

public class EmojiRequest {

    //请求uuid
    UUID uuid;


    Context mContext;

    //文本
    SpannableStringBuilder text;

    //转换的目标宽度
    int textviewWidth;

    //展开收起状态
    int expandState = 0;

    //更多颜色
    int moreColor;

    //目标view
    TextView mTextView;

    //设置请求uuid
    public EmojiRequest setUuid(UUID uuid) {
        this.uuid = uuid;
        return this;
    }

    public EmojiRequest setExpandState(int state) {
        this.expandState = state;
        return this;
    }


    public EmojiRequest setTextviewWidth(int textviewWidth) {
        this.textviewWidth = textviewWidth;
        return this;
    }

    public EmojiRequest setMoreColor(int moreColor) {
        this.moreColor = moreColor;
        return this;
    }

    public EmojiRequest(Context context) {
        this.mContext = context;
    }


    public EmojiRequest load(SpannableStringBuilder text) {
        this.text = text;
        return this;
    }

    /**
     * The request is submitted as soon as into runs, so setters called afterwards change the same
     * object that was already handed over.
     */
    public void into(TextView textView) {
        mTextView = textView;
        EmojiRequestManager.getInstance().request(this);
    }


}
