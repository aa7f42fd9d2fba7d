/*
 * Draggable overlay container that holds a video view inside a window added through WindowManager.
 * It moves that window as the finger moves and opens a video screen when it is tapped. The window
 * layout params must be supplied through setParams before a drag, because each move writes the new
 * position straight into them and calls updateViewLayout. The type passed to the two-argument
 * constructor, along with the context stored there, chooses and launches the target activity on a
 * tap.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.fragment.LecVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlaybackVideoActivity;

public class FloatLayout extends FrameLayout {
    private RelativeLayout rl;
    private WindowManager.LayoutParams mWmParams;
    private final WindowManager mWindowManager;
    private float mTouchStartX;
    private float mTouchStartY;
    private Context mContext;
    private int mType;
    public static final int INTENT_TO_LivePlaybackVideoActivity = 2;

    /**
     * Only this constructor stores the context and type used by the tap handler; the attribute
     * constructor leaves them unset.
     */
    public FloatLayout(Context context, int type) {
        this(context, (AttributeSet) null);
        this.mContext = context;
        this.mType = type;
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the parent attaches the layout, so contentView is this view, and
        // the inner RelativeLayout receives the added video views.
        View contentView = inflater.inflate(R.layout.livepublic_float_littlemonk_layout, this);
        rl = (RelativeLayout) contentView.findViewById(R.id.monk_relative_root);
    }

    private long startTime;
    private long endTime;
    private boolean isclick;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                // The touch offset inside the view is kept so the same point stays under the
                // finger while dragging.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                isclick = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Both axes must move more than 3 px from the down point before the window
                // follows, so a purely horizontal or vertical slide is ignored. The new position
                // is the raw screen point minus the offset: an offset of (40, 20) with the finger
                // at (500, 300) puts the window at (460, 280).
                if (Math.abs(mTouchStartX - x) > 3 && Math.abs(mTouchStartY - y) > 3) {
                    mWmParams.x = (int) (rawX - mTouchStartX);
                    mWmParams.y = (int) (rawY - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                endTime = System.currentTimeMillis();
                // a touch released within 100 ms counts as a click
                if ((endTime - startTime) > 0.1 * 1000L) {
                    isclick = false;
                } else {
                    isclick = true;
                }
                break;
        }
        // isclick is set true only by a quick ACTION_UP and cleared by the next ACTION_DOWN. Type
        // 1 opens LecVideoActivity, and any other type opens LivePlaybackVideoActivity.
        if (isclick) {
            Intent intent = null;
            if (mType == 1) {
                intent = new Intent(mContext, LecVideoActivity.class);
            } else {
                intent = new Intent(mContext, LivePlaybackVideoActivity.class);
            }
            mContext.startActivity(intent);
        }
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mWmParams = params;
    }

    public void addview(View videoView) {
        rl.addView(videoView);
    }
}
