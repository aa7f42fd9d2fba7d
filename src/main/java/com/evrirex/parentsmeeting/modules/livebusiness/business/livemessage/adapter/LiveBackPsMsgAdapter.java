/*
 * Wraps each row that LiveBackMsgAdapter builds. The wrapped row supplies the layout, view lookup,
 * data binding and listeners, and this wrapper then changes only the message text colour. It keeps
 * its own reference to the message TextView, looked up in the same root after the wrapped row's
 * initViews.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.List;

/**
 * Chat list of the primary-school playback: the rows of {@link LiveBackMsgAdapter} with the text
 * colours of the live primary-school list (textColors[0] for from 3, [1] for the user's own
 * messages, [2] for the others).
 */
public class LiveBackPsMsgAdapter extends LiveBackMsgAdapter {
    private final int[] textColors;

    public LiveBackPsMsgAdapter(List<LiveBackMessageEntity> data, int[] nameColors, int[] textColors) {
        super(data, nameColors);
        this.textColors = textColors;
    }

    @Override
    public AdapterItemInterface<LiveBackMessageEntity> getItemView(Object type) {
        final AdapterItemInterface<LiveBackMessageEntity> row = super.getItemView(type);
        return new AdapterItemInterface<LiveBackMessageEntity>() {
            TextView tvMessageItem;

            @Override
            public int getLayoutResId() {
                return row.getLayoutResId();
            }

            @Override
            public void initViews(View root) {
                row.initViews(root);
                tvMessageItem = root.findViewById(R.id.live_business_tv_live_msg);
            }

            @Override
            public void updateViews(LiveBackMessageEntity message, int position, Object objTag) {
                row.updateViews(message, position, objTag);
                int from = message.getFrom();
                // Set after the wrapped row's updateViews so this colour wins over any set there.
                // textColors needs at least three entries, and any from other than 0 or 3 takes
                // entry 2.
                tvMessageItem.setTextColor(from == 3 ? textColors[0] : from == 0 ? textColors[1] : textColors[2]);
            }

            @Override
            public void bindListener() {
                row.bindListener();
            }
        };
    }
}
