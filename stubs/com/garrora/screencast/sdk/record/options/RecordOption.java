// Stand-in for RecordOption: the maker's screencast SDK (not served). A GL/MediaCodec encoder: plain stand-in.
package com.garrora.screencast.sdk.record.options;

import android.graphics.Bitmap;
import android.media.projection.MediaProjection;

import com.garrora.screencast.opengl.encoder.MediaAudioEncoder;
import com.garrora.screencast.opengl.encoder.MediaVideoEncoder;
import com.garrora.screencast.sdk.record.OnRecordListener;
import com.garrora.screencast.sdk.record.RecordRequest;

/** Controls of a recording. */
public interface RecordOption {
    void start();

    void reset();

    void stop();

    void pause();

    void resume();

    void release();

    void setSnapshotBitmap(Bitmap bitmap);

    void setWaterSign(Bitmap bitmap, RecordRequest.Config config);

    void setForegroundBitmap(Bitmap foregroundBitmap);

    boolean isRecord();

    boolean isPause();

    RecordOption onSnapshot(MediaVideoEncoder.OnSnapshotListener listener);

    void onCompleted(OnRecordListener listener);

    void onAudioDecibel(MediaAudioEncoder.OnAudioRecordListener listener);

    void setMediaProjection(MediaProjection mediaProjection);

    void setIsUseScreenRecord(boolean isUseScreenRecord);

    void setScreenViewSize(int viewWidth, int viewHeight);

    void setNotchSize(int leftSize, int rightSize);
}
