package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

/**
 * ExpandableTextView
 */
public interface ExpandableTextView {

    boolean isAllIsEmoji(boolean arg0);

    java.lang.Object setTextViewWidth(int arg0);

    java.lang.Object setMoreColor(int arg0);

    long setText(java.lang.String arg0);

    long setText(android.text.SpannableStringBuilder arg0);

    java.lang.Object updateForRecyclerView(android.text.SpannableStringBuilder arg0, int arg1, int arg2);

    void setTag(int arg0);

    void setExpandListener(com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.ThreeMsgAdapter arg0);

    java.lang.Object getTag();

    int getExpandState();

    void setTextColor(int arg0);

    android.text.SpannableString getContext();

    android.content.res.Resources getResources();

    void setVisibility(int arg0);

    int getVisibility();

    void setBackgroundResource(java.lang.Object arg0);

    void setExpandListener(com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.HalfMsgAdapter arg0);
    /**
     * OnExpandListener
     */
    public interface OnExpandListener {

        void onShrink(com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ExpandableTextView view);

        void onExpand(com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ExpandableTextView view);
    }

    /**
     * isGroup
     */
    public static class isGroup {
    }

}
