/*
 * A header strip for the personal page that shows the signed-in user's avatar, display name, area
 * and grade, or a default avatar and a fixed login prompt when no one is signed in. Every
 * constructor chains into the three-argument one, which inflates the layout, wires the click
 * targets and then fills in the user data. The avatar, the name and a separate touch area all run
 * the same navigation to MineInfoActivity, which also records a click event. An achievement item
 * handed in through setInfoData is kept for building a browser URL that carries the user's grade
 * and encoded avatar.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.MineInfoActivity;
import com.evrirex.parentsmeeting.modules.personals.config.BuryConstants;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.CollectNumEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.LoginUnDoubleClickListener;
import com.evrirex.ui.widget.AvatarImageView;

import java.net.URLEncoder;
import java.util.HashMap;

public class MineUserInfoView extends LinearLayout {
    private Context mContext;
    private View mViewIntent;
    private AvatarImageView mUserIcon;
    private TextView mUserName, mFollowCount, mMyLikeCount;
    private ImageView mMyAchieveImg;
    private View mllUserInfoParent;
    private View userView;
    private View viewHide;
    /**
     * Cleared by initUserData and set only through setInfoData; intentToAchieve does nothing while
     * it is null.
     */
    private MineV2ItemEntity.ItemDataEntity achieveEntity;

    public MineUserInfoView(Context context) {
        this(context, null);
    }

    public MineUserInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initEvent and initUserData use the view fields that initViews looks up,
     * so calling either one first would hit null fields.
     */
    public MineUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initViews();
        initEvent();
        initUserData();
    }

    private void initViews() {
        // With attachToRoot set to true the inflated children are added to this layout, so the
        // lookups below search its own subtree.
        userView = LayoutInflater.from(mContext).inflate(R.layout.layout_mine_user_info_view, this, true);
        mViewIntent = userView.findViewById(R.id.view_intent);
        mllUserInfoParent = userView.findViewById(R.id.ll_mine2_user_info);
        viewHide = userView.findViewById(R.id.view_hide);
        mUserIcon = (AvatarImageView) userView.findViewById(R.id.sriv_mine2_user_img);
        mUserName = (TextView) userView.findViewById(R.id.tv_mine2_user_name);
        mUserName.getPaint().setFakeBoldText(true);

        mFollowCount = (TextView) userView.findViewById(R.id.tv_mine2_follow_text);
        mMyLikeCount = (TextView) userView.findViewById(R.id.tv_mine2_like_text);
        mllUserInfoParent.setVisibility(VISIBLE);
    }

    private void initEvent() {
        // All three click targets open the same screen; only the tapped view differs.
        mUserIcon.setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View view) {
                intentMyInfoActivity();
            }
        });

        mUserName.setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View view) {
                intentMyInfoActivity();
            }
        });

        mViewIntent.setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View view) {
                intentMyInfoActivity();
            }
        });
    }

    /**
     * Public, so it can be run again to redraw the header after the login state changes.
     */
    public void initUserData() {
        if (AppBll.getInstance().isAlreadyLogin()) {
            setUserInfo();
        } else {
            // Logged out: the area, separator and grade views are hidden, so only the default
            // avatar and the prompt text remain.
            mUserIcon.setImageResource(R.drawable.personal_default_head_img);
            mUserName.setText("登录/注册");
            mMyLikeCount.setVisibility(GONE);
            viewHide.setVisibility(GONE);
            mFollowCount.setVisibility(GONE);
        }
        // Every refresh drops any stored achievement item, so setInfoData must be called again
        // afterwards to restore it.
        setAchieveEntity(null);
    }

    /**
     * Reads the cached profile from UserBll. Area, grade and separator are hidden first, so an
     * empty area or grade leaves that view hidden.
     */
    public void setUserInfo() {
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        String userName;
        String realName = myUserInfoEntity.getRealName();

        // The real name takes priority, then the nickname, then fixed placeholder text. For
        // example, an empty real name and the nickname "Amy" give "Amy".
        if (TextUtils.isEmpty(realName)) {
            userName = myUserInfoEntity.getNickName();
            if (TextUtils.isEmpty(userName)) {
                userName = "未设置昵称";
            }
        } else {
            userName = realName;
        }
        mFollowCount.setVisibility(GONE);
        viewHide.setVisibility(GONE);
        mMyLikeCount.setVisibility(GONE);
        if (!TextUtils.isEmpty(myUserInfoEntity.getAreaName())) {
            mFollowCount.setVisibility(VISIBLE);
            mFollowCount.setText(myUserInfoEntity.getAreaName());
        }
        if (!TextUtils.isEmpty(myUserInfoEntity.getGradeName())) {
            // The separator shows only when both values are present. With an area but no grade,
            // the area appears and the separator and grade stay hidden.
            if (!TextUtils.isEmpty(myUserInfoEntity.getAreaName())) {
                viewHide.setVisibility(VISIBLE);
            }
            mMyLikeCount.setVisibility(VISIBLE);
            mMyLikeCount.setText(myUserInfoEntity.getGradeName());
        }

        mUserName.setText(userName);
        String headImg = myUserInfoEntity.getHeadImg();
        // Both the loading placeholder and the error image are the default head image, so a failed
        // load looks the same as the logged-out state.
        ImageLoader.with(mContext)
                .load(headImg)
                .placeHolder(R.drawable.personal_default_head_img)
                .error(R.drawable.personal_default_head_img)
                .into(mUserIcon);
    }

    public void setInfoData(MineV2ItemEntity.ItemDataEntity achieveEntity,
                            CollectNumEntity collectNumEntity) {
        setAchieveEntity(achieveEntity);
    }

    private void setAchieveEntity(MineV2ItemEntity.ItemDataEntity achieveEntity) {
        this.achieveEntity = achieveEntity;
    }

    private void intentMyInfoActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, MineInfoActivity.class);
        mContext.startActivity(intent);
        // The click event is recorded after startActivity, using a key read from a string
        // resource.
        XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_01_002));
    }

    /**
     * Returns early when there is no achievement item or its URL is empty.
     */
    private void intentToAchieve() {
        if (achieveEntity == null) {
            return;
        }
        String url = achieveEntity.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String gradeCode = UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
        // The single-argument URLEncoder.encode uses the platform default charset and escapes ':'
        // and '/', so the whole avatar URL fits into one query value. gradeCode is appended
        // unencoded, and a null value turns into the text "null".
        String headImg = URLEncoder.encode(UserBll.getInstance().getMyUserInfoEntity().getHeadImg());
        // Parameters are joined with '&', so the stored URL must already contain a query string.
        // For example, "a?id=1" becomes "a?id=1&grade=G&avatar=E".
        url += "&grade=" + gradeCode + "&avatar=" + headImg;
        BrowserActivity.openBrowser(mContext, url);
        BuryConstants.PersonalsLog.click_05_01_017();
        HashMap<String, String> map = new HashMap<>();
        map.put("enter_type", "1");
        // Records a show event whose only parameter is enter_type set to "1".
        XrsBury.showBury4id("click_05_148_001", map);
    }

    private OnClickHeaderListener onClickHeaderListener;

    public void setOnClickHeaderListener(OnClickHeaderListener onClickHeaderListener) {
        this.onClickHeaderListener = onClickHeaderListener;
    }

    public interface OnClickHeaderListener {
        void onClickHeader();
    }
}
