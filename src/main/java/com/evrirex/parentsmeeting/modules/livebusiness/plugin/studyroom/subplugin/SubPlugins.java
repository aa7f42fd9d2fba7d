/*
 * Builds the study room's fixed list of sub-plugins from the driver's module settings and the
 * class plan. The constructor reads feature flags from the init-module JSON and from module
 * "1030", fetches the plan info, then calls initSubPlugins. initSubPlugins adds plugins in a set
 * order: ten every time, exactly one of two wait-seat plugins, and the focus, energy-group and
 * medal plugins only when their conditions hold. Callers get the list through getSubPlugins as a
 * copy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.banyellow.BanYellowSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.DynamicSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.energy.EnergySubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.focus.FocusSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.h5msg.ReceiveH5MsgSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.lightremind.LightRemindSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.medal.MedalSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.onstage.OnstageSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.poster.PosterSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall.PrivateCallSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.quickanswer.QuickAnswerSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank.RoundRankSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rank.TotalRankSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.suspend.SuspendSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.treasure.TreasureSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.videomode.VideoModeSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.waitseat.PaidWaitSeatSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.waitseat.WaitSeatSubPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多个插件合成一个插件
 */
public class SubPlugins {

    /**
     * Passed to every sub-plugin constructor.
     */
    protected final StudyRoomDriver mDriver;

    /**
     * Filled once during construction; insertion order is kept.
     */
    protected final List<AbsSubPlugin> mSubPlugins = new ArrayList<>();

    protected final boolean energyEnable;
    protected final boolean medalEnable;
    /**
     * Defaults to true and stays true when module "1030" is absent. Otherwise it is true only when
     * that module's openFlag is "1".
     */
    protected boolean virtualIdolEnable = true;
    /**
     * 上课计划信息
     */
    private final PlanInfoProxy planInfo;

    public SubPlugins(StudyRoomDriver driver) {
        mDriver = driver;
        Map<String, String> moduleMap = GsonUtils.fromJson(driver.getInitModuleJsonStr(), new TypeToken<Map<String, String>>() {
        }.getType());
        // TextUtils.equals treats a missing key as null, so an absent flag counts as off. Only the
        // exact string "1" turns energy or medal on; "true" or "01" do not.
        energyEnable = TextUtils.equals(moduleMap.get("liveEnergyEnable"), "1");
        medalEnable = TextUtils.equals(moduleMap.get("charitableShow"), "1");
        // The same local variable is reused for module "1030". A null result leaves
        // virtualIdolEnable at its default.
        moduleMap = GsonUtils.fromJson(driver.getLiveRoomProvider().getModule("1030"), new TypeToken<Map<String, String>>() {
        }.getType());
        if (moduleMap != null) {
            virtualIdolEnable = TextUtils.equals(moduleMap.get("openFlag"), "1");
        }
        // The plan info and the flags above must be set before initSubPlugins runs, because it
        // reads all of them.
        planInfo = driver.getLiveRoomProvider().getDataStorage().getPlanInfo();
        // Because this is called from the constructor, an override in a subclass runs before that
        // subclass's own field initializers have run.
        initSubPlugins();
    }

    public List<AbsSubPlugin> getSubPlugins() {
        // Returns a new list on each call, so callers can reorder or drop entries without changing
        // the list held here. The plugin objects themselves are shared.
        return new ArrayList<>(mSubPlugins);
    }


    /**
     * 初始化子插件
     */
    protected void initSubPlugins() {
        // 接收h5消息插件
        mSubPlugins.add(new ReceiveH5MsgSubPlugin(mDriver));
        // 视频模式插件
        mSubPlugins.add(new VideoModeSubPlugin(mDriver));
        //专注值
        if (planInfo.getInspectStyleSwitch() == 1) {
            // Only an inspectStyleSwitch of exactly 1 adds the focus plugin; any other value skips
            // it.
            mSubPlugins.add(new FocusSubPlugin(mDriver));
        }
        // 上下台插件
        mSubPlugins.add(new OnstageSubPlugin(mDriver));
        //海报插件
        mSubPlugins.add(new PosterSubPlugin(mDriver));
        // 互动题插件
        mSubPlugins.add(new QuickAnswerSubPlugin(mDriver));
        // 小动态插件
        mSubPlugins.add(new DynamicSubPlugin(mDriver));
        // 灯光提醒插件
        mSubPlugins.add(new LightRemindSubPlugin(mDriver));
        // 私聊插件
        mSubPlugins.add(new PrivateCallSubPlugin(mDriver));
        // 悬浮窗
        mSubPlugins.add(new SuspendSubPlugin(mDriver));
        // 禁黄插件
        mSubPlugins.add(new BanYellowSubPlugin(mDriver));
        // Operation 11 selects the paid wait-seat plugin and any other value gets the regular one,
        // so exactly one wait-seat plugin is present.
        if (planInfo.getOperation() == 11) {
            //付费小班独有的等位
            mSubPlugins.add(new PaidWaitSeatSubPlugin(mDriver));
        } else {
            //等位插件
            mSubPlugins.add(new WaitSeatSubPlugin(mDriver));
        }

        // These four plugins are added or skipped together. Example: operation 11, energy on,
        // medal off and inspectStyleSwitch 0 give 10 + 1 + 4 = 15 plugins. With every option on,
        // the list holds 17.
        if (energyEnable) {
            //学生能量值插件
            mSubPlugins.add(new EnergySubPlugin(mDriver));
            // 总排行榜插件
            mSubPlugins.add(new TotalRankSubPlugin(mDriver));
            // 个人排行榜插件
            mSubPlugins.add(new RoundRankSubPlugin(mDriver));
            //宝箱插件
            mSubPlugins.add(new TreasureSubPlugin(mDriver));
        }
        // 荣誉勋章
        if (medalEnable) {
            // Controlled by the charitableShow flag read in the constructor.
            mSubPlugins.add(new MedalSubPlugin(mDriver));
        }

    }


}
