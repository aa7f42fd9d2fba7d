/*
 * Draws a volume meter by revealing the lower part of a bar bitmap, centred horizontally. setVoice
 * raises the level from a 0–255 volume, and onDraw lowers it one step at a time, redrawing until
 * it is back down. The bitmap is split into 6.5 steps of itemHeight pixels; src.top marks where
 * the visible part starts, and src.bottom stays at the bitmap's bottom.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

/**
 * 用户音波画面
 */
public class VoiceImageView extends AppCompatImageView {
    private String TAG = "VoiceImageView";
    private Logger logger = LiveLoggerFactory.getLogger(TAG);

    private Bitmap bg_live_voicewave_bg1;


    private int uid;


    private static final float MAX_VOICE_HEIGHT = 255;
    private static final float ITEM_COUNT = 6.5f;

    /**
     * Time of the last decay step. The gap required before the next step is 400 ms right after
     * setVoice and 120 ms after that.
     */
    private long lastAutoInvalidateTime;
    private int invalidateDuration = 120;
    private int height;
    private int itemHeight;


    private Rect src;


    private int currentItemCount;


    public VoiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceImageView);
        int resourceId = typedArray.getResourceId(R.styleable.VoiceImageView_active_bg, 0);
        if (resourceId != 0) {
            bg_live_voicewave_bg1 = DrawableHelper.bitmapFromResource(this.getResources(), resourceId);
        } else {
            bg_live_voicewave_bg1 = DrawableHelper.bitmapFromResource(this.getResources(), R.drawable.bg_group3v3_voicewave_bg2);
        }
        typedArray.recycle();
        height = bg_live_voicewave_bg1.getHeight();
        // Top equals bottom, so nothing is drawn until setVoice moves the top up.
        src = new Rect(0, bg_live_voicewave_bg1.getHeight(), bg_live_voicewave_bg1.getWidth(), bg_live_voicewave_bg1.getHeight());
        // Truncated to whole pixels; for example, height 130 gives 20.
        itemHeight = (int) (this.height / ITEM_COUNT);
        logger.d(TAG + ":uid=" + uid + ",itemHeight=" + itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Centres the bitmap horizontally, and src serves as both source and destination, so the
        // visible part keeps its vertical position.
        canvas.translate((getWidth() - bg_live_voicewave_bg1.getWidth()) / 2f, 0);
        canvas.drawBitmap(bg_live_voicewave_bg1, src, src, null);
        canvas.restore();
        if (currentItemCount > 0) {
            if (System.currentTimeMillis() - lastAutoInvalidateTime > invalidateDuration) {
                invalidateDuration = 120;
                lastAutoInvalidateTime = System.currentTimeMillis();
                currentItemCount--;
                // Example with itemHeight 20: a count of 3 drops to 2 and top becomes 4*20 = 80.
                // At count 0, top is 6*20 = 120, which leaves a 10 px strip of a 130 px bitmap.
                src.top = ((int) (ITEM_COUNT - currentItemCount)) * itemHeight;
            }
            // Keeps redrawing while steps remain, including the frames between steps.
            postInvalidate();
        }
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void reset() {
        src.top = bg_live_voicewave_bg1.getHeight();
        postInvalidate();
    }

    /**
     * Example with height 130, itemHeight 20 and volume 128: heightAdd is 65, c is 3 and c1 is
     * 3.5, so a lower count becomes 3 and top = 3*20 + 2 = 62. A quieter volume never lowers the
     * count; only the decay in onDraw does.
     */
    public void setVoice(int volume) {
        invalidateDuration = 400;
        int heightAdd = (int) (height * volume / MAX_VOICE_HEIGHT);
        int c = ((bg_live_voicewave_bg1.getHeight() - heightAdd) / itemHeight);
        float c1 = ITEM_COUNT - c;
        if (c1 > currentItemCount) {
            currentItemCount = (int) c1;
        }
        src.top = ((int) (ITEM_COUNT - currentItemCount)) * itemHeight + 2;
        logger.d("setVoice:uid=" + uid + ",volume=" + volume + ",top=" + src.top + ",height=" + height + ",c=" + c);
        postInvalidate();
    }

}
