/*
 * Pairs a routing target with the Bundle handed to it; ModuleHandler reads the target through
 * getModuleName.
 */
package com.evrirex.lib.xesrouter.route.module.entity;

import android.os.Bundle;

/**
 * A module to open together with its parameters.
 */
public class ModuleData {
    public Module module;
    public Bundle bundle;

    public ModuleData(Module module, Bundle bundle) {
        this.module = module;
        this.bundle = bundle;
    }

    public ModuleData(String moduleName, Bundle bundle) {
        this(new Module(moduleName), bundle);
    }

    public String getModuleName() {
        // A null module yields null, which ModuleHandler treats as nothing to open.
        return module == null ? null : module.moduleName;
    }
}
