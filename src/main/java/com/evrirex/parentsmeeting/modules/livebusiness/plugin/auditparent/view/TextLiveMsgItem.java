/*
 * Adapter item that renders one timeline entry: a time label, a marker dot, the main message
 * content and an optional list of sub-messages. Before building views it rewrites gesture tokens
 * in each message's text into image-URL tokens, asking the live room for the gesture image. It
 * then hands entity and shared parameters to TextLiveMsgContentView.createView. Both containers
 * are cleared on every bind because holders are reused.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity.TextLiveMsgEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class TextLiveMsgItem implements RItemViewInterface<TextLiveMsgEntity> {
    private Context mContext;
    /**
     * Caller parameters passed to every createView call as default tags.
     */
    private Map<String, String> mParamMap;
    /**
     * Answers gesture image lookups through plugin actions.
     */
    private ILiveRoomProvider mLiveRoomProvider;

    public TextLiveMsgItem(Context context, Map<String, String> paramMap, ILiveRoomProvider mLiveRoomProvider) {
        this.mContext = context;
        this.mParamMap = paramMap;
        this.mLiveRoomProvider = mLiveRoomProvider;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_text_live_msg_container;
    }

    @Override
    public boolean isShowView(TextLiveMsgEntity item, int position) {
        return item.getViewType() != -1;
    }

    @Override
    public void convert(ViewHolder holder, TextLiveMsgEntity textLiveMsgEntity, int position) {
        parseBusinessAttr(textLiveMsgEntity);
        // The timestamp is in seconds, so it is multiplied by the long 1000L, avoiding int
        // overflow, and shown as 24-hour HH:mm in the default time zone.
        holder.setText(R.id.tv_text_live_msg_time, new SimpleDateFormat("HH:mm").format(new Date(textLiveMsgEntity.getTimestamp() * 1000L)));
        // The latest entry gets the filled red dot, all others the transparent one.
        holder.setImageResource(R.id.iv_text_live_msg_point, textLiveMsgEntity.isLatest() ? R.drawable.shape_ovel_two_circlr_db3131_e12828 : R.drawable.shape_ovel_two_circlr_transparent_666666);
        ((LinearLayout) holder.getView(R.id.ll_text_live_msg_container)).removeAllViews();
        ((LinearLayout) holder.getView(R.id.ll_text_live_msg_container)).addView(TextLiveMsgContentView.createView(mContext, mParamMap, textLiveMsgEntity, false));
        ((LinearLayout) holder.getView(R.id.ll_text_live_sub_msg_container)).removeAllViews();
        // The separator is added only when the parent is plain text; createView has already run
        // for the parent, so an unsupported type downgraded to 1 also gets the line.
        if (textLiveMsgEntity.getSubMsgList() != null && textLiveMsgEntity.getSubMsgList().size() > 0) {
            if (textLiveMsgEntity.getViewType() == 1) {
                View lineView = new View(holder.itemView.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(0.5f));
                layoutParams.topMargin = XesDensityUtils.dp2px(9);
                lineView.setBackgroundColor(holder.getConvertView().getContext().getColor(R.color.COLOR_F9F9F9));
                ((LinearLayout) holder.getView(R.id.ll_text_live_sub_msg_container)).addView(lineView, layoutParams);
            }
            // Each sub-message gets the same gesture rewrite and is built with subMsg true using
            // the item view's context.
            for (TextLiveMsgEntity subMsg : textLiveMsgEntity.getSubMsgList()) {
                parseBusinessAttr(subMsg);
                ((LinearLayout) holder.getView(R.id.ll_text_live_sub_msg_container)).addView(TextLiveMsgContentView.createView(holder.getConvertView().getContext(), mParamMap, subMsg, true));
            }
        }
    }

    /**
     * Rewrites the message text in place, so a later rebind sees already-converted text.
     */
    private void parseBusinessAttr(TextLiveMsgEntity textLiveMsgEntity) {
        String text = textLiveMsgEntity.getParams().getText();
        textLiveMsgEntity.getParams().setText(parseGesture(text));
    }

    /**
     * Only the first "[gesture_" token decides the number; the looked-up URL then replaces every
     * occurrence of that exact token.
     */
    private String parseGesture(String text) {
        int gestureIndex = text.indexOf("[gesture_");
        if (gestureIndex != -1) {
            // 9 is the length of "[gesture_", so start points at the number. Example: "Hi
            // [gesture_3]" reads "3", requests the image for type 3 and yields "Hi
            // [imageUrl:<url>]".
            int start = gestureIndex + 9;
            int end = text.indexOf("]", gestureIndex);
            // Non-numeric content parses as 0; the rebuilt token "[gesture_0]" then fails to match
            // the original, which stays unchanged.
            int gesture = XesConvertUtils.tryParseInt(text.substring(start, end), 0);
            PluginActionData pluginActionData = new PluginActionData("event_key_get_ai_gesture_image_by_type");
            pluginActionData.putInt("type", gesture);
            String url = mLiveRoomProvider.doPluginAction(pluginActionData).getString("url");
            text = text.replace("[gesture_" + gesture + "]", "[imageUrl:" + url + "]");
        }
        return text;
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }
}
