/*
 * Shows an "add to wrong-question book" icon over the ppt region and handles its life cycle
 * through plugin-bus events on the "SendWrongQuestionBook" channel. A show event stores the
 * interaction id, logs, replaces any existing overlay with a new ImageView and wires its click to
 * a bridge call chosen by the course source. An add-result event shows a toast and, on success,
 * fades the icon out. A close event, or a mode change seen in onMessage, removes the overlay. The
 * constructor registers on the bus and onDestroy unregisters. emptyRelePlugView and imageView are
 * the state these paths share.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.wrongquestionbook.driver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.wrongquestion.WrongQuestionBookBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteGetInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.wrongquestionbook.WrongQuestionBookLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 错题本业务类
 */
public class WrongQuestionBookDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * 定义debug
     */
    public static final String TAG = "WrongQuestionBookDriver";
    /**
     * 直播 获取用户信息
     */
    private UserInfoProxy mUserInfoProxy;
    /**
     * 获取直播计划Id
     */
    private PlanInfoProxy mPlanInfoProxy;
    /**
     * 获取直播课程ID
     */
    private CourseInfoProxy mCourseInfoProxy;
    /**
     * 获取进入直播间返回信息
     */
    private EnterConfigProxy mEnterConfigProxy;
    /**
     * 获取上下文对象
     */
    private WeakReference<Context> mContext;
    /**
     * 获取直播间的信息
     */
    private RoomData mRoomData;

    /**
     * Written by each show event before showWrongQuestionBook runs. The click handler reads this
     * field when the click happens rather than capturing it, so it logs the most recent id.
     */
    String mInteractId;

    protected DLLogger dlLogger;

    /**
     * The most recently created icon. closeWrongQuestionBook does not clear it, so a later
     * add-result event can still act on this view.
     */
    private ImageView imageView;

    /**
     * Mode last seen by onMessage. It is seeded from room data here and compared with each "mode"
     * payload to detect a change.
     */
    private String mCurrentMode;


    public WrongQuestionBookDriver(ILiveRoomProvider provider, Bundle initSource) {
        super(provider, initSource);
        mUserInfoProxy = provider.getDataStorage().getUserInfo();
        mPlanInfoProxy = mLiveRoomProvider.getDataStorage().getPlanInfo();
        mCourseInfoProxy = mLiveRoomProvider.getDataStorage().getCourseInfo();
        mEnterConfigProxy = mLiveRoomProvider.getDataStorage().getEnterConfig();
        mContext = mLiveRoomProvider.getWeakRefContext();
        mRoomData = mLiveRoomProvider.getDataStorage().getRoomData();
        dlLogger = mLiveRoomProvider.getDLLogger();
        mCurrentMode = provider.getDataStorage().getRoomData().getMode();

        // Registering in the constructor lets show, add-result and close events reach onChanged as
        // soon as the driver exists. onDestroy removes this same channel.
        PluginEventBus.register(this, "SendWrongQuestionBook", this);
        initData();
    }

    private void initData(){
        // Seeds currentMode so that the first isModeChange call compares against a real value, and
        // builds a Handler bound to the main thread.
        currentMode = mRoomData.getMode();
        handler = new Handler(Looper.getMainLooper());

    }


    /**
     * Adds a button to the ppt region under key "wrong_view_test". Its click builds a VoteArray
     * with options keyed "1" (A, gold 1) and "2" (B, gold 3), then reports the click to the
     * analytics helper.
     */
    private void test() {
        Button button = new Button(mContext.get());
        button.setText("来一个点赞");
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext.get());
        emptyRelePlugView.addView(button, flp);
        mLiveRoomProvider.addView(this, emptyRelePlugView, "wrong_view_test", new LiveViewRegion("ppt"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoteArray vote = new VoteArray();
                vote.setType("108");
                vote.setInteractId("asdafsd");
                vote.setPattern("1");
                HashMap<String, Map<String, String>> options = new HashMap<>();
                HashMap<String, String> optionA = new HashMap<>();
                optionA.put("option", "A");
                optionA.put("gold", "1");
                options.put("1", optionA);
                HashMap<String, String> optionB = new HashMap<>();
                optionB.put("option", "B");
                optionB.put("gold", "3");
                options.put("2", optionB);
                vote.setOptions(options);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private boolean pub = false;
    /**
     * handel 接收
     */
    private Handler handler;
    /**
     * 是否开始流程
     */
    private boolean isStart = false;
    /**
     * 是否进入训练模式
     */
    private boolean isModeTraning = false;
    /**
     * 是否进行过点赞
     */
    private boolean isThumbs = false;
    /**
     * 目前互动Id
     */
    private String currentInteractId = "";

    private VoteGetInfo mVoteInfo = new VoteGetInfo();
    /**
     * 目前模式
     */
    private String currentMode = "";
    /**
     * 模式切换
     */
    private boolean isModeChange() {
        // An empty stored mode is treated as the first read: the current mode is recorded and no
        // change is reported. For example, stored "" with room mode "in-training" returns false.
        // The next call with a different room mode returns true and updates the stored value.
        if (XesStringUtils.isEmpty(currentMode)) {
            currentMode = mRoomData.getMode();
            return false;
        }
        if (mRoomData.getMode().equals(currentMode)) {
            return false;
        }
        currentMode = mRoomData.getMode();
        return true;
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Dispatches on the operation string. Any operation other than the three handled here is
        // ignored.
        String type = pluginEventData.getOperation();
        switch (type) {
            case "show_wrong_question_book": {
                // Stored first so that the start and show logs written inside
                // showWrongQuestionBook carry this id.
                mInteractId = pluginEventData.getString("interactId");
                showWrongQuestionBook(type, pluginEventData.getInt("fromCourse"));
            }
            break;

            case "wrong_question_book_add_success":{
                setWrongQuestionBookStatus(pluginEventData.getBoolean("isAddSuccess"),
                        pluginEventData.getString("errorMessage"),
                        pluginEventData.getInt("errorCode"));
            }
                break;

            case "close_wrong_question_book": {
                closeWrongQuestionBook();

            }
            break;
            default:
                break;
        }
    }

    private void setWrongQuestionBookStatus(boolean isSuccess, String msg, int code){

        // Code 60000 follows the success path even when isSuccess is false. In that case the toast
        // shows the server message instead of the fixed success text. Any other failure shows only
        // the message and leaves the icon as it is.
        if (isSuccess || code == 60000) {

            if (code != 60000) {
                XesToastUtils.showToast("成功收录错题本");
            }else { XesToastUtils.showToast(msg);}


            if (imageView != null) {
                imageView.setBackgroundResource(R.drawable.icon_wrong_question_book_add_success);

                // Fades from full to zero opacity over 2000 ms. Clicks are disabled while it runs
                // so the add cannot be repeated. The view is set to GONE at the end because an
                // AlphaAnimation without fill-after returns the view to full opacity.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
                alphaAnimation.setDuration(2000);
                imageView.startAnimation(alphaAnimation);

                alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {
                                imageView.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                                imageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

        }else {
            XesToastUtils.showToast(msg);
        }
    }

    /**
     * 是否处于训练模式
     *
     * @return true，是，false，否
     */

    protected boolean isInTraningMode() {
        // Requires an exact match with "in-training". A null mode yields false.
        return "in-training".equals(mRoomData.getMode());
    }

    private void showWrongQuestionBook(String type, int fromCourse) {
        // In training mode the request is dropped without logging or showing anything.
        if (isInTraningMode()) {
            return;
        }

        WrongQuestionBookLog.snoCtbMessage(mLiveRoomProvider.getDLLogger(), mInteractId);

        // Removing the earlier container first keeps at most one icon from this driver on screen.
        if (emptyRelePlugView != null) {
            closeWrongQuestionBook();
        }

        //控件展示
        imageView = new ImageView(mContext.get());
        imageView.setBackgroundResource(R.drawable.icon_wrong_question_book_add_half);
        FrameLayout.LayoutParams frd = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The icon is right-aligned with 50-pixel margins. FrameLayout margins are raw pixels, not
        // dp.
        frd.gravity = Gravity.RIGHT;
        frd.rightMargin = 50;
        frd.topMargin = 50;

        emptyRelePlugView = new EmptyRelePlugView(mContext.get());
        emptyRelePlugView.addView(imageView, frd);
        mLiveRoomProvider.addView(this, emptyRelePlugView, "wrong_view", new LiveViewRegion("ppt"));

        //控件点击
        String url = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "coursewareAddTestUrl");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WrongQuestionBookLog.snoCtbClick(mLiveRoomProvider.getDLLogger(), mInteractId);
                // fromCourse selects the bridge target for values 1, 2 and 3. Any other value only
                // logs and tracks the click. Inside this listener, getClass() returns the
                // anonymous listener's class.
                switch (fromCourse) {
                    case 1:
                        WrongQuestionBookBridge.addWrongQuestionBookToFuture(getClass(), url);
                        break;
                    case 2:
                        WrongQuestionBookBridge.addWrongQuestionBookToBig(getClass(), url);
                        break;
                    case 3:
                        WrongQuestionBookBridge.addWrongQuestionBookToYW(getClass(), url);
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Logged only after the container has been added to the provider.
        WrongQuestionBookLog.snoCtbShow(mLiveRoomProvider.getDLLogger(), mInteractId);
    }


    /**
     * 错题本视图容器
     */
    EmptyRelePlugView emptyRelePlugView;

    /**
     * 关闭错题本
     */
    private void closeWrongQuestionBook() {
        // The container is removed from the provider first, then the icon from the container.
        // Nulling the container makes a repeated close, or the check in a later show, a no-op.
        if (mLiveRoomProvider != null && emptyRelePlugView != null) {
            mLiveRoomProvider.removeView(emptyRelePlugView);
        }

        if (emptyRelePlugView != null && imageView != null) {
            emptyRelePlugView.removeView(imageView);
        }

        emptyRelePlugView = null;
    }

    /**
     * Thin wrapper that lets callers tear down this plugin through destroySelf.
     */
    protected void destroyVoteSelf() {
        destroySelf();
    }

    /**
     * 公共信息监听
     */
    @Override
    public void onMessage(String key, String msg) {
        // The message is parsed before the key is checked, so malformed JSON under any key is
        // rethrown as a RuntimeException.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (key.equals("mode")) {
                try {
                    // Only a real change in the "mode" value closes the overlay. The same mode
                    // sent twice leaves the overlay in place.
                    if (!TextUtils.equals(mCurrentMode, jsonObject.optString("mode"))) {
                        mCurrentMode = jsonObject.optString("mode");
                        onModeChange();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
            // "classmode" closes the overlay without comparing anything.
            if (key.equals("classmode")) {
                onModeChange();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Only stops event delivery; it does not remove any overlay still shown.
        PluginEventBus.unregister("SendWrongQuestionBook", this);
    }

    /**
     * Only removes the overlay. Showing it again needs a new show event.
     */
    public void onModeChange() {
        closeWrongQuestionBook();
    }
}
