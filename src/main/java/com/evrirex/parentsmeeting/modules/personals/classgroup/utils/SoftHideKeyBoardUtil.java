/*
 * Keeps an activity's content above the soft keyboard by resizing it, and adds static helpers to
 * hide or show the keyboard. assistActivity builds an instance that registers a global layout
 * listener on the first child of android.R.id.content. The first layout records that child's full
 * height. Each later layout measures the visible window height and then either shrinks the child
 * to that height or restores the recorded one; the instance is kept alive only by that listener.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class SoftHideKeyBoardUtil {
    private View mChildOfContent;
    /**
     * Last visible height that was handled; it starts at 0, so the first layout always runs the
     * resize logic.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Height of the content child at its first global layout, used to restore the layout once the
     * keyboard hides.
     */
    private int contentHeight;
    private boolean isfirst = true;
    private int statusBarHeight;// statusBar高度
    private Activity activity;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }


    private SoftHideKeyBoardUtil(Activity activity) {
        this.activity = activity;
        // Assumes the content root is a FrameLayout with at least one child whose layout params
        // are FrameLayout.LayoutParams; otherwise this constructor throws.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (isfirst) {
                            contentHeight = mChildOfContent.getHeight();
                            isfirst = false;
                        }
                        possiblyResizeChildOfContent();
                    }
                });
        // The listener only fires on a later layout pass, so reading the params after registering
        // it still comes before any resize.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();

    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight(activity);
        // Acts only when the visible height has changed, so its own requestLayout does not trigger
        // another resize.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as shown when more than a quarter of the root is hidden.
            // Example: root 2000 px and visible 1200 px give a difference of 800 > 500, so the
            // child is set to 1200 px (plus statusBarHeight on API 19 and up). A change of only
            // 100 px falls back to contentHeight.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                if (Build.VERSION.SDK_INT >= 19) {
                    frameLayoutParams.height = usableHeightSansKeyboard
                            - heightDifference + statusBarHeight;
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }

            } else {
                frameLayoutParams.height = contentHeight;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight(Activity activity) {
        Rect r = new Rect();
        Window window = activity.getWindow();
        // Top of the decor's visible frame, which is the space taken above the window content.
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        int top = r.top;
        Rect rectgle = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(rectgle);
        // On API 19 and up the returned height includes that top offset, so it is measured from
        // the screen top rather than from the top of the visible frame.
        if (Build.VERSION.SDK_INT >= 19) {
            return (rectgle.bottom - rectgle.top) + top;
        } else {
            return rectgle.bottom - rectgle.top;
        }
    }

    /**
     * 点击其他地方收起键盘
     *
     * @param activity
     * @param root
     */
    public static void clickOtherHideKeyboard(final Activity activity, final ViewGroup root) {
        if (activity == null || root == null) {
            return;
        }
        // The listener consumes every touch the root itself receives, but only a press hides the
        // keyboard, and only when the innermost focused view is an EditText.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View focusView = root.getFocusedChild();
                    // 查找最内层的焦点控件
                    while (focusView instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) focusView;
                        focusView = viewGroup.getFocusedChild();
                    }

                    if (focusView != null) {
                        if (focusView instanceof EditText) {
                            hideKeyboard(activity);
                        }
                    }
                }
                return true;
            }

        });
    }

    /**
     * 判断是否要收起键盘
     *
     * @param v
     * @param event
     * @return
     */
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop); //获取输入框当前的location位置
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            // getX/getY are compared with window coordinates, so the result is only meaningful
            // when the event's coordinates are window-relative.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 当前点击的是输入框区域
                return false;
            } else {
                // 当前点击的是具体输入框以外的区域
                return true;
            }
        }
        // A null view never asks for the keyboard to be hidden.
        return false;
    }

    /**
     * 强制隐藏输入法键盘
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // The window token comes from the focused view; with no focus nothing is hidden.
        final View v = activity.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 展示软键盘
     *
     * @param mContext
     */
    public static void showKeyboard(Activity mContext) {
        if (mContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so calling it while the keyboard is showing can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }


}
