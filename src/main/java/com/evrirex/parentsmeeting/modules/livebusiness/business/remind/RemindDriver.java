/*
 * Turns live-class notices into teacher reminders and reports each outcome back to the teacher.
 * Notice 10131 carries a text or voice message that is shown through RemindPager. Notice 134 from
 * a sender starting with "f" either shows an unanswered-question reminder or plays a sound and
 * posts a system notification for a student who has left the class. Both 134 paths first ask the
 * InteractionHelper singleton for the current interaction state, and send errCode 1 without
 * reminding when an interaction is active. InteractionHelper also receives every notice and topic,
 * and it is released in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.remind;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import java.util.List;

import org.json.JSONObject;

public class RemindDriver extends LiveBaseBll implements NoticeAction, TopicAction, RemindPager.Callback {
    private static final String LOGTAG = "LiveRemind";
    /**
     * Notice type sent by the pager callback sendToTeacher(String) when it reports a panel id
     * back.
     */
    private static final String chatBackType = "166";
    private RemindPager remindPager;
    private SoundPoolHelper soundPoolHelper;
    /**
     * Cached chat font size; 0 means it has not been computed yet, and getMsgSize fills it on
     * first use.
     */
    int messageSize;

    public RemindDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    /**
     * 获取半身直播状态
     */
    private boolean isHalfBodyState() {
        // Reports false while live info is absent, so the pager then starts in normal,
        // non-half-body layout.
        if (mGetInfo != null && mGetInfo.isHalfBodyLive()) {
            return true;
        }
        return false;
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLogtf = new LogToFile(mContext, LOGTAG);
        // The pager is created here, so notices that arrive before init skip the pager displays
        // through its null checks; the callback routes the pager's panel reports into
        // sendToTeacher(String).
        remindPager = new RemindPager(mContext, liveViewAction, mGetInfo);
        remindPager.setCallback(this);
        remindPager.setHalfBodyState(isHalfBodyState());
        InteractionHelper.getInstance().onLiveInited();
    }

    /**
     * Adds two buttons to the live view: one shows a sample text reminder and one shows a sample
     * voice reminder with length 6.
     */
    private void test() {
        LinearLayout layout = new LinearLayout(mContext);
        Button button = new Button(mContext);
        button.setText("文字提示");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindPager.showRemindMsg("", "你没有好好学习哦你没有好好学习哦是吧是吧");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        layout.addView(button);

        Button button1 = new Button(mContext);
        button1.setText("语音提示");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindPager.showRemindVoice("", "http://audio.example/tutorAudio/test1228.mp3", 6);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        layout.addView(button1);
        liveViewAction.addView(layout);
    }

    /**
     * 获取发言的字号
     */
    protected int getMsgSize() {

        if (messageSize == 0) {
            // Takes the larger of 12 dp and one thirteenth of a quarter of the screen width. For
            // example, width 1280 and density 3 give 320/13 → 24 versus 36, so the size is 36;
            // width 1920 and density 2 give 36 versus 24, so it is 36.
            int messageMaxSize = (int) (
                    XesScreenUtils.getScreenWidth() * 320.f / 1280
                            / 13);
            messageSize = Math.max((int) (XesScreenUtils.getScreenDensity() * 12), messageMaxSize);
        }
        return messageSize;
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        // Any mode switch closes a reminder that is still showing, whatever the old and new modes
        // are.
        if (remindPager != null) {
            remindPager.closeRemind();
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        // Every notice reaches InteractionHelper first, whatever its type, before the
        // type-specific handling below.
        InteractionHelper.getInstance().handleNotice(data, type);
        // Chat message: contentType 1 is text and 2 is voice. Any other value, empty text or an
        // empty voice URL is ignored.
        if (type == 10131) {
            String content = data.optString("content");//文本消息内容
            int contentType = data.optInt("contentType");//contentType  1文字 2语音
            String avatar = data.optString("avatar");//头像
            String panelId = data.optString("panelId");
            if (contentType == 1 && !TextUtils.isEmpty(content)) {
                // Text is cleaned, then emoji codes become spans sized by getMsgSize.
                content = XesRegexUtils.chatSendContentDeal(content);
                SpannableStringBuilder spannableString = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                if (remindPager != null) {
                    // The panel id is stored on the pager before each display, tying it to the
                    // message about to be shown.
                    remindPager.setInteractId(panelId);
                    remindPager.showRemindMsg(avatar, spannableString);
                }
            } else if (contentType == 2) {
                String voiceUrl = data.optString("voiceUrl");//语音url
                if (!TextUtils.isEmpty(voiceUrl)) {
                    int voiceLength = data.optInt("voiceLength");//语音长度
                    if (remindPager != null) {
                        remindPager.setInteractId(panelId);
                        remindPager.showRemindVoice(avatar, voiceUrl, voiceLength);
                    }
                }
            }
        }
        switch (type) {
            case 134:
                String fromValue = data.optString("from");
                // Only the first character of "from" is compared, so "f_1" counts as "f". An empty
                // value becomes "", which avoids calling substring on an empty string.
                String from = fromValue.isEmpty() ? "" : fromValue.substring(0, 1);
                // Missing fields default to -1, which matches no branch. Only remindType 1 acts:
                // reason 1 goes to the pager and reason 3 goes to a system notification; other
                // reasons are ignored.
                int remindType = data.optInt("remindType", -1);//提醒类型
                int reason = data.optInt("reason", -1);//提醒原因
                if ("f".equals(from)) {
                    if (remindType == 1) {
                        if (reason == 1) {//原因 未作答
                            showRemindPager(remindType, reason);
                        } else if (reason == 3) {//原因 未回到教室
                            systemNotice(remindType, reason);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // 134 and 10131 are appended only when absent, then the boxed list is copied into the int
        // array that is returned.
        List<Integer> list = InteractionHelper.getInstance().getNoticeCodeList();
        Integer type = 134;
        if (!list.contains(type)) {
            list.add(type);
        }
        Integer type1 = 10131;
        if (!list.contains(type1)) {
            list.add(type1);
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    @Override
    public void onTopic(LiveTopic mTopic, JSONObject jsonObject, boolean isMsg) {
        // Topics are only forwarded, together with whether the class is in training mode.
        InteractionHelper.getInstance().handleTopic(jsonObject, isInTraningMode());
    }


    private void showRemindPager(final int remindType, final int remindReason) {
        post(new Runnable() {
            @Override
            public void run() {
                // Any exception is printed, logged and sent to the crash report, so it never
                // escapes the posted task.
                try {
                    if (remindPager != null) {
                        InteractionHelper.InteractionState type = InteractionHelper.getInstance().getCurrentInteractionState();
                        // A null state means no interaction is running, so the reminder is shown
                        // and errCode 0 is sent. Otherwise nothing is shown and errCode 1 is sent.
                        // When the pager is missing, nothing is sent at all.
                        if (type == null) {
                            remindPager.showRemind();
                            sendToTeacher(0, remindReason, remindType);
                            log("互动题未作答提醒成功");
                        } else {
                            log("互动题未作答提醒失败: 处于互动中=" + type);
                            sendToTeacher(1, remindReason, remindType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loge("互动题未作答提醒错误", e);
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
    }

    private void systemNotice(final int remindType, final int remindReason) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    InteractionHelper.InteractionState type = InteractionHelper.getInstance().getCurrentInteractionState();
                    if (type == null) {
                        // The sound player is built on the first away reminder and reused by later
                        // ones.
                        if (soundPoolHelper == null) {
                            initSoundPoolHelper();
                        }
                        soundPoolHelper.playMusic(R.raw.livebusiness_remind_sound, 1.0f, false);
                        notification(mContext, "课堂提醒", "上课时要认真听讲哦！");
                        sendToTeacher(0, remindReason, remindType);
                    } else {
                        log("暂离提醒失败：处于互动中=" + type);
                        sendToTeacher(1, remindReason, remindType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loge("暂离提醒错误", e);
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
    }

    /**
     * 反馈结果给老师
     *
     * @param errCode    0成功，1失败 (互动中)
     * @param reason     提醒原因 未作答：1 ，暂离：3
     * @param remindType 提醒类型
     */
    public void sendToTeacher(int errCode, int reason, int remindType) {
        // Builds the type 134 reply. A failure while building or sending it, including the
        // exception thrown when live info is missing, is caught and logged instead of thrown.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "134");
            jsonObject.put("errCode", errCode);
            jsonObject.put("reason", reason);
            jsonObject.put("remindType", remindType);
            jsonObject.put("stuId", mGetInfo.getStuId());
            jsonObject.put("stuName", mGetInfo.getStuName());
            sendNoticeToCoun(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            loge("sendICR2Teacher error", e);
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }


    private void initSoundPoolHelper() {
        soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
    }

    private void notification(Context context, String title, String msg) {
        try {
            // The channel id is derived from the package name. The notification id is fixed at 1,
            // so a newer reminder replaces an earlier one still shown.
            String CHANNEL_ID = context.getPackageName() + ".liveremind";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            builder.setSmallIcon(com.evrirex.parentsmeeting.base.R.drawable.ic_launch)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setAutoCancel(true);
            // Tapping the notification opens the app's launcher activity in a new task, or brings
            // an existing task to the front.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName(mContext.getPackageName(), "com.evrirex.parentsmeeting.module.home.LaunchActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // FLAG_IMMUTABLE is added only on API 23 and later, where the flag exists.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            builder.setContentIntent(pendingIntent);
            //Android 8.0适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "课堂提醒", NotificationManager.IMPORTANCE_LOW);
                channel.setVibrationPattern(new long[]{1000, 500, 2000});
                notificationManager.createNotificationChannel(channel);
                notificationManager.notify(1, builder.build());
            } else {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext.getApplicationContext());
                notificationManagerCompat.notify(1, builder.build());
            }
            log("暂离提醒成功");
        } catch (Exception e) {
            e.printStackTrace();
            loge("暂离提醒notification error", e);
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        // Released only if a reminder ever created the sound player.
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        // The shared InteractionHelper is released before the base class tears down.
        InteractionHelper.getInstance().release();
        super.onDestroy();
    }

    private void log(String msg) {
        // Messages are dropped while no log file exists or when the text is empty.
        if (mLogtf != null && !TextUtils.isEmpty(msg)) {
            mLogtf.d(msg);
        }
    }

    private void loge(String msg, Throwable tr) {
        if (mLogtf != null && !TextUtils.isEmpty(msg)) {
            mLogtf.e(msg, tr);
        }
    }

    @Override
    public void sendToTeacher(String interactId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stuId", mGetInfo.getStuId());
            jsonObject.put("type", chatBackType);
            jsonObject.put("panelId", interactId);
            sendNoticeToCoun(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }
}
