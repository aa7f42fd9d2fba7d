/*
 * Builds a debug panel of test controls for a live class and wires each one to a simulated event
 * or a runtime switch. Most buttons build a JSON message and feed it to IrcAction.testNotice as if
 * it came from the server. Others flip process-wide static flags, set RTC or player volumes, call
 * RTC channel listener callbacks directly, take a screen capture, or render a cut of the teacher's
 * RTC video onto a SurfaceView. The constructor inflates the view and then ties EventBus
 * registration to the play-type label, so onEvent only receives VideoType events while that label
 * is attached. Collaborators are looked up through ProxUtil at click time, and the
 * SurfaceHolderCallback shares its start and region fields with the cut-view button.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eaydu.omni.RTCChannel;
import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.CommonH5Provide;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.MediaListerner;
import com.evrirex.parentsmeeting.modules.livevideo.util.MediaProjectionFragment;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.VideoType;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 大班测试页面
 */
public class Group3v3TestPager extends LiveBasePager {
    /**
     * Parsed from the main teacher id in the constructor. It is the uid passed to RtcCutVideo when
     * rendering starts and stops.
     */
    int teacherId = 0;

    private final LiveGetInfo mGetInfo;
    /**
     * Requested remote stream size for rtc_stream_switch: true is sent as type 0 and false as type
     * 1. It starts true, so the first effective click asks for type 1.
     */
    private boolean isBigStream = true;
    /**
     * Simulated buffering state for toggle_rtc_jam: true is reported as state 0 and false as state
     * 1. It starts false, so the first click reports 0.
     */
    private boolean isBuffering = false;
    LiveViewAction viewManager;

