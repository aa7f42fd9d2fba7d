/*
 * Bridges a SurfaceHolder's lifecycle to the RtcCutVideo singleton for one video identified by id.
 * Creation starts rendering into the given rectangle with the mirror flag, a size change passes
 * the new width and height, and destruction stops that id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.core;

import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;

public class LiveSurfaceCall implements SurfaceHolder.Callback {
	String TAG = "LiveSurfaceCreate";
	SurfaceHolder holder;
	int id;
	RectF rectF;
	int isMirror;

	public LiveSurfaceCall(int id, RectF rectF, int isMirror) {
		this.id = id;
		this.rectF = rectF;
		this.isMirror = isMirror;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		// rectF must be non-null by the time the surface is created; its four edges are passed as
		// separate floats.
		RtcCutVideo.getInstance().javastart(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		RtcCutVideo.getInstance().javaChangeRtmp(holder.getSurface(), id, width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		RtcCutVideo.getInstance().javastop(holder.getSurface(), id);
	}
}
