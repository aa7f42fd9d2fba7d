package com.evrirex.ui.widget.unity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays a character's frame animations ("actions"). {@link #loadActions(String)} points it at a
 * folder holding one sub-folder per action with the frames as numbered PNG files;
 * {@link #playAction} plays one action once or in a loop.
 */
public class UnityControler extends AppCompatImageView {
    /** Error codes passed to {@link OnPlayListener#onError}. */
    public static final int ERROR_NO_ACTIONS = 1;
    public static final int ERROR_NO_ACTION = 2;
    public static final int ERROR_DECODE = 3;

    private static final long FRAME_MS = 40;

    private File mActionsDir;
    private Runnable mFrameTask;

    public UnityControler(Context context) {
        super(context);
    }

    public UnityControler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param path the folder of the actions */
    public void loadActions(String path) {
        mActionsDir = path == null ? null : new File(path);
    }

    /**
     * Plays an action; a running action is stopped first.
     *
     * @param actionCode the action's folder name
     * @param loop       true repeats it until another action or {@link #stop()}
     */
    public void playAction(final String actionCode, final boolean loop, final OnPlayListener listener) {
        stop();
        if (mActionsDir == null || !mActionsDir.isDirectory()) {
            if (listener != null) {
                listener.onError(ERROR_NO_ACTIONS, "actions not loaded: " + mActionsDir);
            }
            return;
        }
        File dir = new File(mActionsDir, actionCode);
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".png"));
        if (files == null || files.length == 0) {
            if (listener != null) {
                listener.onError(ERROR_NO_ACTION, "no frames for " + actionCode);
            }
            return;
        }
        Arrays.sort(files, (a, b) -> {
            int c = Integer.compare(a.getName().length(), b.getName().length());
            return c != 0 ? c : a.getName().compareTo(b.getName());
        });
        final List<File> frames = new ArrayList<>(Arrays.asList(files));
        mFrameTask = new Runnable() {
            private int index;

            @Override
            public void run() {
                if (index >= frames.size()) {
                    if (loop) {
                        index = 0;
                    } else {
                        mFrameTask = null;
                        if (listener != null) {
                            listener.onFinish(actionCode);
                        }
                        return;
                    }
                }
                Bitmap bitmap = BitmapFactory.decodeFile(frames.get(index).getPath());
                if (bitmap == null) {
                    mFrameTask = null;
                    if (listener != null) {
                        listener.onError(ERROR_DECODE, "cannot decode " + frames.get(index));
                    }
                    return;
                }
                setImageBitmap(bitmap);
                index++;
                if (mFrameTask == this) {
                    postDelayed(this, FRAME_MS);
                }
            }
        };
        post(mFrameTask);
    }

    /** Stops the running action, leaving its last frame shown. */
    public void stop() {
        if (mFrameTask != null) {
            removeCallbacks(mFrameTask);
            mFrameTask = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
