package com.evrirex.parentsmeeting.modules.livepublic.activity.item;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item.HotWordsItem;
import com.evrirex.ui.adapter.CommonAdapter;

/** A row of the lecture chat's common words: the live chat's hot word row. */
public class HalfBodyLiveArtsCommonWordItem extends HotWordsItem {

    public HalfBodyLiveArtsCommonWordItem(Context context, CommonAdapter commonAdapter) {
        super(context, commonAdapter);
    }
}
