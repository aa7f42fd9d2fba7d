package com.evrirex.base.live.framework.live;

import android.content.Context;

import com.evrirex.base.live.framework.live.controller.AuditLiveUIManager;
import com.evrirex.base.live.framework.live.controller.BaseLiveController;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfHelp;

import java.util.List;

/**
 * The parents' audit room (opened by LiveVideoDispatcher for a dispatch that carries "isAudit"): the
 * live room entered as an auditing parent. Besides the plugins of its pattern it loads the audit
 * plugins ("live/旁听插件配置.json": the parents' text live of the lesson), and its anchor points are
 * arranged by {@link AuditLiveUIManager} when the teacher switches the layout.
 */
public class AuditLiveActivity extends LiveActivity {

    @Override
    protected BaseLiveController initController() {
        BaseLiveController controller = new LiveController(false, this) {
            @Override
            protected List<PluginConfData> initPluginConfig(Context context, int subPattern) {
                List<PluginConfData> pluginConfs = super.initPluginConfig(context, subPattern);
                List<PluginConfData> audit = PluginConfHelp.removeRepeatModuleById(
                        PluginConfHelp.parsePluginConf(context, "live/旁听插件配置.json"), pluginConfs);
                buildIrcDataMap(audit);
                pluginConfs.addAll(audit);
                return pluginConfs;
            }
        };
        controller.setUIManager(new AuditLiveUIManager(this));
        return controller;
    }

    @Override
    protected int getUserType() {
        return 2;
    }
}
