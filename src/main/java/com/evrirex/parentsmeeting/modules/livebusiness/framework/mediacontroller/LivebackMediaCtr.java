/*
 * Playback media controller for recorded live lessons that builds one of four layouts, marks
 * unanswered in-class events as tappable dots on the progress strip, and shows a labelled tip that
 * seeks to the event when tapped. The skin and pattern extras read from the host activity's intent
 * pick the layout, the tip layout and some colours and icons. The toolbar layout must be bound
 * first, because its key-point strip and tip container are the views that setVideoQuestions and
 * showTip fill. Gesture overrides turn volume, brightness and seek drags into icons, a time label
 * and log uploads, and registered screen rectangles let touches pass through to views beneath.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaControllerBottom2;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.MediaControllerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.OnPointClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LivebackMediaCtr extends BackMediaCtr {
    private String TAG = "LivebackMediaCtr";
    protected Logger logger = LoggerFactory.getLogger("LivebackMediaCtr");
    /**
     * Starts as landscape, so onAttach(true) on a new controller rebuilds nothing; only a change
     * of orientation triggers a re-inflate.
     */
    boolean mIsLand = true;
    protected OnPointClick onPointClick;
    private int mSkinType;
    private int mHalfBody;
    protected Activity activity;

    /*
     * 右侧opération区（包括底部seekbar进度条）
     */
    protected RelativeLayout rlSeekBarLayout;
    /**
     * Last volume level that changed the icon; setVolumeScale compares each new level against it,
     * so small moves do not flip the icon between up and down.
     */
    private float mVolumProgress;
    private float lightProgress;

    /**
     * 关键点菜单栏(各类型题)
     */
    protected RelativeLayout rlKeyPoints;
    protected RelativeLayout rlKeytip;
    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Position where the current seek drag began, or -1 when no drag is being tracked;
     * onSeekProgressStart sets it and onSeekProgressEnd reads it.
     */
    long startDragPosition = -1;
    private static final int LOGTYPE_VOICE = 1;
    private static final int LOGTYPE_LIGHT = 2;
    /**
     * Set by setVolumeScale and cleared on the next ACTION_UP, so one volume log is uploaded per
     * gesture instead of one per move event.
     */
    private boolean volumSeting;
    boolean brightnessSeting;
    protected MediaControllerBottom2 mediaControllerBottom;
    protected View portView, landView;
    /**
     * Screen-coordinate rectangles keyed by caller-chosen ints; created lazily by
     * setIgnoreTouchArea and checked only on ACTION_DOWN.
     */
    private HashMap<Integer, RectF> ignoreTouchMap;
    private MediaControllerEntity mediaControllerEntity;
    private SeekBarProgressChangeListener seekBarListener;

    /**
     * The context is cast to Activity, so passing any other Context type throws ClassCastException
     * here. The two icon ids are the defaults shown before any brightness or volume gesture.
     */
    public LivebackMediaCtr(Context context, BackMediaPlayerControl player, boolean isLand, MediaControllerEntity mediaControllerEntity) {
        super(context, player);
        this.mIsLand = isLand;
        this.activity = (Activity) context;
        brightnessIconResid = R.drawable.live_business_light_half;
        volumnIconId = R.drawable.live_business_volum_up;
        this.mediaControllerEntity = mediaControllerEntity;
    }

    /**
     * Must be called before setVideoQuestions; until then rlKeyPoints is null and that method adds
     * no points after its duration check. The tip container found here is also used by showTip and
     * hide.
     */
    public void bindToolBarLayout(PlayBackTooBarLayout tooBarLayout) {
        this.playBackTooBarManager = tooBarLayout;
        rlSeekBarLayout = (RelativeLayout) tooBarLayout.findViewById(R.id.rl_seek_bar_layout);
        rlKeyPoints = (RelativeLayout) tooBarLayout.findViewById(R.id.rl_video_mediacontroller_keypoints);
        rlKeytip = (RelativeLayout) tooBarLayout.findViewById(R.id.rl_video_mediacontroller_keytip);
    }

    public void setOnPointClick(OnPointClick onPointClick) {
        this.onPointClick = onPointClick;
    }

    /**
     * 切换横竖版，加载对应ui
     *
     * @param isLand
     */
    public void onAttach(boolean isLand) {
        // Removing the old views first and looking items up after the new inflate keeps
        // findViewItems bound to the new layout's views rather than stale ones.
        if (isLand != this.mIsLand) {
            this.mIsLand = isLand;
            removeAllViews();
            inflateLayout();
            findViewItems();
        }
    }

    @Override
    protected View inflateLayout() {
        // Skin and pattern are re-read from the intent on every inflate, with defaults 0 and 1
        // when the extras are absent. Half-body wins over vertical, which wins over primary
        // school, and the same order picks the tip layout in showTip.
        Intent intent = mContext.getIntent();
        mSkinType = intent.getIntExtra("skinType", 0);
        mHalfBody = intent.getIntExtra("pattern", 1);
        if (isHalfBody()) {
            return LayoutInflater.from(getContext()).inflate(R.layout.live_business_liveback_halfbody_mediactr_layout, this);
        } else if (isVerticalLive()) {
            return LayoutInflater.from(getContext()).inflate(R.layout.live_business_liveback_vertical_live_mediactr_layout, this);
        } else if (isPrimarySchool()) {
            return LayoutInflater.from(getContext()).inflate(R.layout.live_business_liveback_ps_mediactr_layout, this);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.live_business_liveback_mediactr_layout, this);
        }
    }

    @Override
    protected void findViewItems() {
        // Adds nothing to the superclass lookup; kept as an override point.
        super.findViewItems();
    }

    protected boolean isPrimarySchool() {
        return mSkinType == 1;
    }

    protected boolean isHalfBody() {
        return LiveGetInfo.isHalfBodyLive(mHalfBody);
    }

    /**
     * Pattern value 50 selects the vertical layout, tip layout, seek colour and the vertical
     * brightness and volume icons.
     */
    private boolean isVerticalLive() {
        return 50 == mHalfBody;
    }

    public void setVideoQuestions(final String where, final List<VideoQuestionEntity> lstVideoQuestion, final long duration, final int pattern) {
        // A zero duration logs where + "0" and draws nothing, which also keeps the margin formula
        // below from dividing by zero.
        if (duration == 0) {
            XesMobAgent.videoPointClick(where + "0");
            return;
        }
        if (this.rlKeyPoints != null) {
            this.rlKeyPoints.removeAllViews();
            // Before the strip has been laid out its width is 0, so the call is deferred: a
            // one-shot pre-draw listener removes itself and re-runs this method with the same
            // arguments once a width exists.
            if (this.rlKeyPoints.getWidth() == 0) {
                rlKeyPoints.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        LivebackMediaCtr.this.rlKeyPoints.getViewTreeObserver().removeOnPreDrawListener(this);
                        setVideoQuestions(where, lstVideoQuestion, duration, pattern);
                        return true;
                    }
                });
                return;
            }

            Resources res = activity.getResources();
            // The scrubber drawable is decoded only for its width, which sets the width of each
            // point view so the dot centres over the thumb's track.
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_scrubber_control_selector_holo_spjd);
            // 获得受保护的成员，进度条的宽度
            int pointWidth = this.rlKeyPoints.getWidth();
            float density = XesScreenUtils.getScreenDensity();
            ViewGroup.MarginLayoutParams keytipLayoutParams = (ViewGroup.MarginLayoutParams) this.rlKeytip.getLayoutParams();
            this.rlKeytip.setLayoutParams(keytipLayoutParams);
            logger.i("setVideoQuestions:pointWidth=" + pointWidth + ",rlKeytip=" + this.rlKeytip.getWidth() + ",duration=" + duration + ",bitmap=" + bitmap.getWidth());
            LayoutInflater inflater = this.activity.getLayoutInflater();
            // Each event is handled on its own: a few listed categories are skipped outright,
            // answered events get an empty key and are never added, and unanswered ones get a dot
            // and a key used only in the analytics event names.
            for (int i = 0; i < lstVideoQuestion.size(); i++) {
                final VideoQuestionEntity videoQuestionEntity = lstVideoQuestion.get(i);
                // 不显示指定类型的打点
                if (videoQuestionEntity.getvCategory() == 6 || videoQuestionEntity.getvCategory() == 7
                        || videoQuestionEntity.getvCategory() == 143 || videoQuestionEntity.getvCategory() == 142 || videoQuestionEntity.getvCategory() == 145
                        || videoQuestionEntity.getvCategory() == 152 || videoQuestionEntity.getvCategory() == 156) {
                    continue;
                }
                RelativeLayout rlitem = (RelativeLayout) inflater.inflate(R.layout.item_video_ques_point, this.rlKeyPoints, false);
                final ImageView view = (ImageView) rlitem.findViewById(R.id.iv_video_ques_point);
                final String finalKey;
                // Categories 1 and 110 also encode question and choice type in the key, e.g.
                // category 1 with question type "1" and choice type 2 gives "1-1-2", and any other
                // question type gives "1-2".
                if (1 == videoQuestionEntity.getvCategory()) {
                    if (!videoQuestionEntity.isAnswered()) {
                        view.setBackgroundResource(R.drawable.shape_liveplayback_point);
                        String keyPrefix = videoQuestionEntity.getvCategory() + "-";
                        if ("1".equals(videoQuestionEntity.getvQuestionType())) {
                            finalKey = keyPrefix + "1-" + videoQuestionEntity.getChoiceType();
                        } else {
                            finalKey = keyPrefix + "2";
                        }
                    } else {
                        finalKey = "";
                    }
                } else if (110 == videoQuestionEntity.getvCategory()) {
                    if (!videoQuestionEntity.isAnswered()) {
                        view.setBackgroundResource(R.drawable.shape_liveplayback_point);
                        String keyPrefix = videoQuestionEntity.getvCategory() + "-";
                        if ("1".equals(videoQuestionEntity.getvQuestionType())) {
                            finalKey = keyPrefix + "1-" + videoQuestionEntity.getChoiceType();
                        } else {
                            finalKey = keyPrefix + "2";
                        }
                    } else {
                        finalKey = "";
                    }
                } else if (108 == videoQuestionEntity.getvCategory()) {
                    // These listed categories use the category plus a trailing dash as key, e.g.
                    // "108-", with no question type detail.
                    if (!videoQuestionEntity.isAnswered()) {
                        view.setBackgroundResource(R.drawable.shape_liveplayback_point);
                        finalKey = videoQuestionEntity.getvCategory() + "-";
                    } else {
                        finalKey = "";
                    }
                } else if (112 == videoQuestionEntity.getvCategory()) {
                    if (!videoQuestionEntity.isAnswered()) {
                        view.setBackgroundResource(R.drawable.shape_liveplayback_point);
                        finalKey = videoQuestionEntity.getvCategory() + "-";
                    } else {
                        finalKey = "";
                    }
                } else if (114 == videoQuestionEntity.getvCategory()) {
                    if (!videoQuestionEntity.isAnswered()) {
                        view.setBackgroundResource(R.drawable.shape_liveplayback_point);
                        finalKey = videoQuestionEntity.getvCategory() + "-";
                    } else {
                        finalKey = "";
                    }
                } else if (116 == videoQuestionEntity.getvCategory()) {
                    if (!videoQuestionEntity.isAnswered()) {
                        view.setBackgroundResource(R.drawable.shape_liveplayback_point);
                        finalKey = videoQuestionEntity.getvCategory() + "-";
                    } else {
                        finalKey = "";
                    }
                } else if (133 == videoQuestionEntity.getvCategory()) {
                    if (!videoQuestionEntity.isAnswered()) {
                        view.setBackgroundResource(R.drawable.shape_liveplayback_point);
                        finalKey = videoQuestionEntity.getvCategory() + "-";
                    } else {
                        finalKey = "";
                    }
                } else if (135 == videoQuestionEntity.getvCategory()) {
                    if (!videoQuestionEntity.isAnswered()) {
                        view.setBackgroundResource(R.drawable.shape_liveplayback_point);
                        finalKey = videoQuestionEntity.getvCategory() + "-";
                    } else {
                        finalKey = "";
                    }
                } else if (199 == videoQuestionEntity.getvCategory()) {
                    if (!videoQuestionEntity.isAnswered()) {
                        view.setBackgroundResource(R.drawable.shape_liveplayback_point);
                        finalKey = videoQuestionEntity.getvCategory() + "-";
                    } else {
                        finalKey = "";
                    }
                } else {
                    // Any other category keys as the bare number with no dash, e.g. "137";
                    // category 30 is skipped only here, when unanswered, since answered events are
                    // never added anyway.
                    if (!videoQuestionEntity.isAnswered()) {
                        //类型30不显示
                        if (videoQuestionEntity.getvCategory() == 30) {
                            continue;
                        }
                        finalKey = videoQuestionEntity.getvCategory() + "";
                        view.setBackgroundResource(R.drawable.shape_liveplayback_point);
                    } else {
                        finalKey = "";
                    }
                }

                // Only unanswered events get a dot; for answered ones the inflated item is
                // discarded without being attached.
                if (!videoQuestionEntity.isAnswered()) {
                    int keyMark = bitmap.getWidth();
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(keyMark, RelativeLayout.LayoutParams.MATCH_PARENT);

                    // The quotient is the event's position in thousandths of the duration,
                    // assuming insert time in seconds and duration in milliseconds as the later
                    // seekTo(insretTime * 1000) does. Example: time 60, duration 600000, width
                    // 1000, bitmap 20, density 2 gives 60*1000000/600000 = 100, then 1000*100/1000
                    // = 100, minus 10 plus 6 = 96 px. All steps before the density term are
                    // integer divisions.
                    rl.leftMargin = (int) (pointWidth * (videoQuestionEntity.getvQuestionInsretTime() * 1000000L / duration) / 1000 - keyMark / 2 + 3 * density);
                    this.rlKeyPoints.addView(rlitem, rl);
                    rlitem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping a dot logs "1$" + key, makes the controller visible so the
                            // tip is not hidden with it, then toggles the tip.
                            XesMobAgent.videoPointClick(where + "1$" + finalKey);
                            show();
                            showTip(where, finalKey, videoQuestionEntity, duration, pattern);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        }
    }

    protected void showTip(final String where, final String finalKey, final VideoQuestionEntity videoQuestionEntity, final long duration, int pattern) {
        // Tapping the dot whose tip is already showing closes it and logs "3$" + key; the match is
        // by object identity of the entity stored as the tip's tag.
        if ((this.rlKeytip.getChildCount() > 0) && ((VideoQuestionEntity) this.rlKeytip.getChildAt(0).getTag()) == videoQuestionEntity) {
            this.rlKeytip.removeAllViews();
            XesMobAgent.videoPointClick(where + "3$" + finalKey);
            return;
        }
        // Only one tip exists at a time, so any other open tip is removed before the new one is
        // inflated.
        this.rlKeytip.removeAllViews();
        int pointPtLyoutId = R.layout.live_business_playback_eventpt;
        if (isHalfBody()) {
            pointPtLyoutId = R.layout.live_business_playback_halfbody_eventpt;
        } else if (isVerticalLive()) {
            pointPtLyoutId = R.layout.live_business_playback_vertical_eventpt;
        } else if (isPrimarySchool()) {
            pointPtLyoutId = R.layout.live_business_ps_playback_eventpt;
        }

        final View contentView = activity.getLayoutInflater().inflate(pointPtLyoutId, this.rlKeytip, false);
        // The entity is stored as the tag so the toggle check above can tell which event the
        // visible tip belongs to.
        contentView.setTag(videoQuestionEntity);
        TextView tvPointName = (TextView) contentView.findViewById(R.id.tv_liveplayback_point_name);
        ImageView ivEventPt = (ImageView) contentView.findViewById(R.id.live_business_iv_event_pt);
        // Category 2 shows an icon except in the vertical layout; half-body and the default layout
        // use the same drawable, primary school its own.
        if (2 == videoQuestionEntity.getvCategory() && !isVerticalLive()) {
            ivEventPt.setVisibility(View.VISIBLE);
            ivEventPt.setImageResource(isHalfBody() ?
                    R.drawable.live_business_eventpt_redpkg :
                    (isPrimarySchool() ?
                            R.drawable.live_business_ps_eventpt_redpkg
                            : R.drawable.live_business_eventpt_redpkg
                    )
            );
        } else {
            ivEventPt.setVisibility(View.GONE);
        }

        // Each category maps to a fixed label, and any category not listed falls through to the
        // unknown label.
        if (2 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("红包");
        } else if (1 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("互动题");
        } else if (110 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("大题互动题");
        } else if (106 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("互动题");
        } else if (108 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("实验");
        } else if (112 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("语音评测");
        } else if (116 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("投票");
        } else if (114 == videoQuestionEntity.getvCategory()) {
            // Without a controller entity the default role-play label is used; the alternative
            // label needs getRolePlayArts() to equal exactly 1.
            if (mediaControllerEntity == null) {
                tvPointName.setText("角色扮演");
            } else {
                if (mediaControllerEntity.getRolePlayArts() == 1) {
                    tvPointName.setText("roleplay");
                } else {
                    tvPointName.setText("角色扮演");
                }
            }

        } else if (118 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("ai主观题");
        } else if (125 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("视频连麦");
        } else if (133 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("超级演讲秀");
        } else if (127 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("互动题");
        } else if (146 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("互动题");
        } else if (129 == videoQuestionEntity.getvCategory()) {
            // The label depends on the class pattern, checked through LiveVideoConfig.is1v6.
            if (LiveVideoConfig.is1v6(pattern)) {
                tvPointName.setText("同时发言");
            } else {
                tvPointName.setText("视频发言");
            }
        } else if (131 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("点名发言");
        } else if (154 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("语音发言");
        } else if (163 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("单人发言");
        } else if (137 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("考试");
        } else if (144 == videoQuestionEntity.getvCategory() || 178 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("课间休息");
        } else if (139 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("编程题");
        } else if (150 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("课堂总结");
        } else if (157 == videoQuestionEntity.getvCategory()) {
            // These two categories show their own icon whatever the layout, overriding the GONE
            // set above.
            ivEventPt.setVisibility(View.VISIBLE);
            ivEventPt.setImageResource(R.drawable.live_business_eventpt_card);
            tvPointName.setText("卡牌");
        } else if (162 == videoQuestionEntity.getvCategory()) {
            ivEventPt.setVisibility(View.VISIBLE);
            ivEventPt.setImageResource(R.drawable.live_business_eventpt_common_box);
            tvPointName.setText("宝箱");
        } else if (2000 == videoQuestionEntity.getvCategory()) {
            // The label for this category comes from the "packageAttr" integer inside the event's
            // JSON properties; optInt yields 0 when the key is missing, which also reaches the
            // default label.
            String orgDataStr = videoQuestionEntity.getOrgDataStr();
            int packageAttr = 0;

            try {
                JSONObject orgData = new JSONObject(orgDataStr);
                JSONObject properties = orgData.optJSONObject("properties");
                // A missing "properties" object shows the unknown label, and the tip is still
                // added below. A JSON parse error leaves packageAttr at 0, which falls to the
                // unknown label below.
                if (properties == null) {
                    tvPointName.setText("未知");
                } else {
                    packageAttr = properties.optInt("packageAttr");
                }
            } catch (JSONException e) {
                logger.d("properties is null");
                e.printStackTrace();
            }
            switch (packageAttr) {

                case 14:
                    tvPointName.setText("语音炮弹");
                    break;
                case 15:
                    tvPointName.setText("热气球");
                    break;
                case 16:
                    tvPointName.setText("抢水果");
                    break;
                case 29:
                    tvPointName.setText("单人上台");
                    break;
                case 30:
                    tvPointName.setText("双人上台");
                    break;
                default:
                    tvPointName.setText("未知");
            }
        } else if (2002 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("打招呼");
        } else if (2003 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("再见");
        } else if (160 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("购物口袋");
        } else if (190 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("口令互动");
        } else if (135 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("拍照答题");
        } else if (199 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("拍照上墙");
        }else if (303 == videoQuestionEntity.getvCategory()) {
            tvPointName.setText("PK宝箱");
        } else {
            tvPointName.setText("未知");
        }

        final ImageView ivPlay = (ImageView) contentView.findViewById(R.id.iv_liveplayback_point_play);

        final int insretTime = videoQuestionEntity.getvQuestionInsretTime();
        RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The tip is added before it is positioned because its own width and the arrow width are
        // only known after measuring, which is why positioning waits for the pre-draw callback.
        this.rlKeytip.addView(contentView, tipLayoutParams);

        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so repositioning runs only once per tip.
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] loc = null;
                // The horizontal offset of the key-point strip inside the seek-bar layout, or
                // inside the strip's grandparent when no toolbar was bound, is added to both
                // margins so the tip lines up with the dot.
                if (rlSeekBarLayout != null) {
                    loc = ViewUtil.getLoc(rlKeyPoints, rlSeekBarLayout);
                } else {
                    loc = ViewUtil.getLoc(rlKeyPoints,
                            (ViewGroup) rlKeyPoints.getParent().getParent());
                }
                RelativeLayout rlPointTop = (RelativeLayout) contentView.findViewById(R.id.rl_liveplayback_point_top);
                ImageView ivArrow = (ImageView) contentView.findViewById(R.id.iv_liveplayback_point_arrow);
                int pointWidth = rlKeyPoints.getWidth();
                float density = XesScreenUtils.getScreenDensity();
                //箭头
                long insretTime1 = insretTime * 1000000L / duration;
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) ivArrow.getLayoutParams();
                lp1.leftMargin = (int) (pointWidth * insretTime1 / 1000 - ivArrow.getWidth() / 2 + 3 * density + loc[0]);
                logger.i("showTip:category=" + videoQuestionEntity.getvCategory() + ",insretTime=" + XesTimerUtils.generateTime(insretTime * 1000)
                        + ",pointWidth=" + pointWidth + ",leftMargin=" + lp1.leftMargin + ",getWidth="
                        + ivPlay.getWidth());
                ivArrow.setLayoutParams(lp1);
                //背景布局
                RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) rlPointTop.getLayoutParams();
                int leftMargin = (int) (pointWidth * insretTime1 / 1000 - rlPointTop.getWidth() / 2 + 3 * density + loc[0]);
                logger.i("showTip:leftMargin=" + leftMargin + ",getWidth=" + rlPointTop.getWidth());
                // The bubble is kept 12 px inside the screen. Example: screen 1080, margin 900,
                // width 200 gives rightDp = -20, so the margin becomes 900 - 20 - 12 = 868 and the
                // right edge sits at 1068.
                if (leftMargin <= 0) {
                    leftMargin = 12;
                } else {
                    int screenWidth = XesScreenUtils.getScreenWidth();
                    int rightDp = screenWidth - leftMargin - rlPointTop.getWidth();
                    if (rightDp <= 0) {
                        leftMargin += rightDp - 12;
                    }
                }
                llp.leftMargin = leftMargin;
                rlPointTop.setLayoutParams(llp);
                // Returning false cancels this draw pass, so the frame with the unpositioned tip
                // is not drawn; the new layout params lead to a fresh layout.
                return false;
            }
        });
        //点击关键字监听
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //锁定seekbar
                if (FinishCourseMgr.isLockSeekBar()) {
                    FinishCourseMgr.showToast();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                XesMobAgent.videoPointClick(where + "2$" + finalKey);
                rlKeytip.removeAllViews();
                hide();
                Context context = getContext();
                // Only one receiver is told: a host context implementing OnPointClick takes
                // priority over the listener set through setOnPointClick. Both get the time in
                // milliseconds before the player seeks there.
                if (context instanceof OnPointClick) {
                    ((OnPointClick) context).onOnPointClick(videoQuestionEntity, insretTime * 1000);
                } else {
                    if (onPointClick != null) {
                        onPointClick.onOnPointClick(videoQuestionEntity, insretTime * 1000);
                    }
                }
                mPlayer.seekTo(insretTime * 1000);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void seekControlByPosition() {
        // The drag position is clamped to the range 0 to mDuration before it is shown.
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        if (mCurrentPosition > mDuration) {
            mCurrentPosition = mDuration;
        }

        mOperationInfo.setVisibility(View.GONE);
        // The quick-seek panel being hidden means this is the first move of a drag, so the
        // player's current position is recorded as the drag start exactly once per drag.
        if ((mOperationSeekQuick.getVisibility() != View.VISIBLE) && (mPlayer != null)) {
            onSeekProgressStart(mPlayer.getCurrentPosition());
        }
        mOperationSeekQuick.setVisibility(View.VISIBLE);
        // Builds "current/total" with only the current time coloured, using a different colour in
        // the vertical layout.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        SpannableString curTime = new SpannableString(XesTimerUtils.generateTime(mCurrentPosition));
        int colorInt = getContext().getResources().getColor(R.color.COLOR_FF5E50);
        if (isVerticalLive()) {
            colorInt = getContext().getResources().getColor(R.color.COLOR_EB002A);
        }

        curTime.setSpan(new ForegroundColorSpan(colorInt), 0, curTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(curTime);
        spannableString.append("/").append(XesTimerUtils.generateTime(mDuration));

        mTvSeekCurrentTime.setText(spannableString);

        setVerticalLiveProgress();
    }

    /**
     * Returns true only when the vertical layout's seek bar exists and was updated; durations and
     * positions are narrowed from long to int here.
     */
    private boolean setVerticalLiveProgress() {
        if (isVerticalLive()) {
            SeekBar verticalLiveSeekBar = (SeekBar) findViewById(R.id.sbar_video_mediacontroller_center_vertical_live_controls_seekbar);
            if (verticalLiveSeekBar != null) {
                try {
                    verticalLiveSeekBar.setMax((int) mDuration);
                    verticalLiveSeekBar.setProgress((int) mCurrentPosition);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    protected void setBrightnessScale(float percent) {
        // Stored only so the brightness log can report the last level. A level of 0 and a level of
        // at least 1 get their own icons, anything between the half icon, and the vertical layout
        // always uses its single icon.
        lightProgress = percent;
        if (percent == 0) {
            brightnessIconResid = R.drawable.live_business_light_no;
        } else if (percent >= 1) {
            brightnessIconResid = R.drawable.live_business_ligth_max;
        } else {
            brightnessIconResid = R.drawable.live_business_light_half;
        }
        if (isVerticalLive()) {
            brightnessIconResid = R.drawable.live_business_ligth_vertical_live_max;
        }
        super.setBrightnessScale(percent);
    }

    @Override
    protected void setVolumeScale(float percent) {
        // Hysteresis on the icon: within (0, 1) the icon and stored level change only when the
        // level has moved more than 0.03 from the last stored value. Example: stored 0.50, then
        // 0.52 changes nothing, then 0.54 differs by 0.04 and sets the up icon and stores 0.54.
        float volumePrecent = percent - mVolumProgress;
        if (percent <= 0) {
            volumnIconId = R.drawable.live_business_volum_no;
            mVolumProgress = percent;
        } else if (percent >= 1) {
            volumnIconId = R.drawable.live_business_volum_up;
            mVolumProgress = percent;
        } else if (Math.abs(volumePrecent) > 0.03f) {
            if (volumePrecent > 0) {
                volumnIconId = R.drawable.live_business_volum_up;
            } else {
                volumnIconId = R.drawable.live_business_volum_down;
            }
            mVolumProgress = percent;
        }
        // The vertical layout uses one icon and stores every level, so the uploaded volume is
        // always the latest there.
        if (isVerticalLive()) {
            volumnIconId = R.drawable.live_business_volum_vertical_live_up;
            mVolumProgress = percent;
        }
        volumSeting = true;
        super.setVolumeScale(percent);
    }

    @Override
    protected void onSeekProgressEnd(long position) {
        // A drag is logged only when a start was recorded and the end differs from it, with both
        // times formatted by XesTimerUtils. When the end equals the start the recorded value stays
        // until the next onSeekProgressStart overwrites it.
        if (startDragPosition >= 0 && position != startDragPosition) {
            // The debug proxy is looked up once and cached; if the lookup returns null, no log is
            // sent and it is tried again next time.
            if (contextLiveAndBackDebug == null) {
                contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
            }
            if (contextLiveAndBackDebug != null) {
                LiveRoomLog.dragVideo(contextLiveAndBackDebug, XesTimerUtils.generateTime(startDragPosition), XesTimerUtils.generateTime(position));
            }
            startDragPosition = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A press inside any registered rectangle, compared in raw screen coordinates, returns
        // false so this controller declines the whole gesture and the view beneath receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ignoreTouchMap != null && ignoreTouchMap.size() > 0) {
                Set<Map.Entry<Integer, RectF>> entrySet = ignoreTouchMap.entrySet();
                for (Map.Entry<Integer, RectF> entry : entrySet) {
                    RectF rectF = entry.getValue();
                    if (rectF != null && rectF.contains(ev.getRawX(), ev.getRawY())) {
                        return false;
                    }
                }
            }
        }
        // At the end of a gesture one log is uploaded for each kind of adjustment made during it,
        // and its flag is cleared so the next gesture starts fresh.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            Log.e("LiveMediaCtr", "======>ACTION_UP:");
            if (volumSeting) {
                volumSeting = false;
                uplaodLog(LOGTYPE_VOICE);
            }
            if (brightnessSeting) {
                brightnessSeting = false;
                uplaodLog(LOGTYPE_LIGHT);
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void hide() {
        // The tip is cleared along with the controller so it does not stay on screen once the
        // controls are hidden.
        super.hide();
        if (rlKeytip != null) {
            rlKeytip.removeAllViews();
        }
    }

    /**
     * 添加不可拦截区域
     *
     * @param hash
     * @param ignoreRect
     */
    public void setIgnoreTouchArea(int hash, RectF ignoreRect) {

        // Passing a null rectangle removes the area for that key, and passing a rectangle for a
        // key already used replaces it. Rectangles must be in screen coordinates, matching getRawX
        // and getRawY in onTouchEvent.
        if (ignoreTouchMap == null) {
            ignoreTouchMap = new HashMap<>();
        }
        if (ignoreRect == null) {
            ignoreTouchMap.remove(hash);
        } else {
            ignoreTouchMap.put(hash, ignoreRect);
        }
    }

    /**
     * Volume logs send mVolumProgress, which outside the vertical layout can trail the final level
     * by up to 0.03 because of the icon hysteresis; brightness is only written to logcat.
     */
    private void uplaodLog(int logType) {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            if (logType == LOGTYPE_VOICE) {
                LiveRoomLog.voice(contextLiveAndBackDebug, mVolumProgress);
            } else if (logType == LOGTYPE_LIGHT) {
                Log.e("LivebackMediaCtr", "======>uplaodLog:LOGTYPE_LIGHT:" + lightProgress);
            }
        }
    }

    @Override
    protected void onSeekProgressStart(long position) {
        // Called by seekControlByPosition on the first move of a drag; the value is consumed by
        // onSeekProgressEnd.
        startDragPosition = position;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The superclass handles the seek bar first, then the optional listener gets the same
        // progress and user flag.
        super.onProgressChanged(seekBar, progress, fromUser);
        if (seekBarListener != null) {
            seekBarListener.onProgressChanged(progress, fromUser);
        }
    }

    public long getDuration() {
        return mDuration;
    }

    public void setSeekBarProgressChangeListener(SeekBarProgressChangeListener listener) {
        this.seekBarListener = listener;
    }

    /**
     * Lets an outside component follow seek-bar progress without subclassing; only one listener is
     * kept and setting a new one replaces it.
     */
    public interface SeekBarProgressChangeListener {
        /**
         * 进度改变
         *
         * @param progress 进度
         * @param fromUser 是否由用户触发
         */
        void onProgressChanged(int progress, boolean fromUser);
    }
}
