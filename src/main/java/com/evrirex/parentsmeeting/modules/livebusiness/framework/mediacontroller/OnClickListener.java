package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.view.View;

/** A click on a button of the media controller. */
public interface OnClickListener extends View.OnClickListener {
}