    /**
     * The order matters here: mView must exist before tv_play_type is looked up in it.
     * Integer.parseInt throws NumberFormatException if the main teacher id is not a plain integer,
     * so the pager cannot be built for such an id.
     */
    public Group3v3TestPager(Context context, LiveGetInfo getInfo, LiveViewAction viewManager) {
        super(context, false);
        this.mGetInfo = getInfo;
        this.viewManager = viewManager;
        this.teacherId = Integer.parseInt(getInfo.getMainTeacherId());
        this.mLogtf = new LogToFile(context, "group3v3");
        this.mView = initView();
        tv_play_type = (TextView) mView.findViewById(R.id.tv_play_type);
        // Registration follows the label's window attachment, so the pager subscribes each time
        // the view is attached and unsubscribes each time it is detached. No events are handled
        // before the panel is shown.
        tv_play_type.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                EventBusUtil.register(Group3v3TestPager.this);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                EventBusUtil.unregister(Group3v3TestPager.this);
            }
        });
    }

    /**
     * POSTING delivers the event on whatever thread posted it, so the text update is posted to the
     * label to run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final VideoType videoType) {
        tv_play_type.post(new Runnable() {
            @Override
            public void run() {
                tv_play_type.setText(videoType.getType());
            }
        });

    }

    @Override
    public View initView() {
        // Inflated with a null parent, so the layout's root params are not applied here; the
        // caller that adds mView to a container decides placement.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_3v3_test_pager, null);
        final TextView expandBtn = view.findViewById(R.id.btn_test_expand);
        final View testBtnLayout = view.findViewById(R.id.testBtLL);
        // Shows or hides the button container and sets the label to the opposite action. A visible
        // container is collapsed; a hidden or gone one is expanded.
        expandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (testBtnLayout.getVisibility() == View.VISIBLE) {
                    testBtnLayout.setVisibility(View.GONE);
                    expandBtn.setText("展开测试按钮");
                } else {
                    testBtnLayout.setVisibility(View.VISIBLE);
                    expandBtn.setText("收起测试按钮");
                }
                // Each click handler in this panel ends by reporting the clicked view to the
                // analytics helper after its own work is done.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addTestButton(view);
        return view;
    }

    /**
     * Alternation state for the videoSpeech button: true means the next click sends pub true.
     */
    boolean startGroupSpeech = true;

    private void addTestButton(View view) {

        view.findViewById(R.id.videoSpeech).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message is the same apart from the pub flag, so clicks alternate between pub
                // true and pub false, starting with true.
                if (startGroupSpeech) {
                    ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"interactId\":\"115161709860669328\",\"nonce\":\"6db86c867aa1ed794de5e4f154a5a0c4\",\"pub\":true,\"sendTime\":\"1617098842236\",\"type\":\"129\"}");
                } else {
                    ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"interactId\":\"115161709860669328\",\"nonce\":\"6db86c867aa1ed794de5e4f154a5a0c4\",\"pub\":false,\"sendTime\":\"1617098842236\",\"type\":\"129\"}");
                }
                startGroupSpeech = !startGroupSpeech;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Sends the same fixed message, with praiseNum 1, on every click; it keeps no state
        // between clicks.
        view.findViewById(R.id.aiPraise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"interactId\":\"115161709860669328\",\"nonce\":\"6db86c867aa1ed794de5e4f154a5a0c4\",\"pub\":true,\"sendTime\":\"1617098842236\",\"type\":\"10132\",\"praiseNum\":\"1\"}");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.mainTeacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag is the toggle state. A null or 0 tag sets 1 and sends "in-class";
                // any other tag sets 0 and sends "in-training". So the first click sends
                // "in-class". The (int) cast relies on the tag only ever being the Integer set
                // here.
                if (v.getTag() != null && (int) v.getTag() != 0) {
                    v.setTag(0);
                    ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"type\":\"102\",\"mode\":\"in-training\"}");
                } else {
                    v.setTag(1);
                    ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"type\":\"102\",\"mode\":\"in-class\"}");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.audioSpeech).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tag toggle as the mode button: the first click (tag null) sets 1 and sends
                // pub true, and the next click sets 0 and sends pub false.
                if (v.getTag() != null && (int) v.getTag() != 0) {
                    v.setTag(0);
                    ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"interactId\":\"115161709860669328\",\"nonce\":\"6db86c867aa1ed794de5e4f154a5a0c4\",\"pub\":false,\"sendTime\":\"1617098842236\",\"type\":\"148\"}");
                } else {
                    v.setTag(1);
                    ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"interactId\":\"115161709860669328\",\"nonce\":\"6db86c867aa1ed794de5e4f154a5a0c4\",\"pub\":true,\"sendTime\":\"1617098842236\",\"type\":\"148\"}");
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.enableMix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enableMix is static, so flipping it changes the value every reader of
                // SwitchPlayerAudioToRtc sees in this process, not only this pager.
                SwitchPlayerAudioToRtc.enableMix = !SwitchPlayerAudioToRtc.enableMix;
                XesToastUtils.showToast(SwitchPlayerAudioToRtc.enableMix ? "打开混音" : "关闭混音");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.enableSetParam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same process-wide flip, for the static enableSetParam flag, with a toast
                // naming the new state.
                SwitchPlayerAudioToRtc.enableSetParam = !SwitchPlayerAudioToRtc.enableSetParam;
                XesToastUtils.showToast(SwitchPlayerAudioToRtc.enableSetParam ? "打开设置参数" : "关闭设置参数");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.serviceMonitor).setOnClickListener(new View.OnClickListener() {
            // State belongs to this listener instance. It starts false, so the first delivered
            // message carries pub true.
            boolean open = false;

            @Override
            public void onClick(View v) {
                // When no IrcAction is registered for the context, nothing is sent and open is not
                // flipped, so the next click still sends the same value.
                IrcAction ircAction = ProxUtil.getProvide(mContext, IrcAction.class);
                if (null != ircAction) {
                    open = !open;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 174);
                        jsonObject.put("interactId", "123456");
                        jsonObject.put("pub", open);
                        // The stuids field carries a list holding one fixed student id.
                        ArrayList<Integer> stus = new ArrayList<>();
                        stus.add(59270);
                        jsonObject.put("stuids", stus);
                        ircAction.testNotice(jsonObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Click tracking is called before the throw, because nothing after the throw would run.
        // The RuntimeException then leaves onClick uncaught on the thread that delivered the
        // click.
        view.findViewById(R.id.testCrash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RuntimeException runtimeException = new RuntimeException("testLive");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

                throw runtimeException;
            }
        });

        // Sleeps ten seconds on the thread that delivers the click, holding up all other work on
        // that thread until it returns. If the sleep is interrupted, the stack trace is printed
        // and the handler continues.
        view.findViewById(R.id.testAnr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        view.findViewById(R.id.clear_cache_token).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is the class-info cache constant followed by this live's id, so only
                // this live's cached entry is removed.
                mShareDataManager.remove(1,
                        ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ((Button) view.findViewById(R.id.toggleGroupPhoto)).setOnClickListener(new View.OnClickListener() {
            // Alternates operateType between 1 on the first delivered click and 3 on the next. It
            // flips only when an IrcAction is available.
            boolean open = false;

            @Override
            public void onClick(View v) {
                IrcAction ircAction = ProxUtil.getProvide(mContext, IrcAction.class);
                if (null != ircAction) {
                    open = !open;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 146);
                        jsonObject.put("interactId", "123456");
                        jsonObject.put("operateType", open ? 1 : 3);
                        ircAction.testNotice(jsonObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ((Button) view.findViewById(R.id.shuping)).setOnClickListener(new View.OnClickListener() {
            // Opens the browser module through the router, passing the page address under the
            // bundle key "url".
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.baidu.com/");
                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ((Button) view.findViewById(R.id.notifyRtcChange)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the RTC engine observer's change notification directly. This is a no-op
                // when no MainClassAction is registered for the context.
                MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                if (mainClassAction != null) {
                    mainClassAction.getRtcEngineEventObserver().onEngineChangeNotify();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ((Button) view.findViewById(R.id.clearMonitor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the monitor tip text to empty and the don't-show-again flag to false, so
                // tip logic reading these keys starts as if nothing had been shown.
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS, "", 1);
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS_NO_MORE, false, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ((Button) view.findViewById(R.id.rollSpeech)).setOnClickListener(new View.OnClickListener() {
            // Same alternation as the other open toggles: pub true on the first delivered click,
            // then false. Here the flip happens inside the try, after the type is set.
            boolean open = false;

            @Override
            public void onClick(View v) {
                IrcAction ircAction = ProxUtil.getProvide(mContext, IrcAction.class);
                if (null != ircAction) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 131);
                        open = !open;
                        jsonObject.put("interactId", "123456");
                        jsonObject.put("pub", open);
                        ircAction.testNotice(jsonObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ((Button) view.findViewById(R.id.videoLinkMic)).setOnClickListener(new View.OnClickListener() {
            // Sends business 1 on the first delivered click and 2 on the next, alternating.
            boolean open = false;

            @Override
            public void onClick(View v) {
                IrcAction ircAction = ProxUtil.getProvide(mContext, IrcAction.class);
                if (null != ircAction) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 167);
                        open = !open;
                        jsonObject.put("interactId", "123456");
                        jsonObject.put("business", open ? 1 : 2);
                        ircAction.testNotice(jsonObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ((Button) view.findViewById(R.id.linkMic)).setOnClickListener(new View.OnClickListener() {
            // Sends linkingType 1 then 2, alternating, always with the same fixed linkingStuId.
            boolean open = false;

            @Override
            public void onClick(View v) {
                IrcAction ircAction = ProxUtil.getProvide(mContext, IrcAction.class);
                if (null != ircAction) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 10149);
                        open = !open;
                        jsonObject.put("interactId", "123456");
                        jsonObject.put("linkingStuId", 59270);
                        jsonObject.put("linkingType", open ? 1 : 2);
                        ircAction.testNotice(jsonObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        final Button btFluent = view.findViewById(R.id.toggle_fluent);
        if (btFluent != null) {
            // The initial label reflects isSmoothMode. A null mGetInfo is shown as off.
            boolean fluentOpen = null != mGetInfo && mGetInfo.isSmoothMode();
            btFluent.setText(String.format("流畅：%s", fluentOpen ? "开" : "关"));
            btFluent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On each click the state is re-read from mGetInfo and its negation is shown.
                    // Only the label is changed here; the mode on mGetInfo is not written.
                    boolean fluentOpen = null != mGetInfo && mGetInfo.isSmoothMode();
                    fluentOpen = !fluentOpen;
                    btFluent.setText(String.format("流畅：%s", fluentOpen ? "开" : "关"));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        SeekBar remoteVolumeProgressBar = (SeekBar) view.findViewById(R.id.remoteVolumeProgressBar);
        if (remoteVolumeProgressBar != null) {
            remoteVolumeProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Applies the released progress as the remote volume for each RTC status entry
                    // whose stuId is not -1. The engine is fetched per entry, and entries are
                    // skipped while it is null. For example, releasing at 80 sets 80 for every
                    // such student.
                    int progress = seekBar.getProgress();
                    for (Map.Entry<String, UserRTCStatus> entry : RTCControler.getInstance(mContext).getAllRTCStatus().entrySet()) {
                        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                        if (rtcEngine != null && entry.getValue().getStuId() != -1) {
                            rtcEngine.setRemoteVolume(entry.getValue().getStuId(), progress);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                }
            });
        }

        SeekBar teacherVolumeProgressBar = (SeekBar) view.findViewById(R.id.teacherVolumeProgressBar);
        if (teacherVolumeProgressBar != null) {
            teacherVolumeProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    // Maps progress to a 0-based fraction by dividing by 100; for example,
                    // progress 50 gives 0.5f. That value is passed for both the left and right
                    // channels of the player fragment.
                    float volume = progress * 1.0f / 100;
                    BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                    if (basePlayerFragment != null) {
                        basePlayerFragment.setVolume(volume, volume);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                }
            });
        }
        // Unlike the fluent button and the seek bars, this one is used without a null check, so
        // the layout must contain it. Every click sends the same message with isUseRTC 0; it has
        // no toggle.
        Button btToggleRTMP = view.findViewById(R.id.toggle_rtmp);
        btToggleRTMP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IrcAction iircAction = ProxUtil.getProvide(mContext, IrcAction.class);
                if (null != iircAction) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", 144);
                        jsonObject.put("isUseRTC", 0);
                        iircAction.testNotice(jsonObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final Button btnForcePad = view.findViewById(R.id.forcePad);
        // DEBUG_FORCE_PAD is static, so the label reflects whatever value the process already
        // holds when the panel is built.
        btnForcePad.setText(LiveVideoConfig.DEBUG_FORCE_PAD ? "取消强制" : "强制pad");
        btnForcePad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveVideoConfig.DEBUG_FORCE_PAD = !LiveVideoConfig.DEBUG_FORCE_PAD;
                String text = LiveVideoConfig.DEBUG_FORCE_PAD ? "取消强制" : "强制pad";
                btnForcePad.setText(text);
                // The activity is finished right after the flag flips. Because the flag is static,
                // the new value survives in this process for the next screen that reads it. A
                // non-Activity context only gets the label change.
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    activity.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        final Button toggle_screen = view.findViewById(R.id.toggle_screen);
        final ImageView toggle_screen_img = view.findViewById(R.id.toggle_screen_img);
        toggle_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click view's context must be an Activity; any other context makes this cast
                // throw ClassCastException.
                Activity activity = (Activity) v.getContext();
                MediaProjectionFragment.screen(activity, new MediaListerner() {
                    @Override
                    public void onGetBitmap(Bitmap bitmap) {
                        // On success the captured bitmap is shown in the preview image. On failure
                        // the preview is cleared and a failure toast is shown.
                        XesToastUtils.showToast("截图成功");
                        toggle_screen_img.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail() {
                        XesToastUtils.showToast("截图失败");
                        toggle_screen_img.setImageBitmap(null);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        final SurfaceView surfaceView = view.findViewById(R.id.sv_cutview);
        // Z-order on top puts this surface above the window's other content. RGBA_8888 gives it an
        // alpha channel for drawing over the UI.
        surfaceView.setZOrderOnTop(true);
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        // One callback instance is shared with the cut-view button, so both use the same start
        // flag and region values.
        final SurfaceHolderCallback callback = new SurfaceHolderCallback();
        surfaceView.getHolder().addCallback(callback);
        ((Button) view.findViewById(R.id.rtc_cutview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surfaceView.setVisibility(View.VISIBLE);
                // start is set before rendering begins so that, if the surface is destroyed and
                // recreated later, surfaceCreated restarts rendering with the same arguments.
                callback.start = true;
                logger.d("onClick:left=" + callback.left + ",bot=" + callback.bot);
                // Passes callback.left, 0f, 1f and callback.bot in that order, then teacherId and
                // 0. These are exactly the arguments surfaceCreated uses when it restarts
                // rendering.
                RtcCutVideo.getInstance().javastart(surfaceView.getHolder(),
                        callback.left,
                        0f,
                        1f,
                        callback.bot,
                        teacherId,
                        0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        view.findViewById(R.id.start_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The H5 provider is looked up from the clicked view's context. All options are
                // put as strings, including the booleans and the ratio.
                CommonH5Provide commonH5Provide = ProxUtil.getProvide(v.getContext(), CommonH5Provide.class);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pub", "true");
                    // The interactId is a fixed prefix joined to this live's id, so each live gets
                    // its own id.
                    jsonObject.put("interactId", "1v6TeamNotice-" + mGetInfo.getId());
                    jsonObject.put("ratio", "2");
                    jsonObject.put("forceClose", "true");
                    jsonObject.put("showBack", "false");
                    jsonObject.put("showLoad", "false");
                    String h5Url;
                    // The PK flag picks both the H5 type and the property key. The page URL is
                    // read from property group 218 under "groupCeremonyPK" or "groupCeremony".
                    if (mGetInfo.isHas1v6Pk()) {
                        jsonObject.put("h5Type", LCH5Config.GROUP_1V6_PK);
                        h5Url = mGetInfo.getProperties(218, "groupCeremonyPK");
                    } else {
                        jsonObject.put("h5Type", LCH5Config.GROUP_1V6);
                        h5Url = mGetInfo.getProperties(218, "groupCeremony");
                    }
                    jsonObject.put("h5Url", h5Url);
                    commonH5Provide.showH5(jsonObject, null);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.start_class_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the class-summary page with a fixed interactId and a fixed page address.
                // Unlike the group page, no back or loading options are set.
                CommonH5Provide commonH5Provide = ProxUtil.getProvide(v.getContext(), CommonH5Provide.class);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pub", "true");
                    jsonObject.put("interactId", "123456");
                    jsonObject.put("ratio", "2");
                    jsonObject.put("forceClose", "true");
                    jsonObject.put("h5Type", LCH5Config.CLASSSUMMARY);
                    jsonObject.put("h5Url", "https://static.example/fe-h5-page/classSummary/index.html");
                    commonH5Provide.showH5(jsonObject, null);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        view.findViewById(R.id.rtc_stream_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSpeechVideo speechVideo = ProxUtil.getProxUtil().get(mContext, GroupSpeechVideo.class);
                // A target is needed only when a sub channel exists. In accompany mode the teacher
                // id is used; otherwise the main teacher id is used.
                RTCChannel subChannel = speechVideo.getSubChannel();
                if (null != subChannel) {
                    int targetUid = 0;
                    if (mGetInfo.getLiveStatus().isAccompany()) {
                        targetUid = XesConvertUtils.tryParseInt(mGetInfo.getTeacherId(), 0);
                    } else {
                        targetUid = XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0);
                    }
                    // tryParseInt returns 0 for an id that cannot be parsed. A 0 uid skips the
                    // switch, so neither isBigStream nor the label changes.
                    if (targetUid != 0) {
                        isBigStream = !isBigStream;
                        // The new state is sent as stream type 0 for big and 1 for small. For
                        // example, the first successful click sets isBigStream false and sends 1.
                        subChannel.setRemoteVideoStreamType(targetUid, isBigStream ? 0 : 1);
                        ((Button) view.findViewById(R.id.rtc_stream_switch)).setText("rtc流:" + (isBigStream ? "大" : "小"));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.toggle_rtc_jam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSpeechVideo speechVideo = ProxUtil.getProxUtil().get(mContext, GroupSpeechVideo.class);
                // Builds a fresh channel listener and calls its buffering callback directly, so
                // the app's normal buffering handling runs without real network stalls. The uid
                // follows the same accompany-mode choice as the stream switch.
                RTCChannel.IRTCChannelEventListener iRTCChannelEventListener = speechVideo.createIRTCChannelEventListener();
                if (null != iRTCChannelEventListener) {
                    isBuffering = !isBuffering;
                    iRTCChannelEventListener.onVideoBufferingStateChanged(
                            mGetInfo.getLiveStatus().isAccompany() ? XesConvertUtils.tryParseInt(mGetInfo.getTeacherId(), 0) :
                                    XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0),
                            isBuffering ? 0 : 1, 0L);
                    ((Button) view.findViewById(R.id.toggle_rtc_jam)).setText("卡顿:" + (isBuffering ? "开" : "关"));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.rtc_token_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSpeechVideo speechVideo = ProxUtil.getProxUtil().get(mContext, GroupSpeechVideo.class);
                RTCChannel.IRTCChannelEventListener iRTCChannelEventListener = speechVideo.createIRTCChannelEventListener();
                if (null != iRTCChannelEventListener) {
                    // Calls the error callback directly with the invalid-token code, so the app's
                    // token-error handling can be tried on demand.
                    iRTCChannelEventListener.didOccurError("11111", RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.start_class_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IrcAction ircAction = ProxUtil.getProvide(mContext, IrcAction.class);
                if (null != ircAction) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        int type = 0;
                        // The message type depends on whether the live's pattern counts as 3v3: it
                        // is 162 for 3v3 and 161 otherwise, including when mGetInfo is null.
                        if (null != mGetInfo && LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
                            type = 162;
                        } else {
                            type = 161;
                        }
                        jsonObject.put("type", type);
                        jsonObject.put("pub", true);
                        jsonObject.put("interactId", "123456");
                        ircAction.testNotice(jsonObject.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.findViewById(R.id.rtc_audio_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSpeechVideo speechVideo = ProxUtil.getProxUtil().get(mContext, GroupSpeechVideo.class);
                RTCChannel.IRTCChannelEventListener iRTCChannelEventListener = speechVideo.createIRTCChannelEventListener();
                if (null != iRTCChannelEventListener) {
                    // Calls the error callback directly with the audio-track-overflow code and an
                    // empty first argument.
                    iRTCChannelEventListener.didOccurError("",RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Restarts the RTC cut rendering whenever the surface is recreated after the button has
     * started it, and stops it each time the surface is destroyed.
     */
    class SurfaceHolderCallback implements SurfaceHolder.Callback {

        /**
         * Stays false until rtc_cutview is clicked, so surfaces created earlier do not start
         * rendering on their own.
         */
        boolean start = false;
        /**
         * Region arguments used by both the button and surfaceCreated. They are never changed in
         * this class.
         */
        float left = 0.75f;
        float bot = 0.44444445f;

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Restarts only after the button has set start, reusing the same arguments as the
            // click path.
            if (start) {
                RtcCutVideo.getInstance().javastart(holder,
                        left,
                        0f,
                        1f,
                        bot,
                        teacherId,
                        0);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops rendering for teacherId on every destroy, whether or not start was ever set.
            RtcCutVideo.getInstance().javastop(holder, teacherId);
        }
    }

    /**
     * Play-type label: it anchors EventBus registration and receives the text of each VideoType
     * event.
     */
    TextView tv_play_type;

    /**
     * Returns the view built by initView in the constructor.
     */
    @Override
    public View getRootView() {
        return mView;
    }

    /**
     * Only delegates to the base pager; this class adds nothing to resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only delegates to the base pager; this class adds nothing to pause.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

}
