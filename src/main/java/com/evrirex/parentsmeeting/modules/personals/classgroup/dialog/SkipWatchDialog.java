/*
 * Shows a full-screen countdown notice; when the countdown ends, it closes itself and opens the
 * notice's jump URL. setWatchData fills the icon and text from the room entity's CountdownNotice
 * and starts a one-second timer whose callbacks rewrite the [[time]] placeholder. onPause cancels
 * and drops that timer. Any earlier timer is cancelled at the start of each setWatchData call, so
 * a new call replaces the previous countdown.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.frameutils.time.XesSafeTimer;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class SkipWatchDialog extends BaseAlertDialog {

    private TextView tvSkipContent;
    private ImageView ivSkipIcon;
    private XesSafeTimer safeTimer;

    public SkipWatchDialog(Context context) {
        this(context, null);
    }

    public SkipWatchDialog(Context context, Application application) {
        super(context, application, false, 0);
        tvSkipContent = vDialog.findViewById(R.id.tv_cr_skip_watch_text);
        ivSkipIcon = vDialog.findViewById(R.id.iv_cr_skip_watch_img);
    }

    public void setWatchData(ClassGroupRoomEntity classGroupRoomEntity) {
        // Cancelled before the null checks so an old countdown cannot finish after the data is
        // cleared.
        if (safeTimer != null) {
            safeTimer.cancel();
        }
        if (classGroupRoomEntity == null) {
            cancelDialog();
            return;
        }
        ClassGroupRoomEntity.CountdownNoticeEntity countdownNotice = classGroupRoomEntity.getCountdownNotice();
        if (countdownNotice == null) {
            cancelDialog();
            return;
        }

        String icon = countdownNotice.getIcon();
        // An empty icon keeps whatever drawable the image view already shows.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.with(mContext).load(icon).placeHolder(R.drawable.personals_cr_watch_skip_icon).error(R.drawable.personals_cr_watch_skip_icon).into(ivSkipIcon);
        }

        String description = countdownNotice.getDescription();
        // A missing description falls back to a default text that contains the [[time]]
        // placeholder.
        description = TextUtils.isEmpty(description) ? "课程已经开始了,\n[[time]]后自动跳转" : description;

        long countdownTime = countdownNotice.getCountdownTime();
        // A negative countdown becomes 3 seconds; zero is kept as is.
        countdownTime =  countdownTime < 0 ? 3 : countdownTime;

        // One extra second is added to the duration, with a 1000 ms interval. For example,
        // countdownTime 3 gives a 4000 ms timer.
        safeTimer = new XesSafeTimer((countdownTime + 1) * 1000, 1000);
        String jumpUrl = countdownNotice.getJumpUrl();

        String finalDescription = description;
        safeTimer.setCallback(new XesSafeTimer.Callback() {
            @Override
            public void onDate(long day, long hour, long mintue, long second) {
                // Each onDate call replaces every [[time]] with the seconds value; a description
                // without the placeholder is shown unchanged.
                tvSkipContent.setText(finalDescription.replace("[[time]]", second + "秒"));
            }

            @Override
            public void onFinish() {
                // The dialog is closed before navigating; an empty jumpUrl only closes it.
                cancelDialog();
                if (!TextUtils.isEmpty(jumpUrl)) {
                    StartPath.start((Activity) mContext, jumpUrl);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        });
        safeTimer.start();
    }

    /**
     * Stops the countdown so it cannot finish and navigate while the screen is paused. Only a new
     * setWatchData call starts it again.
     */
    public void onPause() {
        if (safeTimer != null) {
            safeTimer.cancel();
            safeTimer = null;
        }
    }

    @Override
    protected void createDialog(View view, boolean autoBack) {
        // The width and fill-height settings are made before the full-screen dialog is built, and
        // mContext must be an Activity for the cast.
        mDialogWidth = 1f;
        mIsFillHeight = true;
        super.createFullScreenDialog((Activity) mContext, view);
        if (mAlertDialog != null && mAlertDialog.getWindow() != null) {
            // Applied after the base call and only when the dialog and its window exist.
            setLightStatusBar(mAlertDialog.getWindow(), true);
        }
    }

    @Override
    protected View initDialogLayout(int frameId) {
        return mInflater.inflate(R.layout.dialog_cr_skip_watch_view, null);
    }

    /**
     * Lays the content out under a transparent status bar. Dark status-bar icons are requested
     * only when lightMode is true and the API level is M or above.
     */
    private void setLightStatusBar(Window window, boolean lightMode) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        int attrs = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(attrs | (lightMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
