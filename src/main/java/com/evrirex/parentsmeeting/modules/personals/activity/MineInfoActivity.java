/*
 * Fills six views from the user entity cached in UserBll, once at creation and again on every
 * UpdateUserEvent delivered on the main thread. The activity registers with the default EventBus
 * in onCreate and unregisters in onDestroy. Fields that are empty show the personal_info_unset
 * text, and the phone number is masked before it is shown.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.action.UpdateUserEvent;
import com.evrirex.ui.widget.AppTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "My information": avatar, nick name, real name, grade, area and the (masked) phone number of
 * the signed-in student. Refreshes when the user information changes.
 */
public class MineInfoActivity extends XesActivity {

    private ImageView ivAvatar;
    private TextView tvNickName;
    private TextView tvRealName;
    private TextView tvGrade;
    private TextView tvArea;
    private TextView tvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_mine_info);
        mTitleBar = new AppTitleBar(this, getString(R.string.personal_mine_info_title));
        ivAvatar = findViewById(R.id.iv_personal_info_avatar);
        tvNickName = findViewById(R.id.tv_personal_info_nickname);
        tvRealName = findViewById(R.id.tv_personal_info_realname);
        tvGrade = findViewById(R.id.tv_personal_info_grade);
        tvArea = findViewById(R.id.tv_personal_info_area);
        tvPhone = findViewById(R.id.tv_personal_info_phone);
        // Registration has to be undone in onDestroy; otherwise the bus keeps a reference to the
        // destroyed activity and keeps calling bindUser on its views.
        EventBus.getDefault().register(this);
        bindUser();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdated(UpdateUserEvent event) {
        bindUser();
    }

    private void bindUser() {
        MyUserInfoEntity user = UserBll.getInstance().getMyUserInfoEntity();
        // With no cached user, the views keep whatever the layout or the last bind left in them.
        if (user == null) {
            return;
        }
        // An empty avatar URL loads nothing, so ivAvatar keeps its current image.
        if (!TextUtils.isEmpty(user.getHeadImg())) {
            ImageLoader.with(this).load(user.getHeadImg()).asCircle().into(ivAvatar);
        }
        tvNickName.setText(orDash(user.getNickName()));
        tvRealName.setText(orDash(user.getRealName()));
        tvGrade.setText(orDash(user.getGradeName()));
        tvArea.setText(orDash(user.getAreaName()));
        // mask returns null or "" unchanged, so orDash then replaces it with the placeholder text.
        tvPhone.setText(orDash(mask(user.getMobile())));
    }

    private String orDash(String value) {
        return TextUtils.isEmpty(value) ? getString(R.string.personal_info_unset) : value;
    }

    /**
     * Numbers shorter than 7 characters are returned as they are. Longer ones keep the first 3 and
     * last 4 characters around "****": "13812345678" becomes "138****5678". At exactly 7
     * characters, "1234567" becomes "123****4567", and every digit stays visible.
     */
    static String mask(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
