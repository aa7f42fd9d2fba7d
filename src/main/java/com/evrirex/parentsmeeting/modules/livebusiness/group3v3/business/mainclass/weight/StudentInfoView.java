/*
 * Shows one seat of a three-person group: avatar, name, a coin counter, an energy counter and a
 * title badge, plus placeholders for an empty seat and an offline student that are inflated on
 * first use. Construction inflates the layout and switches straight to the offline placeholder.
 * bindData then fills the seat from a GroupHonorStudent, or shows the empty-seat placeholder when
 * given null. After binding, updateData adds deltas to the stored totals, setData overwrites them,
 * and updateTitle swaps the badge, sliding it away when a badge is already showing. Both
 * placeholder toggles set infoAllRoot's background, so whichever runs last decides it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.VideoTitleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;

/**
 * 3v3
 * 基础信息
 */
public class StudentInfoView extends FrameLayout {
    Context mContext;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    public enum OnlineState {//在线状态
        ONLINE,//在线
        OFFLINE//离线
    }
    // 空位占位
    protected View noneStudentLayout;
    // 离线占位
    protected View offlineLayout;
    // 外框
    protected View infoAllRoot;
    // 主体框
    protected View infoRoot;
    // 左侧头像
    protected ImageView ivHead;
    // 左侧头像遮罩:代表本人
    protected ImageView ivHeadCover;
    // 动画的标签
    protected ImageView ivTitle;
    /**
     * Second title image that receives the new badge and moves together with ivTitle during
     * titleAnimation.
     */
    protected ImageView ivTitleBelow;
    /**
     * True from the start of titleAnimation until the upper image's animation ends.
     */
    protected boolean isTitleAnimationRunning = false;

    // 名称：学员
    protected TextView tvName;
    /**
     * Holds the counters and is hidden while the offline placeholder shows, whereas the empty-seat
     * placeholder hides the whole infoRoot instead.
     */
    protected View infoContainer;
    protected SmoothAddView tvCoin;
    protected SmoothAddView tvEnergy;

    /**
     * Running totals mirrored into the counters: updateData adds to them, while setData and
     * bindData replace them.
     */
    protected long mEnergy;
    protected long mCoinNum;
    /**
     * Only logged by bindData, to show whether the view had been bound before.
     */
    private boolean dataInited = false;
    private boolean isSelf = false;
    private OnlineState onlineState = OnlineState.OFFLINE;

    public StudentInfoView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public StudentInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public StudentInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Subclasses may return another layout, but it must still contain every id looked up in
     * initView and both ViewStubs used by the placeholder toggles.
     */
    protected int getLayoutId() {
        return R.layout.layout_custom_group3v3_student_info;
    }

    protected void initView() {

        // Inflates into this FrameLayout itself, so the lookups below search the inflated tree.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        infoAllRoot = findViewById(R.id.fr_group3v3_student_all_root);
        infoRoot = findViewById(R.id.ll_group3v3_student_info_root);
        ivHead = (ImageView) findViewById(R.id.iv_group3v3_student_info_head);
        ivHeadCover = (ImageView) findViewById(R.id.iv_group3v3_student_info_mask);
        tvName = (TextView) findViewById(R.id.iv_group3v3_student_info_name);
        infoContainer = findViewById(R.id.ll_group3v3_student_info_container);
        tvCoin = findViewById(R.id.tv_group3v3_student_info_gold);
        tvEnergy = findViewById(R.id.tv_group3v3_student_info_energy);
        ivTitle = findViewById(R.id.iv_item_3v3_three_rtc_title);
        ivTitleBelow = findViewById(R.id.iv_item_3v3_three_rtc_title_below);

        // Starting offline inflates the offline ViewStub at once and hides the counters until the
        // state changes or a self or robot student is bound.
        setOnlineState(OnlineState.OFFLINE);
    }

    /**
     * Overridden without calling super.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
    }

    /**
     * Returns the counter's inner image when SmoothAddView exposes one, otherwise the counter view
     * itself.
     */
    public View getGoldView() {
        if (tvCoin != null && tvCoin.getImageView() != null) {
            return tvCoin.getImageView();
        }
        return tvCoin;
    }

    public View getEnergyView() {
        if (tvEnergy != null && tvEnergy.getImageView() != null) {
            return tvEnergy.getImageView();
        }
        return tvEnergy;
    }

    public long getGold() {
        return mCoinNum;
    }

    public long getEnergy() {
        return mEnergy;
    }

    /**
     * Adds the deltas to the totals. A positive delta is animated by smoothAddNum, while zero or a
     * negative delta stops any running animation and writes the new total at once. Example: energy
     * 10 with ownEnergy 5 becomes 15 with an animated +5, and ownEnergy -3 instead shows 7
     * directly.
     */
    public void updateData(int ownEnergy, int gold) {
        mEnergy += ownEnergy;
        mCoinNum += gold;
        if (ownEnergy > 0) {
            tvEnergy.smoothAddNum(ownEnergy);
        } else {
            if (tvEnergy.isAnimRunning()) {
                tvEnergy.cancelAnim();
            }
            tvEnergy.setText("" + mEnergy);
        }
        if (gold > 0) {
            tvCoin.smoothAddNum(gold);
        } else {
            if (tvCoin.isAnimRunning()) {
                tvCoin.cancelAnim();
            }
            tvCoin.setText("" + mCoinNum);
        }
    }

