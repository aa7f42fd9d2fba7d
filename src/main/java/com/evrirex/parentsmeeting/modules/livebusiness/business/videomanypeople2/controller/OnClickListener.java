/*
 * A single-method click callback that receives the tapped View. It is separate from Android's own
 * View.OnClickListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

import android.view.View;

public interface OnClickListener {
    void onClick(View v);
}
