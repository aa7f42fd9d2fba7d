/*
 * Builds, shows and hides the class honour-ranking panel and loads its data. showRankList creates
 * a pager view once: the primary-school big-class variant or the default one. It adds that view to
 * the view manager at the honour-rank level, slides the content area in and then requests the
 * list. getRankData posts a request built from the live info and gives the pager the parsed
 * result, or null on failure. hideRankList only starts the slide-out animation, and the root view
 * becomes GONE when that animation ends, so views, pager and animations are created once and
 * reused.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.HonourRankResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.RankListPostEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.http.RankHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.http.RankParse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.pager.HonourRankPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.pager.HonourRankPsPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.pager.IHonourRankView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 班级排行榜
 */
public class HonourRankBll extends BusinessBaseBll {

    /**
     * 排行榜总布局
     */
    private View relativeLayout;
    /**
     * Inner content area that both slide animations run on, while the root relativeLayout is only
     * switched between VISIBLE and GONE.
     */
    private View llRankContent;
    /**
     * 排行榜布局
     */
    private IHonourRankView honourRankPager;

    /**
     * 排行榜相关的动画
     */
    private Animation mAnimSlideIn;
    /**
     * Its end listener, set in initAnimation, hides the root view, so hiding takes effect only
     * after the slide-out has finished.
     */
    private Animation mAnimSlideOut;
    private final LiveHttpAction mHttpAction;
    /**
     * Created on the first getRankData call and reused for later requests, including retries.
     */
    private RankHttpManager rankHttpManager;
    /**
     * Created lazily on the first successful response and reused afterwards.
     */
    private RankParse rankParse;

    public HonourRankBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction liveHttpAction) {
        super(context, liveViewAction, getInfo);
        this.mHttpAction = liveHttpAction;
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // Both animations are loaded together, so testing mAnimSlideIn alone is enough to make
        // this run only once.
        if (mAnimSlideIn == null) {
            mAnimSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_rank_in);
            mAnimSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_rank_out);
            mAnimSlideOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (relativeLayout != null) {
                        relativeLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 显示荣誉榜
     */
    void showRankList() {
        initAnimation();
        // The panel is built on the first show, or again if the pager or root is missing; later
        // shows reuse the view that was already added.
        if (honourRankPager == null || relativeLayout == null) {
            //初始化
            if (mGetInfo.isBigLivePrimarySchool()) {
                //小学大班课单独处理
                honourRankPager = new HonourRankPsPager(mContext, mGetInfo);
            } else {

                honourRankPager = new HonourRankPager(mContext, mGetInfo);
            }
            relativeLayout = honourRankPager.getRootView();
            // The content view is looked up inside the pager's root, and it is the view the slide
            // animations move.
            llRankContent = relativeLayout.findViewById(R.id.ll_livebusiness_rank_content);
            // Full-size params aligned to the parent's right edge; the view manager places the
            // panel at the LEVEL_HONOUR_RANK layer.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            //紧贴父布局右
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mViewManager.addView(LiveVideoLevel.LEVEL_HONOUR_RANK, relativeLayout, relativeParams);
            // Touching the empty area outside the content starts hiding the panel; returning false
            // leaves the touch event unconsumed.
            relativeLayout.findViewById(R.id.v_livebusiness_rank_empty).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideRankList();
                    return false;
                }
            });
            // The retry button rebuilds the request from the current live info and sends it again.
            honourRankPager.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRankData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Every show makes the root visible, replays the slide-in and refetches the list, so the
        // data is reloaded each time the panel opens.
        relativeLayout.setVisibility(View.VISIBLE);
        llRankContent.startAnimation(mAnimSlideIn);
        getRankData();
    }

    /**
     * Builds the request from mGetInfo, puts the pager into its loading state and posts it. Every
     * response path ends in updateResult: the parsed result on success, and null on failure or
     * error.
     */
    private void getRankData() {
        if (rankHttpManager == null) {
            rankHttpManager = new RankHttpManager(mHttpAction);
        }
        RankListPostEntity rankListPostEntity = new RankListPostEntity();
        rankListPostEntity.setBizId(mGetInfo.getBizId());
        // Plan, class and student ids arrive as strings and are parsed to int. If one parse
        // throws, the setters after it are skipped and the request is still sent; for example, a
        // non-numeric class id leaves planId set but classId and stuId unset.
        try {
            rankListPostEntity.setPlanId(Integer.parseInt(mGetInfo.getId()));
            rankListPostEntity.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
            rankListPostEntity.setStuId(Integer.parseInt(mGetInfo.getStuId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        honourRankPager.showLoading();

        String url = mGetInfo.getProperties(56, "getClassRank");
        rankHttpManager.getRankList(url, rankListPostEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (rankParse == null) {
                    rankParse = new RankParse();
                }
                // parseRankList returns null when the response holds no JSON object, and that null
                // reaches the pager just as on failure.
                HonourRankResult result = rankParse.parseRankList(responseEntity);
                honourRankPager.updateResult(result);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                honourRankPager.updateResult(null);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                honourRankPager.updateResult(null);
            }
        });
    }

    /**
     * 隐藏排行榜，根据不同的场景，这里有不同的触发条件
     */
    void hideRankList() {
        // Does nothing if the panel was never built or is already GONE. A call during a running
        // slide-out restarts it, because the root stays VISIBLE until the animation ends.
        if (relativeLayout != null && relativeLayout.getVisibility() == View.VISIBLE) {
            if (mAnimSlideOut != null) {
                llRankContent.startAnimation(mAnimSlideOut);
            }
        }
    }


}