    /**
     * The first non-empty name (ivTitle still has no tag) is drawn directly and stored in the tag.
     * Later names go through titleAnimation, which slides both images 10 dp up over 500 ms.
     */
    public void updateTitle(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (ivTitle != null && ivTitle.getTag() == null) {
            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, name));
            ivTitle.setTag(name);
        } else {
            titleAnimation(XesDensityUtils.dp2px(-10f), 500, name);
        }

    }

    public void titleAnimation(int translateYNum, int duration, final String name) {
        if (ivTitle == null) {
            return;
        }
        // A call with the badge name already showing does nothing, so only a real change animates.
        if (ivTitle.getTag().equals(name)) {
            return;
        }
        ivTitle.setTag(name);
        isTitleAnimationRunning = true;

        // The new badge appears in the lower image first, and the upper image keeps the old badge
        // until its animation ends.
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, name));


        // Both images shift by translateYNum on the y axis, with a negative value moving them up.
        // Without fillAfter they snap back to their place when the animation finishes.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, translateYNum);
        TranslateAnimation animationBelow = new TranslateAnimation(0, 0, 0, translateYNum);
        // 指定动画时长
        animation.setDuration(duration);
        animationBelow.setDuration(duration);
        // 监听动画状态
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Puts the new badge into the upper image once the slide has finished.
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, name));
                ivTitle.setTag(name);
                isTitleAnimationRunning = false;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ivTitle.setAnimation(animation);
        ivTitleBelow.setAnimation(animationBelow);
        animation.startNow();
        animationBelow.startNow();
    }

    /**
     * Overwrites both totals. A negative value is stored, but that counter's text stays unchanged.
     */
    public void setData(int energy, int gold) {
        this.mEnergy = energy;
        this.mCoinNum = gold;
        if (gold >= 0) {
            tvCoin.setText("" + mCoinNum);
        }
        if (energy >= 0) {
            tvEnergy.setText("" + mEnergy);
        }
    }

    /**
     * Each call rebinds fully; dataInited only records that a bind has happened.
     */
    public void bindData(GroupHonorStudent info, boolean englishGroup) {
        Log.d("StudentInfoView", "bindData inited - " + dataInited);
        initData(info, englishGroup);
        dataInited = true;
    }

    /**
     * Only the offline placeholder and infoContainer change here; the empty-seat placeholder is
     * controlled separately.
     */
    public void setOnlineState(OnlineState onlineState) {
        this.onlineState = onlineState;
        if (onlineState == OnlineState.OFFLINE) {
            setOfflineVisible(View.VISIBLE);
        } else {
            setOfflineVisible(View.GONE);
        }
    }

    /**
     * The student's own seat and robots are forced online, while any other student keeps the
     * current state, which is offline unless setOnlineState was called. The badge is set here
     * without a tag, so the next updateTitle draws directly instead of animating.
     */
    private void initData(GroupHonorStudent info, final boolean englishGroup) {
        if (info != null) {
            isSelf = info.isMe();
            if (isSelf || info.isRobot()) {
                setOnlineState(OnlineState.ONLINE);
            }
            if (ivTitle != null)
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, info.getContinueName()));
            mCoinNum = info.getGold();
            mEnergy = info.getEnergy();
            tvCoin.setText("" + mCoinNum);
            tvEnergy.setText("" + mEnergy);
            // Hiding the empty-seat placeholder also switches the outer background to the yellow
            // frame.
            setNoneStudentVisible(View.GONE);
            setName(info, englishGroup);
            setStudentHead(info);
        } else {
            setNoneStudentVisible(View.VISIBLE);
            logger.i("一个空位队员，占位");
        }
    }

    private void setName(GroupHonorStudent info, boolean englishGroup) {
        String studentName = info.getShowStuName();
        // Falls back to a fixed label when the name is null or empty.
        studentName = TextUtils.isEmpty(studentName) ? "网校学员" : studentName;
        tvName.setText(studentName);
        // The student's own name gets a different colour from teammates.
        if (info.isMe()) {
            tvName.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_FF5C3C));
        } else {
            tvName.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_FF5B4837));
        }
    }

    private void setStudentHead(GroupHonorStudent info) {
        // Loads the avatar cropped to a circle, with the default head as placeholder.
        ImageLoader.with(ContextManager.getContext())
                .asCircle()
                .load(info.getIconUrl())
                .placeHolder(R.drawable.ic_group3v3_head_default)
                .into(ivHead);

        // The mask marking the student's own seat is shown only for them.
        ivHeadCover.setVisibility(info.isMe() ? View.VISIBLE : View.GONE);
    }


    protected void setNoneStudentVisible(int visible) {

        // The stub is inflated on first use and the result is kept, because a ViewStub can be
        // inflated only once.
        if (noneStudentLayout == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_group3v3_none_student);
            noneStudentLayout = viewStub.inflate();
        }
        if (visible == View.VISIBLE) {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_none_or_noline_student));
        } else {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_rectangle_yellow));
        }
        noneStudentLayout.setVisibility(visible);
        // The empty-seat placeholder replaces the whole info body.
        infoRoot.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    protected void setOfflineVisible(int visible) {
        if (offlineLayout == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_group3v3_offline);
            offlineLayout = viewStub.inflate();
        }
        if (visible == View.VISIBLE) {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_none_or_noline_student));
        } else {
            infoAllRoot.setBackground(getResources().getDrawable(R.drawable.group3v3_shape_rectangle_yellow));
        }
        offlineLayout.setVisibility(visible);
        // Going offline hides only the counters container.
        infoContainer.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
