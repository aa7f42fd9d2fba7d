/*
 * Turns incoming live-room notices into on-screen or system reminders for a student and reports
 * the outcome back over the counselor channel. Notices arrive through onMessage keyed as 10131
 * (teacher chat text, voice, or playback text, shown in RemindPager) or 134 (an unanswered or away
 * reminder), and onNotice parses both. The 134 paths run on the main handler and check the shared
 * InteractionHelper state, which onChanged updates from question_control open and close events. A
 * reminder is therefore suppressed while any question is open, and the result (0 shown, 1
 * suppressed) goes back through sendToTeacher. getNoticeFilter supplies the codes to subscribe to,
 * and onDestroy tears down sound, pager, listener and the helper singleton.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.remind;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as RemindPager's callback, receiving sendToTeacher(interactId, panelId) when the
 * student acts on a chat reminder, and as the observer for question_control events delivered to
 * onChanged.
 */
public class RemindDriver extends BaseLivePluginDriver implements RemindPager.Callback, Observer<PluginEventData> {

    private static final String LOGTAG = "LiveRemind";
    private static final String roleType = "4";
    private static final String chatBackType = "166";
    private RemindPager remindPager;
    private SoundPoolHelper soundPoolHelper;
    private Context mContext;
    /**
     * Cached message text size in pixels; 0 means not yet computed, see getMsgSize.
     */
    int messageSize;

    public RemindDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        // Keeps the application context taken from the provider's weakly held context; that weak
        // reference must still be set when the driver is constructed, or this line throws.
        mContext = mLiveRoomProvider.getWeakRefContext().get().getApplicationContext();

        // 问题（题团）打开/关闭的监听
        PluginEventBus.register(this, "question_control", this);

        initPager();

