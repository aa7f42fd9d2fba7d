/*
 * Draws question markers along a playback seek bar and shows a tooltip for the marker the user
 * taps. setVideoQuestions clears rlKeyPoints and places one clickable point for each unanswered,
 * non-excluded question. Each point sits at an offset proportional to its insert time over the
 * duration, and drawing waits for layout if the strip has no width yet. Tapping a point keeps the
 * controller shown and calls showTip. showTip toggles a label view in rlKeytip, picks its text
 * from category and question type, and positions its arrow and body over the point after layout.
 * Tapping the label hides the controller, notifies a point-click listener and seeks the player to
 * the question. Analytics events are sent at each of these steps.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.MediaControllerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.widget.OnPointClick;

import java.util.List;

public class OldLivebackMediaCtr extends LivebackMediaCtr {


    public OldLivebackMediaCtr(Context context, BackMediaPlayerControl player, boolean isDoublePlay, MediaControllerEntity mediaControllerEntity) {
        super(context, player, isDoublePlay, mediaControllerEntity);
    }

    @Override
    public void setVideoQuestions(final String where, final List<VideoQuestionEntity> lstVideoQuestion, final long duration, final int pattern) {
        // A zero duration is logged with suffix 0 and draws nothing. This also keeps the divisions
        // by duration used for marker offsets from ever seeing zero.
        if (duration == 0L) {
            XesMobAgent.videoPointClick(where + "0");
            return;
        }
        // Markers are rebuilt from scratch on each call, so a repeat call replaces the previous
        // set. If the marker strip is null, nothing is drawn.
        if (rlKeyPoints != null) {
            rlKeyPoints.removeAllViews();
            //尚未布局完成时宽度为0，等到绘制前再设置
            if (rlKeyPoints.getWidth() == 0) {
                // The listener removes itself before re-running this method, so it fires once per
                // deferral. If the width is still 0 at that point, the method defers again.
                rlKeyPoints.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        rlKeyPoints.getViewTreeObserver().removeOnPreDrawListener(this);
                        setVideoQuestions(where, lstVideoQuestion, duration, pattern);
                        return true;
                    }
                });
                return;
            }
            // The scrubber bitmap is decoded only to read its width, which becomes each marker's
            // width and is used to centre the marker on its time.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_scrubber_control_selector_holo_spjd);
            //一定要取得已经绘制好的大小
            int pointWidth = rlKeyPoints.getWidth();
            float density = XesScreenUtils.getScreenDensity();

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rlKeytip.getLayoutParams();
            rlKeytip.setLayoutParams(marginLayoutParams);
            logger.i("setVideoQuestions:pointWidth=" + pointWidth +
                    ",rlKeytip=" + rlKeytip.getWidth() +
                    ",duration=" + duration + ",bitmap=" + bitmap.getWidth());
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            // Numbers category 1 questions whose question type is not 4, starting at 1 in list
            // order, whether or not they are answered. For example, types 1, 4, 2 get indexes 1,
            // none, 2.
            int liveQuestionType = 1;
            for (int i = 0; i < lstVideoQuestion.size(); i++) {
                final VideoQuestionEntity videoQuestionEntity = lstVideoQuestion.get(i);
                // These categories, and category 1000 with question type 30 or 21, never get a
                // marker and do not advance the index counter.
                if (videoQuestionEntity.getvCategory() == 6 || videoQuestionEntity.getvCategory() == 7 || videoQuestionEntity.getvCategory() == 143 || videoQuestionEntity.getvCategory() == 142 || 2004 == videoQuestionEntity.getvCategory() || 31 == videoQuestionEntity.getvCategory() || (1000 == videoQuestionEntity.getvCategory() && ("30".equals(videoQuestionEntity.getvQuestionType()) || "21".equals(videoQuestionEntity.getvQuestionType())))) {
                    continue;
                }
                RelativeLayout rlPoint = (RelativeLayout) layoutInflater.inflate(R.layout.item_video_ques_point, rlKeyPoints, false);
                ImageView ivPoint = (ImageView) rlPoint.findViewById(R.id.iv_video_ques_point);
                // The key tags analytics events with the marker kind. It stays empty for answered
                // questions, which are never drawn.
                String key = "";
                // For unanswered questions in categories 1 and 40, the key is
                // category-1-choiceType when the question type is 1, otherwise category-2 (for
                // example 40-2).
                if (1 == videoQuestionEntity.getvCategory()) {
                    if (!"4".equals(videoQuestionEntity.getvQuestionType())) {
                        videoQuestionEntity.setQuestionIndex(liveQuestionType);
                        liveQuestionType++;
                    }
                    if (!videoQuestionEntity.isAnswered()) {
                        ivPoint.setBackgroundResource(com.evrirex.parentsmeeting.module.player.R.drawable.shape_liveplayback_point);
                        key = videoQuestionEntity.getvCategory() + "-";
                        if ("1".equals(videoQuestionEntity.getvQuestionType())) {
                            key += "1-" + videoQuestionEntity.getChoiceType();
                        } else {
                            key += "2";
                        }
                    }
                } else if (40 == videoQuestionEntity.getvCategory()) {
                    if (!videoQuestionEntity.isAnswered()) {
                        ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                        key = videoQuestionEntity.getvCategory() + "-";
                        if ("1".equals(videoQuestionEntity.getvQuestionType())) {
                            key += "1-" + videoQuestionEntity.getChoiceType();
                        } else {
                            key += "2";
                        }
                    }
                } else if (!videoQuestionEntity.isAnswered()) {
                    //类型30不画点
                    if (videoQuestionEntity.getvCategory() == 30) {
                        continue;
                    }
                    // Any other unanswered category uses its bare category number as the key.
                    key = "" + videoQuestionEntity.getvCategory();
                    ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                }
                // Only unanswered questions get a marker. Answered category 1 questions have still
                // taken an index above.
                if (!videoQuestionEntity.isAnswered()) {

                    int bitmapWidth = bitmap.getWidth();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bitmapWidth, LayoutParams.MATCH_PARENT);
                    // Integer division first turns the insert time into whole thousandths of the
                    // duration, which is then scaled to the strip width, centred by half the
                    // marker width and shifted right by 3 dp. With width 1000, insert time 30,
                    // duration 60000, marker width 20 and density 2: 30*1000000/60000 = 500, and
                    // 1000*500/1000 - 10 + 6 = 496.
                    layoutParams.leftMargin = (int) (pointWidth * (videoQuestionEntity.getvQuestionInsretTime() * 1000000L / duration) / 1000 - bitmapWidth / 2 + 3 * density);
                    rlKeyPoints.addView(rlPoint, layoutParams);
                    // Copied into a final local so the anonymous click listener can capture it.
                    final String finalKey = key;
                    rlPoint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Tapping a marker logs suffix 1$key, shows the controller and toggles
                            // the tip for this question.
                            XesMobAgent.videoPointClick(where + "1$" + finalKey);
                            OldLivebackMediaCtr.this.show();
                            showTip(where, finalKey, videoQuestionEntity, duration, pattern);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void showTip(final String where, final String key, final VideoQuestionEntity videoQuestionEntity, final long duration, int pattern) {
        // The tip's root view is tagged with its question, so tapping the same marker again
        // matches by reference. In that case the tip closes and suffix 3$key is logged instead of
        // reopening it.
        if ((rlKeytip.getChildCount() > 0) && ((VideoQuestionEntity) rlKeytip.getChildAt(0).getTag()) == videoQuestionEntity) {
            rlKeytip.removeAllViews();
            XesMobAgent.videoPointClick(where + "3$" + key);
        } else {
            rlKeytip.removeAllViews();
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            // The half-body layout takes priority over the primary-school one; otherwise the
            // default tip layout is used.
            int live_business_playback_eventpt = R.layout.live_business_playback_eventpt;
            if(isHalfBody()){
                live_business_playback_eventpt = R.layout.live_business_playback_halfbody_eventpt;
            }else if(isPrimarySchool()){
                live_business_playback_eventpt = R.layout.live_business_ps_playback_eventpt;
            }
            final View contentView = layoutInflater.inflate(live_business_playback_eventpt, rlKeytip, false);
            contentView.setTag(videoQuestionEntity);
            final TextView mPointName = (TextView) contentView.findViewById(R.id.tv_liveplayback_point_name);
            ImageView iv_event_pt = (ImageView) contentView.findViewById(R.id.live_business_iv_event_pt);
            // Only category 2 shows the event icon. The ternary picks one drawable for half-body
            // and default, and another for primary school.
            if (2 == videoQuestionEntity.getvCategory()) {
                iv_event_pt.setVisibility(View.VISIBLE);
                int eventPtRes = isHalfBody() ? R.drawable.live_business_eventpt_redpkg :
                        isPrimarySchool() ? R.drawable.live_business_ps_eventpt_redpkg : R.drawable.live_business_eventpt_redpkg;
                iv_event_pt.setImageResource(eventPtRes);
            } else {
                iv_event_pt.setVisibility(View.GONE);
            }
            // The label comes from the category, and for some categories from the question type or
            // package attribute. An unmatched category shows the fallback label, while unmatched
            // cases inside the 24/35 and 2000 switches leave the inflated text unchanged.
            if (2 == videoQuestionEntity.getvCategory()) {
                mPointName.setText("红包");
            } else if (1 == videoQuestionEntity.getvCategory()) {
                // 语音评测
                if ("4".equals(videoQuestionEntity.getvQuestionType())) {
                    if (videoQuestionEntity.getRoles() != null && !videoQuestionEntity.getRoles().isEmpty()) {
                        mPointName.setText("rolePlay");
                    } else {
                        mPointName.setText("语音评测");
                    }
                } else {
                    mPointName.setText("互动题");
                }
            } else if (4 == videoQuestionEntity.getvCategory()) {
                // 考试题
                mPointName.setText("试卷");
            } else if (8 == videoQuestionEntity.getvCategory()) {
                mPointName.setText("实验");
            } else if (10 == videoQuestionEntity.getvCategory()) {
                mPointName.setText("互动题");
            } else if (24 == videoQuestionEntity.getvCategory() || 35 == videoQuestionEntity.getvCategory()) {
                String questionType = videoQuestionEntity.getvQuestionType();
                switch (questionType) {
                    case "1":
                    case "6":
                        mPointName.setText("互动题");
                        break;
                    case "2":
                    case "4":
                    case "3":
                        mPointName.setText("测试卷");
                        break;
                    case "5":
                    case "10":
                    case "25":
                        mPointName.setText("互动游戏");
                        break;
                    case "17":
                        mPointName.setText("ai主观题");
                        break;
                    case "19":
                        mPointName.setText("开讲吧");
                        break;
                }
            } else if (1000 == videoQuestionEntity.getvCategory() || 1001 == videoQuestionEntity.getvCategory()) {
                String questionType = videoQuestionEntity.getvQuestionType();
                switch (questionType) {
                    case "16":
                    case "15":
                        mPointName.setText("语音答题");
                        break;
                    case "8":
                        mPointName.setText("主观题");
                        break;
                    case "4":
                        mPointName.setText("语音评测");
                        break;
                    case "6":
                        mPointName.setText("跟读题");
                        break;
                    case "5":
                        mPointName.setText("roleyPlay");
                        break;
                    case "1":
                    case "2":
                        mPointName.setText("互动题");
                        break;
                    case "18":
                    case "19":
                        mPointName.setText("语音答题");
                        break;
                    default:
                        mPointName.setText("互动课件");
                        break;
                }
            } else if (45 == videoQuestionEntity.getvCategory()) {
                mPointName.setText("投票");
            } else if (60 == videoQuestionEntity.getvCategory()) {
                mPointName.setText("超级演讲秀");
            } else if (2000 == videoQuestionEntity.getvCategory()) {
                String packageAttr = videoQuestionEntity.getPackageAttr();
                switch (packageAttr) {
                    case "14":
                        mPointName.setText("语音炮弹");
                        break;
                    case "7":
                        mPointName.setText("语音评测");
                        break;
                    case "15":
                        mPointName.setText("热气球");
                        break;
                    case "16":
                        mPointName.setText("抢水果");
                        break;
                    case "29":
                        mPointName.setText("单人上台");
                        break;
                    case "30":
                        mPointName.setText("双人上台");
                        break;
                }
            } else if (2002 == videoQuestionEntity.getvCategory()) {
                mPointName.setText("打招呼");
            } else if (2003 == videoQuestionEntity.getvCategory()) {
                mPointName.setText("再见");
            } else if (40 == videoQuestionEntity.getvCategory()) {
                mPointName.setText("大题互动题");
            } else {
                mPointName.setText("未知");
            }
            final ImageView iv_playpoint = (ImageView) contentView.findViewById(R.id.iv_liveplayback_point_play);
            // Multiplied by 1000 wherever it is handed to the player, the listener or the time
            // formatter below.
            final int insretTime = videoQuestionEntity.getvQuestionInsretTime();

            rlKeytip.addView(contentView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The arrow and body positions depend on measured widths, so they are set in a
            // one-shot pre-draw listener after the tip has been laid out.
            contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    final int[] location = new int[2];
                    // The strip's x position in the window is added to both margins, so they are
                    // measured from the window's left edge rather than the strip's.
                    rlKeyPoints.getLocationInWindow(location);
                    contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    RelativeLayout rl_liveplayback_point_top = (RelativeLayout) contentView.findViewById(R.id.rl_liveplayback_point_top);
                    ImageView iv_arrow = (ImageView) contentView.findViewById(R.id.iv_liveplayback_point_arrow);
                    int pointWidth = rlKeyPoints.getWidth();
                    float density = XesScreenUtils.getScreenDensity();
                    RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) iv_arrow.getLayoutParams();
                    // Uses the same proportional offset as the marker, but centred on the arrow's
                    // own width.
                    arrowLayoutParams.leftMargin = (int) (pointWidth * (insretTime * 1000000L / duration) / 1000 - iv_arrow.getWidth() / 2 + 3 * density + location[0]);
                    logger.i("showTip:category=" + videoQuestionEntity.getvCategory() +
                            ",insretTime=" + XesTimerUtils.generateTime(insretTime * 1000) + ",pointWidth=" + pointWidth + ",leftMargin=" + arrowLayoutParams.leftMargin +
                            ",getWidth=" + iv_playpoint.getWidth());
                    iv_arrow.setLayoutParams(arrowLayoutParams);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_liveplayback_point_top.getLayoutParams();
                    int leftMargin = (int) (pointWidth * (insretTime * 1000000L / duration) / 1000 - rl_liveplayback_point_top.getWidth() / 2 + 3 * density + location[0]);
                    logger.i("showTip:leftMargin=" + leftMargin + ",getWidth=" + rl_liveplayback_point_top.getWidth());
                    // Keeps the body on screen. A non-positive margin becomes 12 px. If the body
                    // would overrun the right screen edge, it shifts left by the overrun plus 12:
                    // screen 1080, margin 1000 and width 200 give distance -120 and margin 868,
                    // ending 12 px short of the edge.
                    if (leftMargin <= 0) {
                        leftMargin = 12;
                    } else {
                        int alignParentRightDistance = XesScreenUtils.getScreenWidth() - leftMargin - rl_liveplayback_point_top.getWidth();
                        if (alignParentRightDistance <= 0) {
                            leftMargin += alignParentRightDistance - 6 * 2;
                        }
                    }
                    layoutParams.leftMargin = leftMargin;
                    rl_liveplayback_point_top.setLayoutParams(layoutParams);
                    // Returning false cancels this drawing pass, so the next frame draws with the
                    // updated margins.
                    return false;
                }
            });
            // Tapping the tip logs suffix 2$key and closes both tip and controller. It then
            // notifies the hosting context if that implements OnPointClick, otherwise the
            // onPointClick field if it is set, and finally seeks the player to the point.
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    XesMobAgent.videoPointClick(where + "2$" + key);
                    rlKeytip.removeAllViews();
                    OldLivebackMediaCtr.this.hide();
                    Context activity = OldLivebackMediaCtr.this.getContext();
                    if (activity instanceof OnPointClick) {
                        ((OnPointClick) activity).onOnPointClick(videoQuestionEntity, insretTime * 1000);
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
    }

}
