/*
 * Adapts a list of playback messages for a ListView, using as each row a single TextView that it
 * creates or reuses from convertView. getView formats "name: text" as one spannable string, taking
 * both colours through color() from the two arrays, indexed by the message's from value. A text
 * size set by setMsgTextSize applies to rows bound afterwards. While no size is set, a reused row
 * keeps whatever size it last had.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;

import java.util.List;

/**
 * Chat list of the playback in the three-split screen (三分屏): one line per message, "name: text",
 * the name coloured by who sent it (index from: 0 me, 1 teacher, 2 and 3 others) and the text in the
 * matching message colour. Sent by me (from 0) shows as "我".
 */
public class LiveBackMsgSanfenpingAdapter extends BaseAdapter {
    private final List<LiveBackMessageEntity> messages;
    private final int[] nameColors;
    private final int[] msgColors;
    /** Text size in sp; 0 keeps the default. */
    private int msgTextSize;

    public LiveBackMsgSanfenpingAdapter(List<LiveBackMessageEntity> messages, int[] nameColors, int[] msgColors) {
        this.messages = messages;
        this.nameColors = nameColors;
        this.msgColors = msgColors;
    }

    public void setMsgTextSize(int msgTextSize) {
        this.msgTextSize = msgTextSize;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks getView for one.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public LiveBackMessageEntity getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Any convertView that is not a TextView is dropped for a new row. Padding of 4dp at the
        // sides and 2dp top and bottom is set only on new rows.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(parent.getContext());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, parent.getResources().getDisplayMetrics());
            textView.setPadding(pad, pad / 2, pad, pad / 2);
        }
        if (msgTextSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, msgTextSize);
        }
        LiveBackMessageEntity message = getItem(position);
        int from = message.getFrom();
        // from 0 always shows the fixed label whatever the message name. A null name or text
        // becomes empty, so the span bounds below stay valid.
        String name = from == 0 ? "我" : (message.getName() == null ? "" : message.getName());
        String text = message.getText() == null ? "" : message.getText();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(name).append(": ");
        // The name colour covers the name plus ": ", so for "abc" it spans 0 to 5 and the text
        // span starts at 5.
        sb.setSpan(new ForegroundColorSpan(color(nameColors, from)), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = sb.length();
        sb.append(text);
        sb.setSpan(new ForegroundColorSpan(color(msgColors, from)), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
        return textView;
    }

    /**
     * A from value outside the array falls back to the first colour, e.g. from 5 with four colours
     * uses colors[0]. A null or empty array gives opaque dark grey.
     */
    private static int color(int[] colors, int index) {
        if (colors == null || colors.length == 0) {
            return 0xFF333333;
        }
        return index >= 0 && index < colors.length ? colors[index] : colors[0];
    }
}
