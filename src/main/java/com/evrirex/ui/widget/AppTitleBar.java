/*
 * Binds a title bar that the activity's current layout includes. Its views are found by resource
 * id name once, at construction, so the activity's content view must already be set. Any view that
 * is missing or of the wrong type stays null, and every later call on it does nothing. Clicks on
 * back, the right button and the title read the listener fields at click time, so listeners can be
 * set or replaced at any point after construction.
 */
package com.evrirex.ui.widget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Drives the common title bar that an activity's layout includes: back button, title, right
 * button and bottom line. The views are looked up by their ids in the activity; a bar whose views
 * are missing from the layout is simply left alone. The back button finishes the activity unless
 * a back listener is set.
 */
public class AppTitleBar {
    /** Ids of the title bar views in the shared title bar layout. */
    public static final String ID_ROOT = "rl_title_bar";
    /**
     * Each name is resolved in the app's own package through getIdentifier.
     */
    public static final String ID_BACK = "imgbtn_title_bar_back";
    public static final String ID_TITLE = "tv_title_bar_content";
    public static final String ID_RIGHT = "btn_title_bar_right";
    public static final String ID_LINE = "v_title_bar_bottom_line";

    /**
     * The activity that supplies the views and is finished by the default back action.
     */
    private final Activity mActivity;
    private View mRoot;
    private ImageView mBtnBack;
    private TextView mTvTitle;
    private TextView mBtnRight;
    private View mBottomLine;
    private OnBackForActivityImpl mBackListener;
    private OnRightClickImpl mRightListener;
    private OnTitleClickImpl mTitleListener;

    public AppTitleBar(Activity activity) {
        this(activity, null);
    }

    public AppTitleBar(Activity activity, String title) {
        mActivity = activity;
        mRoot = find(ID_ROOT);
        // The back click is wired on whatever view has the back id, even one that is not an
        // ImageView and so leaves mBtnBack null.
        View back = find(ID_BACK);
        if (back instanceof ImageView) {
            mBtnBack = (ImageView) back;
        }
        View tv = find(ID_TITLE);
        if (tv instanceof TextView) {
            mTvTitle = (TextView) tv;
        }
        View right = find(ID_RIGHT);
        if (right instanceof TextView) {
            mBtnRight = (TextView) right;
        }
        mBottomLine = find(ID_LINE);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A back listener replaces finishing: with one set, the activity is not
                    // finished by this click.
                    if (mBackListener != null) {
                        mBackListener.onBack();
                    } else {
                        mActivity.finish();
                    }
                }
            });
        }
        if (mBtnRight != null) {
            mBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no right listener, the click does nothing.
                    if (mRightListener != null) {
                        mRightListener.onRightClick();
                    }
                }
            });
        }
        if (mTvTitle != null) {
            mTvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTitleListener != null) {
                        mTitleListener.onTitleClick();
                    }
                }
            });
        }
        // A null title leaves the layout's own text unchanged.
        if (title != null) {
            setTitle(title);
        }
    }

    private View find(String idName) {
        if (mActivity == null) {
            return null;
        }
        // An id of 0 means the name is not in the app's resources. findViewById may still return
        // null when the current layout lacks that view.
        int id = mActivity.getResources().getIdentifier(idName, "id", mActivity.getPackageName());
        return id == 0 ? null : mActivity.findViewById(id);
    }

    public void setTitle(CharSequence title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void showTitle() {
        // Hides or shows the whole bar when its root exists, and only the title text otherwise.
        if (mRoot != null) {
            mRoot.setVisibility(View.VISIBLE);
        } else if (mTvTitle != null) {
            mTvTitle.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitle() {
        if (mRoot != null) {
            mRoot.setVisibility(View.GONE);
        } else if (mTvTitle != null) {
            mTvTitle.setVisibility(View.GONE);
        }
    }

    /** @param color a colour value (not a resource id) */
    public void setTitleBackGround(int color) {
        if (mRoot != null) {
            mRoot.setBackgroundColor(color);
        }
    }

    /** @param colorRes a colour resource id */
    public void setTitleBackGroundColor(int colorRes) {
        if (mRoot != null) {
            mRoot.setBackgroundResource(colorRes);
        }
    }

    /** @param color a colour value */
    public void setTitleTextColor(int color) {
        if (mTvTitle != null) {
            mTvTitle.setTextColor(color);
        }
    }

    public void setBtnBackDrawable(int drawableRes) {
        if (mBtnBack != null) {
            mBtnBack.setImageResource(drawableRes);
        }
    }

    public void setHideBottomLine() {
        if (mBottomLine != null) {
            mBottomLine.setVisibility(View.GONE);
        }
    }

    public void setBtnRightText(String text) {
        if (mBtnRight != null) {
            mBtnRight.setText(text);
            // Setting text also makes the button visible.
            mBtnRight.setVisibility(View.VISIBLE);
        }
    }

    /** @param sp text size in sp */
    public void setBtnRightTextSize(int sp) {
        if (mBtnRight != null) {
            // Sp units scale with the user's font size setting.
            mBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    public void setOnBtnBackListener(OnBackForActivityImpl listener) {
        // Passing null brings back the default of finishing the activity.
        mBackListener = listener;
    }

    public void setOnBtnRightListener(OnRightClickImpl listener) {
        mRightListener = listener;
    }

    public void setOnTitleClickListener(OnTitleClickImpl listener) {
        mTitleListener = listener;
    }

    public interface OnBackForActivityImpl {
        void onBack();
    }

    public interface OnRightClickImpl {
        void onRightClick();
    }

    public interface OnTitleClickImpl {
        void onTitleClick();
    }
}
