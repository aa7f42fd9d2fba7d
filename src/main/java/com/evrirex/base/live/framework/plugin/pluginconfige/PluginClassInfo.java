package com.evrirex.base.live.framework.plugin.pluginconfige;

/**
 * A plugin class subscribed to an IRC type or metadata key, with its dispatch priority.
 */
public class PluginClassInfo {
    private String className;
    private int priority;

    public PluginClassInfo(String className, int priority) {
        this.className = className;
        this.priority = priority;
    }

    public String getClassName() {
        return className;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