        mContext.getPackageManager();
    }

    private void initPager() {
        // The logger created here is used by every reminder path, so initPager has to run before
        // any notice is handled.
        mDLLoggerToDebug = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), LOGTAG);
        remindPager = new RemindPager(this, mLiveRoomProvider);
        remindPager.setCallback(this);

        // Resets the shared open and closed question states, so a question left open by an earlier
        // session cannot suppress reminders in this one.
        InteractionHelper.getInstance().onLiveInited();
    }

    /**
     * Debug-only harness: returns at once unless AppConfig.DEBUG, otherwise overlays buttons on
     * the live_video region that drive the pager's text, playback text and voice paths directly.
     */
    private void test() {
        if (!AppConfig.DEBUG) {
            return;
        }
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext);
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        String viewLevel = getPluginConfData().getViewLevel("remind");
        mLiveRoomProvider.addView(this, emptyRelePlugView, viewLevel, liveViewRegion);
        LinearLayout linearLayout = new LinearLayout(mContext);
        Button textView = new Button(mContext);
        textView.setText("文字提示");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindPager.showRemindMsg("",
                        "你没有好好学习哦你没有好好学习哦是吧是吧");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(textView);

        Button playbackTextView = new Button(mContext);
        playbackTextView.setText("回放文字提示");
        playbackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindPager.showPlaybackRemindMsg("",
                        "你没有好好学习哦你没有好好学习哦是吧是吧");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(playbackTextView);

        Button voiceView = new Button(mContext);
        voiceView.setText("语音提示");
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindPager.showRemindVoice("",
                        "http://media.example/tutorAudio/test1228.mp3", 6);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(voiceView);

        Button openView = new Button(mContext);
        openView.setText("提示");
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a synthetic 134 payload with from f, remindType 1 and reason 1, which
                // onNotice routes to showRemindPager, exercising the unanswered-question reminder
                // including the report to the counselor.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("from", "f");
                    jsonObject.put("remindType", "1");
                    jsonObject.put("reason", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onNotice(jsonObject, 134);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(openView);
        emptyRelePlugView.addView(linearLayout);
    }

    /**
     * Derives the chat text size once from the screen and caches it: the width is scaled to a
     * 320/1280 share, divided by 13, and floored at 12 dp. For example, width 1080 and density
     * 2.75 give dw 270, 270/13 = 20 and (int)(12*2.75) = 33, so 33 is used.
     */
    protected int getMsgSize() {
        if (messageSize == 0) {
            int width = XesScreenUtils.getScreenWidth();
            int dw = (int) (width * 320.0f / 1280.0f);
            messageSize = Math.max((int) (12 * XesScreenUtils.getScreenDensity()), dw / 13);
        }
        return messageSize;
    }

    /**
     * Dispatches a parsed notice by code; codes other than 10131 and 134 fall through both checks
     * and do nothing.
     */
    public void onNotice(JSONObject jsonObject, int msgCode) {
        // For 10131, contentType picks the branch: 1 live text, 2 voice, 3 playback text. Any
        // other value, empty text or an empty voice URL shows nothing.
        if (msgCode == 10131) {
            String content = jsonObject.optString("content");
            int contentType = jsonObject.optInt("contentType");
            int contentTypeChat = 1;
            String avater = jsonObject.optString("avatar");
            String interactid = jsonObject.optString("interactId");

            String panelId = jsonObject.optString("panelId");

            if (contentType == contentTypeChat && !TextUtils.isEmpty(content)) {
                // Live text passes through the chat content filter before emoji parsing, and the
                // parsed size comes from getMsgSize.
                content = XesRegexUtils.chatSendContentDeal(content);
                SpannableStringBuilder spannable = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());

                if (remindPager != null) {
                    remindPager.setInteractId(interactid);
                    remindPager.setPanelId(panelId);
                    remindPager.showRemindMsg(avater, spannable);
                }
            } else {
                int contentTypeVoice = 2;
                if (contentType == contentTypeVoice) {
                    String voiceUrl = jsonObject.optString("voiceUrl");
                    if (!TextUtils.isEmpty(voiceUrl)) {
                        // A missing voiceLength yields 0 from optInt; the URL must be non-empty
                        // for anything to play.
                        int duration = jsonObject.optInt("voiceLength");
                        if (remindPager != null) {
                            remindPager.setInteractId(interactid);
                            remindPager.setPanelId(panelId);

                            remindPager.showRemindVoice(avater, voiceUrl, duration);
                        }
                    }
                } else {
                    int contentTypePlaybackChat = 3;
                    // Playback text gets a teacher label and is shortened; unlike the live paths,
                    // no interact or panel id is set on the pager.
                    if (contentType == contentTypePlaybackChat && !TextUtils.isEmpty(content)) {
                        String teacherName = jsonObject.optString("name");
                        String teacher = "老师：";
                        if (!TextUtils.isEmpty(teacherName)) {
                            // A trailing 老师 is removed so it is not doubled by the suffix added
                            // below; a name that is exactly 老师 becomes empty and yields the label
                            // 老师：.
                            if (teacherName.length() >= 2) {
                                if (teacherName.endsWith("老师")) {
                                    teacherName = teacherName.substring(0, teacherName.length() - 2);
                                    if (TextUtils.isEmpty(teacherName)) {
                                        teacherName = "";
                                    }
                                }
                            }
                            // Names over 5 characters keep their first 4 plus an ellipsis: 王小明老师
                            // is trimmed to 王小明 and stays whole, while a 7-character name becomes
                            // its first 4 characters, then ..., then 老师：.
                            int MAX_LENGTH = 5;
                            if (teacherName.length() > MAX_LENGTH) {
                                teacherName = teacherName.substring(0, 4) + "...";
                            }
                            teacher = teacherName + "老师：";
                        }

                        // The body is cut to 22 characters before the label is prepended, so the
                        // label does not count toward the limit; a 30-character message becomes
                        // its first 22 characters plus ...
                        int MAX_MSG_LENGTH = 22;
                        if (content.length() > MAX_MSG_LENGTH) {
                            content = content.substring(0, MAX_MSG_LENGTH) + "...";
                        }
                        // The filter and emoji parsing run on the joined label and body, so they
                        // also see the label and any ellipsis.
                        content = teacher + content;
                        content = XesRegexUtils.chatSendContentDeal(content);
                        SpannableStringBuilder spannable = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                        if (remindPager != null) {
                            remindPager.showPlaybackRemindMsg(avater, spannable);
                        }
                    }
                }
            }
        }

        if (msgCode == 134) {
            String from = jsonObject.optString("from");
            // Only the first character of from is compared, so any value starting with f
            // qualifies; an empty from stays empty and fails the check.
            from = from.isEmpty() ? from : from.substring(0, 1);
            // A missing remindType or reason defaults to -1, which matches no branch below.
            int remindType = jsonObject.optInt("remindType", -1);
            int reason = jsonObject.optInt("reason", -1);

            // Only remindType 1 from f is acted on: reason 1 shows the in-app reminder, reason 3
            // plays a sound and posts a system notification, and other reasons are ignored without
            // any reply.
            if (("f".equals(from) && remindType == 1)) {
                if (reason == 1) {
                    showRemindPager(remindType, reason);
                } else if (reason == 3) {
                    systemNotice(remindType, reason);
                }
            }
        }
    }

    /**
     * Builds the subscribed codes from the shared helper list. 134 and 10131 are appended to that
     * list object itself, so they stay until the helper is released, and the contains checks keep
     * repeat calls from adding duplicates. With the 15 base codes, the result has 17 entries.
     */
    public int[] getNoticeFilter() {
        // 问题相关的noticeCode，再加上134和10131
        List<Integer> list = InteractionHelper.getInstance().getNoticeCodeList();
        Integer remindCode = 134;
        if (!list.contains(remindCode)) {
            list.add(remindCode);
        }

        // chat content
        if (!list.contains(10131)) {
            list.add(10131);
        }

        int[] noticeFilter = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            noticeFilter[i] = list.get(i);
        }
        return noticeFilter;
    }

    /**
     * Posted to the main handler because it touches the pager view. With no open question, the
     * reminder is shown and 0 is reported; with one open, it is suppressed and 1 is reported. If
     * remindPager is null, nothing is shown or reported, and exceptions are logged and sent to the
     * crash report instead of propagating.
     */
    private void showRemindPager(int remindType, int remype) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (remindPager != null) {
                        InteractionHelper.InteractionState interactionState = InteractionHelper.getInstance().getCurrentInteractionState();
                        if (interactionState == null) {
                            remindPager.showRemind();
                            sendToTeacher(0, remype, remindType);
                            mDLLoggerToDebug.d("互动题未作答提醒成功");
                        } else {
                            mDLLoggerToDebug.d("互动题未作答提醒失败: 处于互动中=" + interactionState);
                            sendToTeacher(1, remype, remindType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDLLoggerToDebug.e("互动题未作答提醒错误", e);
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
    }

    //system notification
    private void systemNotice(int remindType, int remype) {
        // Uses the same gate as showRemindPager but needs no pager: with no open question, it
        // lazily creates the sound helper, plays the reminder sound, posts the system notification
        // and reports 0; otherwise it reports 1. The 0 is sent even when posting the notification
        // fails, because notification catches its own exceptions.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    InteractionHelper.InteractionState interactionState = InteractionHelper.getInstance().getCurrentInteractionState();
                    if (interactionState == null) {
                        if (soundPoolHelper == null) {
                            initSoundPoolHelper();
                        }
                        soundPoolHelper.playMusic(R.raw.livebusiness_remind_sound, 1.0f, false);
                        notification(mContext, "课堂提醒", "上课时要认真听讲哦！");
                        sendToTeacher(0, remype, remindType);
                    } else {
                        mDLLoggerToDebug.d("暂离提醒失败：处于互动中=" + interactionState);
                        sendToTeacher(1, remype, remindType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDLLoggerToDebug.e("暂离提醒错误", e);
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
    }

    /**
     * Builds the type 134 reply with the student's id and name from the user info. Any exception,
     * such as from missing user info, is caught, logged and reported, and then nothing is sent.
     */
    public void sendToTeacher(int code, int reason, int remindType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "134");
            jsonObject.put("errCode", code);        // 0成功1失败
            jsonObject.put("reason", reason);        // 1未作答  3暂离
            jsonObject.put("remindType", remindType);
            jsonObject.put("stuId", mLiveRoomProvider.getDataStorage().getUserInfo().getId());
            jsonObject.put("stuName", mLiveRoomProvider.getDataStorage().getUserInfo().getName());
            sendNoticeToCoun(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            mDLLoggerToDebug.e("sendICR2Teacher error", e);
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * Drops the message without notice when the provider, its data storage or the IRC controller
     * is missing; otherwise the playback flag picks the live or the playback counselor channel.
     */
    private void sendNoticeToCoun(JSONObject jsonObject) {
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getIrcControllerProvider() != null) {
            if (!mLiveRoomProvider.getDataStorage().isPlayback()) {
                mLiveRoomProvider.getIrcControllerProvider().sendNoticeToCounselor(jsonObject.toString());
            } else {
                mLiveRoomProvider.getIrcControllerProvider().sendNoticeToPlaybackCounselor(jsonObject.toString());
            }
        }
    }

    /**
     * Created on first use by systemNotice, so a room that never gets an away reminder never
     * allocates it; onDestroy releases it only if it exists.
     */
    private void initSoundPoolHelper() {
        soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
    }

    //消息通知栏
    private void notification(Context context, String title, String content) {
        // Exceptions anywhere in building or posting are caught and logged here rather than
        // rethrown.
        try {

            // The channel id is derived from the package name, so every call uses the same
            // channel.
            String channelId = context.getPackageName() + ".liveremind";
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId);
            notification.setSmallIcon(com.evrirex.parentsmeeting.base.R.drawable.ic_launch)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setAutoCancel(true);

            // Tapping the notification opens the app's launch activity as a launcher MAIN intent;
            // NEW_TASK is needed to start an activity from a notification.
            Intent result = new Intent(Intent.ACTION_MAIN);
            result.addCategory(Intent.CATEGORY_LAUNCHER);
            result.setClassName(mContext.getPackageName(), "com.evrirex.parentsmeeting.module.home.LaunchActivity");
            result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls;
            // FLAG_IMMUTABLE is added only from API 23.
            PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                    result, PendingIntent.FLAG_UPDATE_CURRENT
                            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            notification.setContentIntent(contentIntent);
            // From API 26 a channel must exist before posting; creating it again with the same id
            // on each call does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel mChannel = new NotificationChannel(channelId, "课堂提醒", NotificationManager.IMPORTANCE_LOW);
                mChannel.setVibrationPattern(new long[]{1000, 500, 2000});
                manager.createNotificationChannel(mChannel);
                // 短暂离开时使用同一个id，可以只显示一条最新通知
                manager.notify(1, notification.build());
            } else {
                // Before API 26 the compat manager posts without a channel, again under id 1, so a
                // newer notice replaces the older one.
                NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(mContext.getApplicationContext());
                mNotificationManager.notify(1, notification.build());
            }
            mDLLoggerToDebug.d("暂离提醒成功");
        } catch (Exception e) {
            e.printStackTrace();
            mDLLoggerToDebug.e("暂离提醒notification error", e);
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }


    /**
     * Tears down in order: sound, pager, event listener, then the shared helper. Releasing the
     * helper nulls the singleton, so the next driver starts with a new helper holding only the 15
     * base codes and no open questions.
     */
    @Override
    public void onDestroy() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        if (remindPager != null) {
            remindPager.onDestroy();
        }

        // 取消监听question是否打开/关闭的通知
        PluginEventBus.unregister("question_control", this);

        InteractionHelper.getInstance().release();
    }

    /**
     * Callback from RemindPager. An empty interactId means nothing is sent; the id only gates the
     * call and is not in the payload, which carries the student id, type 166 and the panel id.
     */
    @Override
    public void sendToTeacher(String interactId, String panelId) {

        if (TextUtils.isEmpty(interactId)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("stuId", mLiveRoomProvider.getDataStorage().getUserInfo().getId());
            jsonObject.put("type", chatBackType);
            jsonObject.put("panelId", panelId);

            sendNoticeToCoun(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * The payload is parsed before the key is checked, so invalid JSON on any key, including mode,
     * is swallowed and the pager is not closed.
     */
    @Override
    public void onMessage(String key, String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            switch (key) {
                case "10131":
                    onNotice(jsonObject, 10131);
                    break;
                case "mode":
                    // 切换模式时关闭提醒
                    if (remindPager != null) {
                        remindPager.closeRemind();
                    }
                    break;
                case "134":
                    onNotice(jsonObject, 134);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the shared helper in step with question_control events: question_public marks the
     * ircTypeKey code open (1), question_close marks it closed (0), and other operations are
     * ignored. These states are what the 134 reminder paths check.
     */
    @Override
    public void onChanged(PluginEventData pluginEventData) {

        switch (pluginEventData.getOperation()) {
            case "question_public":
                InteractionHelper.getInstance().updateState(pluginEventData.getString("ircTypeKey"), 1);
                break;
            case "question_close":
                InteractionHelper.getInstance().updateState(pluginEventData.getString("ircTypeKey"), 0);
                break;
            default:
                break;
        }
    }
}
