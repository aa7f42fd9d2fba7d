/*
 * Empty slot tile that inflates the empty video layout. Its constructor sets two flags to true,
 * and initViews and doRenderRemoteUi only hand off to the base item, so rendering for this slot is
 * handled entirely by BaseGroup3v3Item.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class Group3v3EmptyItem extends BaseGroup3v3Item {
    private boolean enableVideo;
    private boolean enableAudio;

    public Group3v3EmptyItem(Context context, UserRTCStatus entity, int uid) {
        super(context, entity, uid);
        this.enableVideo = true;
        this.enableAudio = true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_empty_video;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
    }

    @Override
    public void doRenderRemoteUi(SurfaceView surfaceV) {
        super.doRenderRemoteUi(surfaceV);
    }
}
