/*
 * Lays out a horizontal bar of five text buttons around a custom round record button and turns
 * taps into ActionType events for one callback. Taps are dropped while the bar is disabled or when
 * no callback is set. The owner drives the bar through setRecordState, setPreviewEnable and the
 * two visibility flags, and each of these reruns refresh to recompute visibility and enabled state
 * from the stored values. setMaxProgress and setProgress feed the progress ring that RecordButton
 * draws.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;

/**
 * The record control bar: back, redo, the round record/pause button with the recorded time as
 * a ring around it, preview (finish), switch camera and a right icon (gallery). Buttons report
 * through {@link ActionCallback}; which ones show depends on the {@link RecordState}.
 */
public class ControllerView extends LinearLayout {

    public enum ActionType {
        Back, Record, Pause, Redo, Preview, SwitchCamera, Gallery
    }

    public enum RecordState {
        /** Nothing recorded yet. */
        Default,
        Recording,
        /** Paused; may be finished if long enough. */
        Pause,
        /** Recording reached its end and can only be previewed or redone. */
        Submittable
    }

    public interface ActionCallback {
        void action(ActionType type);
    }

    private final TextView tvBack;
    private final TextView tvRedo;
    private final RecordButton recordButton;
    private final TextView tvPreview;
    private final TextView tvSwitchCam;
    private final TextView tvRight;
    private ActionCallback actionCallback;
    private RecordState recordState = RecordState.Default;
    private boolean previewEnable;
    private boolean switchCamVisible = true;
    private boolean rightIconVisible = true;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tvBack = addText(R.string.orator_ctrl_back, ActionType.Back);
        tvRedo = addText(R.string.orator_ctrl_redo, ActionType.Redo);
        recordButton = new RecordButton(context);
        // The button is 72dp square with a quarter of that as each side margin. At density 3 this
        // is 216px, with 54px on each side.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = lp.rightMargin = size / 4;
        addView(recordButton, lp);
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button pauses while recording and starts or resumes in any other state.
                // In Submittable, refresh disables it, so it receives no clicks.
                dispatch(recordState == RecordState.Recording ? ActionType.Pause : ActionType.Record);
            }
        });
        tvPreview = addText(R.string.orator_ctrl_preview, ActionType.Preview);
        tvSwitchCam = addText(R.string.orator_ctrl_switch_cam, ActionType.SwitchCamera);
        tvRight = addText(R.string.orator_ctrl_gallery, ActionType.Gallery);
        refresh();
    }

    private TextView addText(int text, final ActionType type) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(13);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatch(type);
            }
        });
        // Weight 1 with zero width makes the text buttons share the leftover width equally.
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    private void dispatch(ActionType type) {
        // isEnabled is the bar's own state, so disabling the bar silences every button, the record
        // button included.
        if (actionCallback != null && isEnabled()) {
            actionCallback.action(type);
        }
    }

    public void setActionCallback(ActionCallback callback) {
        this.actionCallback = callback;
    }

    /** Dark style: grey texts for light backgrounds. */
    public void setDarkStyle(boolean dark) {
        // dark set to true makes the texts white and the ring's track translucent white. false
        // uses 0xFF212831 for the texts and a faint dark track.
        int color = dark ? Color.WHITE : 0xFF212831;
        for (TextView tv : new TextView[]{tvBack, tvRedo, tvPreview, tvSwitchCam, tvRight}) {
            tv.setTextColor(color);
        }
        recordButton.setDark(dark);
    }

    /** Recording time, in ms, that fills the ring. */
    public void setMaxProgress(int max) {
        // Clamped to at least 1 so the sweep division in onDraw never divides by zero.
        recordButton.max = Math.max(1, max);
        recordButton.invalidate();
    }

    public void setProgress(int progress) {
        // Negative values clamp to 0. Values above max are capped only when the ring is drawn.
        recordButton.progress = Math.max(0, progress);
        recordButton.invalidate();
    }

    public void setRecordState(RecordState state) {
        // A null state falls back to Default.
        recordState = state == null ? RecordState.Default : state;
        refresh();
    }

    public RecordState getRecordState() {
        return recordState;
    }

    public void setPreviewEnable(boolean enable) {
        previewEnable = enable;
        refresh();
    }

    public void setSwitchCamVisibility(boolean visible) {
        switchCamVisible = visible;
        refresh();
    }

    public void setRightIconVisibility(boolean visible) {
        rightIconVisible = visible;
        refresh();
    }

    /**
     * Default shows back, plus switch camera and gallery when their flags allow. Recording hides
     * all text buttons. Pause and Submittable show back, redo and preview. Preview stays dimmed to
     * 0.4 and disabled unless previewEnable is set. The record button is disabled and dimmed only
     * in Submittable.
     */
    private void refresh() {
        boolean idle = recordState == RecordState.Default;
        boolean recording = recordState == RecordState.Recording;
        tvBack.setVisibility(recording ? INVISIBLE : VISIBLE);
        // These weighted slots use INVISIBLE so they keep their space, while switch camera and
        // gallery use GONE and free theirs.
        tvRedo.setVisibility(idle || recording ? INVISIBLE : VISIBLE);
        tvPreview.setVisibility(idle || recording ? INVISIBLE : VISIBLE);
        tvPreview.setEnabled(previewEnable);
        tvPreview.setAlpha(previewEnable ? 1f : 0.4f);
        tvSwitchCam.setVisibility(idle && switchCamVisible ? VISIBLE : GONE);
        tvRight.setVisibility(idle && rightIconVisible ? VISIBLE : GONE);
        recordButton.recording = recording;
        recordButton.setEnabled(recordState != RecordState.Submittable);
        recordButton.setAlpha(recordState == RecordState.Submittable ? 0.4f : 1f);
        recordButton.invalidate();
    }

    /** Round button: red dot to record, red square while recording, progress ring outside. */
    private static class RecordButton extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        int max = 1;
        int progress;
        boolean recording;
        private boolean dark = true;

        RecordButton(Context context) {
            super(context);
            // A FrameLayout skips onDraw by default; this line turns drawing on so the ring and
            // the dot are painted.
            setWillNotDraw(false);
        }

        void setDark(boolean dark) {
            this.dark = dark;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float size = Math.min(getWidth(), getHeight());
            // The stroke is 1/14 of the smaller side, and the radius sits one stroke inside the
            // edge. For example, 216px gives a stroke of about 15.4 and a radius of about 92.6.
            float stroke = size / 14f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = size / 2f - stroke;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(dark ? 0x66FFFFFF : 0x33212831);
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(0xFFFF4D4F);
            oval.set(cx - r, cy - r, cx + r, cy + r);
            // The sweep starts at 12 o'clock and runs clockwise in proportion to progress. For
            // example, 90000 of 180000 sweeps 180 degrees, and any progress beyond max draws a
            // full circle.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
            paint.setStyle(Paint.Style.FILL);
            // While recording, it draws a rounded square with side 0.8r (half is 0.4r). Otherwise
            // it draws a filled dot of radius 0.7r.
            if (recording) {
                float half = r / 2.5f;
                oval.set(cx - half, cy - half, cx + half, cy + half);
                canvas.drawRoundRect(oval, half / 3, half / 3, paint);
            } else {
                canvas.drawCircle(cx, cy, r * 0.7f, paint);
            }
        }
    }
}
