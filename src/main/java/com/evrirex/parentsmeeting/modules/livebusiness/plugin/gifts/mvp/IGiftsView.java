package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp;

import android.content.Context;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;

/**
 * A gift view of the room (the gift panel, the gift shown, the thumbs-up): bound to the gifts
 * business that drives it, filled with the gifts and refreshed when they change. Each view lays
 * out its own page.
 */
public abstract class IGiftsView extends BaseLivePluginView {

    public IGiftsView(Context context) {
        super(context);
    }

    /** The first gifts data of the view. */
    public abstract void bindData(GiftsEntity giftsEntity);

    /** The business that the view's clicks go to. */
    public abstract void bindPresenter(IGiftsPresenter presenter);

    /** Changed gifts data (after a gift was sent or the gifts were reloaded). */
    public abstract void updataData(GiftsEntity giftsEntity);
}
