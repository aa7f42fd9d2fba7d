/*
 * Shows a full-screen Lottie thumbs-up animation when a live notice of its one filtered type
 * arrives, and logs that notice. onNotice stores the interaction id, display type and text in
 * fields, sends a log built by defaultLogMap, then queues showThumbUp through post. showThumbUp
 * inflates one overlay view and reuses it, picks an asset folder from the class kind and showType,
 * loads the animation, attaches the view through liveViewAction and schedules thumbUpEndRunnable
 * to detach it after 3000 ms. getStuName fills the {stuName} placeholder of the tip text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ThumbsUpDriver extends LiveBaseBll implements NoticeAction {
    private String interactionId = "";
    private LottieAnimationView lottieAnimationView;
    private View thumbUpView;
    private TextView tvThumbUpTip;
    /**
     * Written in onNotice and read later in showThumbUp; it is -1 when the notice has no showType,
     * which takes the plain no-tip path.
     */
    private int showType;
    private String showText;
    public ThumbsUpDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{10112};
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (type == 10112) {
            interactionId = data.optString("interactId");
            StableLogHashMap stableLogHashMap = defaultLogMap("praise");
            stableLogHashMap.addSno("101.1");
             showType = data.optInt("showType", -1);
            showText = data.optString("text", null);
            stableLogHashMap.addSno("2");
            stableLogHashMap.addStable("1");
            stableLogHashMap.addExY();
            umsAgentDebugInter(BusinessLogConfig.LIVE_BUSINESS_LIKES,stableLogHashMap.getData());
            // Display is queued through post rather than called directly, and the log above has
            // already been sent by then.
            post(new Runnable() {
                @Override
                public void run() {
                    showThumbUp();
                }
            });
        }
    }

    public void showThumbUp() {
        // The overlay and its child views are created once; later notices reuse the same view and
        // only reload the animation.
        if (thumbUpView == null) {
            thumbUpView = LayoutInflater.from(mContext).inflate(R.layout.live_business_vote_thumb_up, null);
            lottieAnimationView = thumbUpView.findViewById(R.id.live_business_vote_lottie);
            tvThumbUpTip = thumbUpView.findViewById(R.id.live_business_thumbsup_text);
            lottieAnimationView.useHardwareAcceleration(true);
        }
        String rootPath;
        if (mGetInfo.isBigLivePrimarySchool()){
            rootPath = "voice_barrage/primary/";
        }else {
            rootPath = "livebusinessvote/";
        }
        // Only types 3 to 7 dim the screen, and types 5 and 6 also switch to the heart assets,
        // overriding the folder chosen above. Zero, the -1 default and types above 7 get a
        // transparent background and no tip.
        if (showType > 0) {
            if(showType == 5 || showType == 6){
                rootPath = "livebusiness_thumbup/heart/";
            }
            if(showType>=3&&showType<=7) {
                // The tip shows only when the text contains {stuName}; other text stays hidden
                // even though the background is dimmed.
                if (!TextUtils.isEmpty(showText) && showText.contains("{stuName}")) {
                    tvThumbUpTip.setText(showText.replace("{stuName}", getStuName()));
                    tvThumbUpTip.setVisibility(View.VISIBLE);
                } else {
                    tvThumbUpTip.setVisibility(View.GONE);
                }
                thumbUpView.setBackgroundColor(Color.parseColor("#80000000"));
            } else {
                tvThumbUpTip.setVisibility(View.GONE);
                thumbUpView.setBackgroundColor(Color.parseColor("#00000000"));
            }
        } else {
            tvThumbUpTip.setVisibility(View.GONE);
            thumbUpView.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // Both assets come from one folder, e.g. livebusinessvote/images and
        // livebusinessvote/data.json for a type 1 notice outside big primary-school classes.
        final String imgName = rootPath + "images";
        final String jsonName = rootPath + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgName, jsonName);
        lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), rootPath);
        // Each image the animation asks for is loaded from the assets by bubbleEffectInfo using
        // the image's file name, id and declared size.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, fileName,
                        lottieImageAsset.getId(),
                        lottieImageAsset.getWidth(),
                        lottieImageAsset.getHeight(), mContext);
            }
        };
        lottieAnimationView.setImageAssetDelegate(imageAssetDelegate);
        // Adding only when detached avoids adding the view twice if a notice arrives while the
        // last animation is still on screen; with no liveViewAction nothing is shown.
        if (thumbUpView.getParent() == null) {
            if (liveViewAction != null) {
                liveViewAction.addView(thumbUpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // Clearing the pending end first means a repeat notice restarts the 3000 ms window, so the
        // earlier timer cannot cut the new animation short.
        removeCallbacks(thumbUpEndRunnable);
        postDelayed(thumbUpEndRunnable, 3000);
        lottieAnimationView.playAnimation();
    }

    /**
     * Stops the animation and detaches the overlay, but keeps the view for the next showThumbUp.
     */
    private Runnable thumbUpEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (lottieAnimationView != null) {
                lottieAnimationView.cancelAnimation();
            }
            if (thumbUpView != null && thumbUpView.getParent() != null) {
                ((ViewGroup) thumbUpView.getParent()).removeView(thumbUpView);
            }
        }
    };

    /**
     * Uses the English name when subject ids include 3 or 24, else the student name, falling back
     * to student name then nickname if that is empty. Names are cut to 4 characters plus "...", or
     * to 12 when a non-empty English name is used: a 6-character student name keeps 4. A fixed
     * default label covers missing info or names.
     */
    private String getStuName() {
        String stuName = "";
        if (mGetInfo != null) {
            String[] subjectIds = mGetInfo.getSubjectIds();
            boolean useEnName = false;
            if (subjectIds != null) {
                List<String> subjectList = Arrays.asList(subjectIds);
                useEnName = subjectList.contains("3") || subjectList.contains("24");
            }
            String enName = mGetInfo.getEn_name();
            String nickName = mGetInfo.getNickname();
            String studentName = mGetInfo.getStuName();
            stuName = useEnName ? enName : studentName;
            if (TextUtils.isEmpty(stuName)) {
                if (!TextUtils.isEmpty(studentName))
                    stuName = studentName;
                else if (!TextUtils.isEmpty(nickName))
                    stuName = nickName;
            }
            int maxLength = 4;
            if (useEnName && !TextUtils.isEmpty(enName)) {
                maxLength = 12;
            }
            if (stuName.length() > maxLength) {
                stuName = stuName.substring(0, maxLength) + "...";
            }
        }

        if (TextUtils.isEmpty(stuName)) {
            stuName = "网校学员";
        }

        return stuName;
    }

    /**
     * Builds the shared log fields; subject ids are joined with commas, e.g. ["3","24"] gives
     * "3,24", and a null list gives an empty string.
     */
    private StableLogHashMap defaultLogMap(String eventId) {
        StableLogHashMap logHashMap = new StableLogHashMap(eventId);
        logHashMap.put("liveid",mLiveId);
        logHashMap.put("interactionid",interactionId);
        logHashMap.put("gradeid",""+mGetInfo.getGrade());
        logHashMap.put("courseid",mLiveBll.getCourseId());
        String id = "";
        if (mGetInfo.getSubjectIds()!=null){
            String[] subjectIds = mGetInfo.getSubjectIds();
            for (int i = 0; i < subjectIds.length; i++) {
                String id1 = subjectIds[i];
                id = id+id1;
                if(i==subjectIds.length-1){
                }else {
                    id = id+",";
                }
            }
        }
        logHashMap.put("subjectid",id);
        return logHashMap;
    }


    }
