package com.evrirex.base.live.framework.plugin.pluginconfige;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One entry of a plugin configuration file: the driver class, its module id, the IRC types and
 * metadata keys it listens to and the levels of its views. Entries are equal when their module
 * ids are equal.
 */
public class PluginConfData implements Serializable {
    private String moduleId;
    private String className;
    private List<String> ircType;
    private List<String> metaDataKey;
    private Map<String, Integer> viewLevel;
    private int priority;

    public String getModuleId() {
        return moduleId;
    }

    public String getClassName() {
        return className;
    }

    public List<String> getIrcType() {
        return ircType;
    }

    public List<String> getMetaDataKey() {
        return metaDataKey;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * The level configured for a view key, as text ("0" when the key has none). Drivers pass it on
     * to ILiveRoomProvider.addView, which reads a numeric text as the level itself.
     */
    public String getViewLevel(String key) {
        return String.valueOf(getViewLevelValue(key));
    }

    /** The level configured for a view key, or 0. */
    public int getViewLevelValue(String key) {
        if (viewLevel == null || key == null) {
            return 0;
        }
        Integer level = viewLevel.get(key);
        return level != null ? level : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PluginConfData)) {
            return false;
        }
        String other = ((PluginConfData) o).moduleId;
        return moduleId != null ? moduleId.equals(other) : other == null && className != null
                && className.equals(((PluginConfData) o).className);
    }

    @Override
    public int hashCode() {
        return moduleId != null ? moduleId.hashCode() : (className != null ? className.hashCode() : 0);
    }
}
