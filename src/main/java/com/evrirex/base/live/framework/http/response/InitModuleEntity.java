package com.evrirex.base.live.framework.http.response;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * Response of the init-module request: each module id with its JSON configuration.
 */
public class InitModuleEntity {
    private List<Module> modules;

    public List<Module> getModules() {
        return modules;
    }

    public void setModules(List<Module> modules) {
        this.modules = modules;
    }

    /** The configuration of a module as JSON text, or null. */
    public String getModuleJson(String moduleId) {
        if (modules == null || moduleId == null) {
            return null;
        }
        for (Module module : modules) {
            if (moduleId.equals(module.moduleId)) {
                return module.properties != null ? module.properties.toString() : null;
            }
        }
        return null;
    }

    public static class Module {
        public String moduleId;
        public JsonElement properties;
    }

}
