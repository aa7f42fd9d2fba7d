package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.SignInDriver;

/**
 * EntityClassBll: the "physical class" seat page of the sign-in (without a class PK). It puts
 * EntityClassPager into the room, which fetches the signed students, and hands the sign-in's
 * calls to it; the plain seat page keeps no energy, so energy updates and PK messages pass by.
 */
public class EntityClassBll implements EntityClassAction {
    private final ILiveRoomProvider mLiveRoomProvider;
    private final EntityClassPager mPager;

    public EntityClassBll(ILiveRoomProvider liveRoomProvider, SignInDriver driver, String initModuleJsonStr, boolean sign) {
        mLiveRoomProvider = liveRoomProvider;
        mPager = new EntityClassPager(liveRoomProvider, initModuleJsonStr);
        mPager.setSign(sign);
        liveRoomProvider.addView(driver, mPager, "entity_class", new LiveViewRegion("all"));
        mPager.setLiveHttpAction(liveRoomProvider.getHttpManager());
    }

    @Override
    public void setSysTimeOffset(long offset) {
        mPager.setSysTimeOffset(offset);
    }

    @Override
    public void onDestroy() {
        mLiveRoomProvider.removeView(mPager);
    }

    @Override
    public void startHeadAnim() {
        mPager.startHeadAnim();
    }

    @Override
    public void showCameraHead() {
        mPager.showCameraHead();
    }

    @Override
    public void startSeatedAnim() {
        mPager.startSeatedAnim();
    }

    /** The student sat down: the seat animation plays (the plain page shows no buff). */
    @Override
    public void sitDown(int buff) {
        mPager.startSeatedAnim();
    }

    @Override
    public void showContentView() {
        mPager.showContentView();
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
    }

    @Override
    public void updateStudentData(String data) {
        mPager.updateStudentData(data);
    }

    @Override
    public void hideContentView() {
        mPager.hideContentView();
    }

    @Override
    public boolean getBeforeClassClose() {
        return mPager.getBeforeClassClose();
    }

    @Override
    public boolean getAfterClassClose() {
        return mPager.getAfterClassClose();
    }

    @Override
    public void showClassOverContentView() {
        mPager.showClassOverContentView();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void hideIvHead() {
        mPager.hideIvHead();
    }

    @Override
    public void updateEnergy(int pluginId, int newAdd) {
    }

    @Override
    public void showIvHead() {
        mPager.showIvHead();
    }

    @Override
    public void setSign(boolean sign) {
        mPager.setSign(sign);
    }
}
