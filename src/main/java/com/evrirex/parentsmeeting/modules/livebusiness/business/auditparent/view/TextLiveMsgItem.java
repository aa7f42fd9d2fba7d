/*
 * Renders one row per text-live message in an adapter: the time, a dot marking the latest entry,
 * the main content view and any sub messages underneath. The content views come from
 * TextLiveMsgContentView.createView with the same shared tag map, and entities whose view type is
 * -1 are not shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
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
     * Default tags passed to every createView call. They are merged into each entity's tags
     * without overwriting keys the entity already has.
     */
    private Map<String, String> mParamMap;

    public TextLiveMsgItem(Context context, Map<String, String> paramMap) {
        mContext = context;
        mParamMap = paramMap;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_text_live_msg_container_old;
    }

    @Override
    public boolean isShowView(TextLiveMsgEntity item, int position) {
        // A view type of -1 marks entities that get no row.
        return item.getViewType() != -1;
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }

    @Override
    public void convert(ViewHolder holder, TextLiveMsgEntity textLiveMsgEntity, int position) {
        // The timestamp is in seconds and is widened to long before multiplying by 1000, then
        // formatted as HH:mm in the device's default time zone. Recycled holders are rebound here,
        // so both containers are emptied before new content is added; otherwise views from an
        // earlier row would pile up.
        holder.setText(R.id.tv_text_live_msg_time, new SimpleDateFormat("HH:mm").format(new Date(textLiveMsgEntity.getTimestamp()*1000L)));
        // The latest entry gets the red dot drawable, and every other entry gets the transparent
        // one.
        holder.setImageResource(R.id.iv_text_live_msg_point, textLiveMsgEntity.isLatest()?R.drawable.shape_ovel_two_circlr_db3131_e12828:R.drawable.shape_ovel_two_circlr_transparent_666666);
        ((LinearLayout)holder.getView(R.id.ll_text_live_msg_container)).removeAllViews();
        ((LinearLayout)holder.getView(R.id.ll_text_live_msg_container)).addView(TextLiveMsgContentView.createView(mContext, mParamMap, textLiveMsgEntity, false));
        ((LinearLayout)holder.getView(R.id.ll_text_live_sub_msg_container)).removeAllViews();
        if (textLiveMsgEntity.getSubMsgList() != null&&textLiveMsgEntity.getSubMsgList().size()>0) {
            // The 0.5dp divider with a 9dp top margin is added only when the main entry is plain
            // text. The check runs after createView, which rewrites unsupported types to 1, so
            // those entries also get the divider.
            if (textLiveMsgEntity.getViewType() == 1) {
                View view = new View(holder.itemView.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(0.5f));
                layoutParams.topMargin = XesDensityUtils.dp2px(9f);
                view.setBackgroundColor(holder.getConvertView().getContext().getColor(R.color.COLOR_F9F9F9));
                ((LinearLayout)holder.getView(R.id.ll_text_live_sub_msg_container)).addView(view, layoutParams);
            }
            // Sub messages are rendered with isSubMsg set, which adds top padding to text and
            // hides the comment header parts.
            for (TextLiveMsgEntity subMsgEntity : textLiveMsgEntity.getSubMsgList()) {
                ((LinearLayout)holder.getView(R.id.ll_text_live_sub_msg_container)).addView(TextLiveMsgContentView.createView(holder.getConvertView().getContext(), mParamMap, subMsgEntity, true));
            }
        }
    }
}
