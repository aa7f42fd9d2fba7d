package com.evrirex.base.live.framework.playback.metadata;

import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;

import java.util.List;
import java.util.Map;

/**
 * Source of playback metadata events and of the plugins that listen to each metadata key.
 */
public interface MetaProvider {

    List<MetaDataEvent> getMetaDataList();

    Map<String, List<PluginClassInfo>> getMetaDataMap();
}
