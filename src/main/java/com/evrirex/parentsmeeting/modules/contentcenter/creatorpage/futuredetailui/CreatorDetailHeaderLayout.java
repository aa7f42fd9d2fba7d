/*
 * Builds the creator profile header: it inflates one layout, finds its child views, and fills them
 * from a CreatorDetailInfoEntity. Each constructor calls initView, which registers the click
 * handlers once. Those handlers read fields that only fillData sets, so taps made before any data
 * is bound do nothing. fillData stores the base info, background URL, message, task and teacher
 * type, then fillUi decides what is shown. fillUi calls fillBoxLayout for the tag chips and
 * setDescription for the collapsible introduction. The course section is bound separately through
 * fillCourseData.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity.CreatorAvatarEmojiActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity.CreatorAvatarPreviewActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorLogViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.ui.widget.round.RoundTextView;

import java.util.List;

/**
 * 创作者详情页下拉header
 */
public class CreatorDetailHeaderLayout extends RelativeLayout {
    public CreatorDetailHeaderLayout(Context context) {
        super(context);
        initView(context);
    }

    public CreatorDetailHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CreatorDetailHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected Logger logger = LoggerFactory.getLogger("CreatorDetailHeaderLayout");
    private ImageView mHeadIv;
    private TextView mTeacherNameTv, mTeacherIdentity;
    private TextView tvCopy;
    private TextView tvWxId;
    private TextView mTeacherIdentity2;//认证标签2
    private TextView mTeacherIntroducation;//详细介绍
    private ImageView ivTextExpend;
    private TextView mfansNum;//关注数量
    private TextView tvFans;
    private ImageView ivBg;//背景图
    private FlexboxLayout mFlexBoxLayout;
    private CreatorDetailCourseLayout mCourseLayout;
    /**
     * Base info from the last accepted fillData; stays null until then, and every click handler
     * checks it before acting.
     */
    private CreatorDetailInfoEntity.BaseInfo mData;
    private Context mContext;
    /**
     * The value "2" selects the variant that shows the teacherWxId row and its copy button.
     */
    private String mTeacherType;
    private View vDivision;
    private RoundTextView tvSendSms;
    private CreatorDetailInfoEntity.MessageInfo messageInfo;
    private ViewGroup rl_creator_root;
    private CreatorDetailInfoEntity.TaskInfo task;
    private String backUrl;
    private View vLine;
    /**
     * The value 1 opens the avatar emoji screen on avatar tap; any other value, including the
     * default 0, opens the plain preview.
     */
    private int mIsExistFace;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so the
     * findViewById calls below can find them.
     */
    private void initView(Context context) {
        mContext = context;
        logger.setLogMethod(false);
        LayoutInflater.from(context).inflate(R.layout.layout_future_detail_header, this, true);
        vLine = findViewById(R.id.v_line);
        tvWxId = (TextView) findViewById(R.id.tv_wx_id);
        tvCopy = (TextView) findViewById(R.id.tv_copy);
        ivBg = (ImageView) findViewById(R.id.iv_future_bg);
        mHeadIv = (ImageView) findViewById(R.id.iv_future_avator);
        mTeacherNameTv = (TextView) findViewById(R.id.tv_future_name);
        mTeacherIdentity = (TextView) findViewById(R.id.tv_future_teacher_identity);
        mTeacherIdentity2 = (TextView) findViewById(R.id.tv_future_teacher_identity2);
        mTeacherIntroducation = (TextView) findViewById(R.id.tv_future_detail_des);
        ivTextExpend = (ImageView) findViewById(R.id.ivTextExpend);
        mfansNum = (TextView) findViewById(R.id.tv_future_follow_number);
        tvFans = (TextView) findViewById(R.id.tv_future_follow_fans);
        mFlexBoxLayout = (FlexboxLayout) findViewById(R.id.fbl_furure_detail_tag);
        mCourseLayout = (CreatorDetailCourseLayout) findViewById(R.id.v_header_course_layout);
        vDivision = findViewById(R.id.division);
        tvSendSms = (RoundTextView) findViewById(R.id.tv_send_sms);
        mHeadIv.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mData != null && !TextUtils.isEmpty(mData.creatorAvatar)) {
                    // getContext() is cast to FragmentActivity, so this header must be hosted in
                    // one, or the tap throws ClassCastException.
                    CreatorLogViewModel mCreatorLogViewModel = CreatorLogViewModel.getInstance((FragmentActivity) getContext());
                    mCreatorLogViewModel.click_04_09_019();
                    int teacherId = mData.creatorId;
                    String talAccountId = mCreatorLogViewModel.getTal_account_id();
                    String profileEntrance = mCreatorLogViewModel.getProfile_entrance();
                    if (mIsExistFace == 1) {
                        CreatorAvatarEmojiActivity.startActivity(mContext, teacherId, mData.creatorAvatar,
                                mHeadIv, talAccountId, profileEntrance);
                    } else {
                        // The avatar's visible bounds in window coordinates are handed to the
                        // preview screen.
                        Rect rect = new Rect();
                        mHeadIv.getGlobalVisibleRect(rect);
                        CreatorAvatarPreviewActivity.startPreviewActivity(mContext, mData.creatorAvatar, rect);
                    }

                }
            }
        });

        tvSendSms.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Jumps only when the message carries a jumpUrl; mContext must be an Activity for
                // the cast.
                if (messageInfo != null && !TextUtils.isEmpty(messageInfo.jumpUrl)) {
                    TemplateUtil.jumpScheme((Activity) mContext, messageInfo.jumpUrl);
                    CreatorLogViewModel.getInstance((FragmentActivity) getContext()).click_12_06_001();
                }
            }
        });
        // Copies teacherWxId as plain text under the label "content"; the tracking call still runs
        // when there was nothing to copy.
        tvCopy.setOnClickListener(view -> {
            //复制
            if (mData != null && !TextUtils.isEmpty(mData.teacherWxId)) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("content", mData.teacherWxId);
                clipboard.setPrimaryClip(clip);
                XesToastUtils.showToast("复制成功");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * A null or empty list hides the chip row. Otherwise old chips are cleared first, so repeated
     * fills don't pile up duplicates.
     */
    private void fillBoxLayout(List<String> tags) {
        if (tags == null || tags.size() == 0) {
            mFlexBoxLayout.setVisibility(GONE);
        } else {
            mFlexBoxLayout.setVisibility(VISIBLE);
            if (mFlexBoxLayout.getChildCount() > 0) {
                mFlexBoxLayout.removeAllViews();
            }
            for (int i = 0; i < tags.size(); i++) {
                String string = tags.get(i);
                // Inflated with no parent, so the chip has no layout params until addView supplies
                // FlexboxLayout defaults; that is why the cast after addView works.
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv_future_detail_header_lable, null);
                textView.setText(string);
                mFlexBoxLayout.addView(textView);
                FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
                // Each chip is 22dp high, with an 8dp top margin and an 8dp right margin.
                layoutParams.setHeight(XesDensityUtils.dp2px(22));
                layoutParams.setMargins(0, XesDensityUtils.dp2px(8), XesDensityUtils.dp2px(8), 0);
                textView.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * A null entity or null base is ignored, so earlier data and UI stay as they were. Otherwise
     * every stored part is replaced, including message and task, which may now be null.
     */
    public void fillData(CreatorDetailInfoEntity baseInfo, String mTeacherType) {
        logger.d("fillData:baseInfo=" + baseInfo);
        if (baseInfo != null && baseInfo.base != null) {
            mIsExistFace = baseInfo.isExistFace;
            this.mData = baseInfo.base;
            this.backUrl = baseInfo.backUrl;
            this.messageInfo = baseInfo.message;
            this.task = baseInfo.task;
            this.mTeacherType = mTeacherType;
            fillUi();
        }
    }

    public void fillCourseData(CreatorDetailInfoEntity creatorDetailInfo) {
        // Independent of fillData, so courses can be bound before or after the header data.
        mCourseLayout.bindData(creatorDetailInfo.courses, creatorDetailInfo.base);
    }

    public void setFunNum() {
    }

    /**
     * Order matters: the teacher-type block runs first and the task block later, so the task wins.
     * Example: type "2" with a non-empty wx id and task.showType 1 still ends with the wx row and
     * copy button hidden.
     */
    private void fillUi() {
        if (TextUtils.equals(mTeacherType, "2")) {
            tvWxId.setVisibility(VISIBLE);
            tvCopy.setVisibility(VISIBLE);
            ivTextExpend.setVisibility(GONE);
            vLine.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            tvWxId.setVisibility(GONE);
            tvCopy.setVisibility(GONE);
        }
        if (mData != null) {
            if (TextUtils.equals(mTeacherType, "2")) {
                //对课老师突出微信号
                if (!TextUtils.isEmpty(mData.teacherWxId)) {
                    tvWxId.setText("企微号：" + mData.teacherWxId);
                } else {
                    tvWxId.setVisibility(GONE);
                    tvCopy.setVisibility(GONE);
                }
            }
            mTeacherNameTv.setText(mData.creatorName);
            // With no backUrl, ivBg keeps whatever image it already had.
            if (!TextUtils.isEmpty(backUrl)) {
                ImageLoader.with(getContext()).load(backUrl).into(ivBg);
            }
            if (mData.identities != null) {
                // Both identity views get the same text, and the task block picks which one is
                // visible. If the text is empty, both keep their previous text.
                if (!TextUtils.isEmpty(mData.identities.text)) {
                    mTeacherIdentity.setText(mData.identities.text);
                    mTeacherIdentity2.setText(mData.identities.text);
                }

            }
            // Runs before the task block, which may then hide the introduction; the pre-draw
            // listener copes with that by detaching.
            setDescription();

            CreatorLogViewModel.getInstance((FragmentActivity) getContext());
            ImageLoader.with(mContext).load(mData.creatorAvatar).asCircle().into(mHeadIv);
            fillBoxLayout(mData.tags);
            // With no task, the two identity views keep their current visibility.
            if (task != null) {
                if (task.showType == 1) {
                    mTeacherIdentity2.setVisibility(VISIBLE);
                    mTeacherIdentity.setVisibility(GONE);
                    tvWxId.setVisibility(GONE);
                    tvCopy.setVisibility(GONE);
                    mTeacherIntroducation.setVisibility(GONE);
                } else {
                    mTeacherIdentity2.setVisibility(GONE);
                    mTeacherIdentity.setVisibility(VISIBLE);
                }
            }
        } else {
            tvWxId.setVisibility(GONE);
            tvCopy.setVisibility(GONE);
        }

        // The message button appears only when btnName is non-empty, and each such fill logs a
        // show event.
        if (messageInfo != null && !TextUtils.isEmpty(messageInfo.btnName)) {
            tvSendSms.setText(messageInfo.btnName);
            tvSendSms.setVisibility(VISIBLE);
            CreatorLogViewModel.getInstance((FragmentActivity) getContext()).show_12_06_001();
        } else {
            tvSendSms.setVisibility(GONE);
        }
    }

    /**
     * @param height 状态栏高度或者虚拟按键栏高度
     */
    public void setStatusBarHeight(int height) {
    }


    private void setAvatarMarginTop(int dHeight) {
        ConstraintLayout.LayoutParams mLayoutParams = (ConstraintLayout.LayoutParams) mHeadIv.getLayoutParams();
        mLayoutParams.topMargin = mLayoutParams.topMargin + dHeight;
        mHeadIv.setLayoutParams(mLayoutParams);
    }

    /**
     * The line count is only known after layout, so a pre-draw listener waits for it. Text longer
     * than one line collapses to one line and the expand arrow appears. Example: three lines gives
     * maxLines 1 and a visible arrow; a tap then allows up to 10 lines, and another tap goes back
     * to 1. An empty introduction returns early, leaving the old text and listeners in place.
     */
    private void setDescription() {
        if (TextUtils.isEmpty(mData.creatorIntroduction)) {
            return;
        }
        mTeacherIntroducation.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // A hidden introduction is never laid out, so stop listening.
                if (mTeacherIntroducation.getVisibility() == GONE) {
                    mTeacherIntroducation.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
                int lineCount = mTeacherIntroducation.getLineCount();
                // A count of 0 means the text isn't laid out yet; keep listening and let the frame
                // draw.
                if (lineCount == 0) {
                    return true;
                }
                // Detaching after the first real count makes the collapse happen once; otherwise
                // the next draw would undo an expand.
                mTeacherIntroducation.getViewTreeObserver().removeOnPreDrawListener(this);
                if (lineCount > 1) {
                    mTeacherIntroducation.setMaxLines(1);
                    ivTextExpend.setVisibility(VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the arrow's space, so the layout doesn't
                    // shift.
                    ivTextExpend.setVisibility(INVISIBLE);
                }
                return true;
            }
        });
        mTeacherIntroducation.setText(mData.creatorIntroduction);
        mTeacherIntroducation.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The arrow's selected state is the expanded flag. Both the text handler and the
                // arrow handler toggle it, so they stay in step.
                boolean isExpend = ivTextExpend.isSelected();
                mTeacherIntroducation.setMaxLines(isExpend ? 1 : 10);
                ivTextExpend.setSelected(!isExpend);
            }
        });
        ivTextExpend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isExpend = ivTextExpend.isSelected();
                mTeacherIntroducation.setMaxLines(isExpend ? 1 : 10);
                ivTextExpend.setSelected(!isExpend);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Returns null while no data is bound, which a Boolean can express apart from true and false.
     */
    public Boolean getFollowState() {
        return mData != null ? mData.isFollowed : null;
    }

}
