/*
 * Base for login pages. It colors the status bar, hides the soft keyboard when a touch that
 * reaches the content root ends while an EditText holds focus, and offers toast helpers that
 * choose between a server message and a fallback.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.InputMethodUtil;

public class LoginBaseActivity extends XesBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate before setContentView, so this runs before their layout
        // is set. If the content root is not found at that point, no listener is attached.
        clickOtherHideKeyboard();
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    /**
     * 点击其他区域隐藏键盘
     */
    public void clickOtherHideKeyboard() {
        final ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        if (root == null) return;
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when a gesture ends or is cancelled, not on each move.
                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    View focusedChild = root.getFocusedChild();
                    // Walks down through nested focused ViewGroups to the deepest focused view;
                    // for example, content, then a layout, then an EditText ends on the EditText.
                    while (focusedChild != null) {
                        if (focusedChild instanceof ViewGroup) {
                            focusedChild = ((ViewGroup) focusedChild).getFocusedChild();
                        } else {
                            break;
                        }
                    }
                    if (focusedChild != null) {
                        if (focusedChild instanceof EditText) {
                            InputMethodUtil.hideKeyboard(LoginBaseActivity.this);
                        }
                    }
                }
                // Consuming every event keeps the gesture coming to the root until ACTION_UP. Only
                // touches that no child handled arrive here.
                return true;
            }
        });

    }

    /**
     * 成功提示 优先从results里拿消息提示，接口没消息提示，拿defaultMsg，都没有，使用本地提示“更新成功”
     *
     * @param results    返回结果
     * @param defaultMsg 默认提示
     */
    protected void showSuccessToast(TalAccResp.StringResp results, String... defaultMsg) {
        if (results != null && !TextUtils.isEmpty(results.result)) {
            XesToastUtils.showToast(mContext, results.result);
        } else {
            String msg = getString(R.string.text_update_success);
            // Only the first defaultMsg element is checked. For example, a null result with
            // defaultMsg "A" shows A, and a call with no extra arguments shows the update-success
            // string.
            if (defaultMsg != null && defaultMsg.length > 0 && !TextUtils.isEmpty(defaultMsg[0])) {
                msg = defaultMsg[0];
            }
            XesToastUtils.showToast(mContext, msg);
        }
    }

    /**
     * 失败提示 优先从matchAccErrorMsg里拿消息提示，接口没消息提示，拿defaultMsg，都没有不提示
     *
     * @param matchAccErrorMsg 接口提示消息
     * @param defaultMsg       默认提示
     */
    protected void showFailedToast(TalAccErrorMsg matchAccErrorMsg, String... defaultMsg) {
        if (matchAccErrorMsg != null && !TextUtils.isEmpty(matchAccErrorMsg.getMsg())) {
            XesToastUtils.showToast(mContext, matchAccErrorMsg.getMsg());
        } else {
            // With neither message present nothing is shown, whereas showSuccessToast always shows
            // a toast.
            if (defaultMsg != null && defaultMsg.length > 0 && !TextUtils.isEmpty(defaultMsg[0])) {
                XesToastUtils.showToast(mContext, defaultMsg[0]);
            }
        }
    }
}
