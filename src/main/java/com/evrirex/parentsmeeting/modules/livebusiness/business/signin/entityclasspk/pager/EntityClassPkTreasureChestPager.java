/*
 * Builds the whole view in code inside the constructor, without a layout: a centred vertical
 * column on a translucent black background. It holds the gold line, the message, one line for each
 * title's name and a close button. The close button reports to the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.http.EntityClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.List;

/**
 * The class PK's treasure chest after the sign-in round: the gold the student won, the chest's
 * message and the titles given, until the student closes it.
 */
public class EntityClassPkTreasureChestPager extends LiveBasePager {

    /** Told when the chest closes. */
    public interface TreasureChestListener {
        void closeTreasureChest(boolean isClose);
    }

    public EntityClassPkTreasureChestPager(Context context, int goldNum, String message, List<TitleInfo> titleInfos,
                                           EntityClassPKHttpManager classPKHttpManager, boolean isHalfAndInClass,
                                           final TreasureChestListener listener) {
        super(context, false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // ARGB black with alpha 0x99 (153 of 255), so the room stays faintly visible behind it.
        root.setBackgroundColor(0x99000000);
        // For example, a goldNum of 30 shows as "+30".
        root.addView(text(context, "+" + goldNum));
        root.addView(text(context, message));
        // A null list adds no title lines.
        if (titleInfos != null) {
            for (TitleInfo titleInfo : titleInfos) {
                root.addView(text(context, titleInfo.name));
            }
        }
        TextView close = text(context, "关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null; the click always passes true and leaves removing
                // the pager to the listener.
                listener.closeTreasureChest(true);
            }
        });
        root.addView(close);
        // Setting mView makes this column the pager's view.
        mView = root;
    }

    /**
     * Every line gets white text and 16 pixels of padding on each side.
     */
    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 16, 16, 16);
        return view;
    }
}
