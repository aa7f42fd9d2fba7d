package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.widget.PhotoUpStagePhotoView;

/**
 * The photo put on the stage by the teacher, as the courseware page of the three-screen class shows
 * it: a zoomable photo ({@link PhotoUpStagePhotoView}) that follows the teacher's scale and
 * rotation and ignores the student's touches.
 */
public class PhotoUpStageView extends PhotoUpStagePhotoView {
    public PhotoUpStageView(Context context) {
        super(context);
    }

    public PhotoUpStageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PhotoUpStageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
