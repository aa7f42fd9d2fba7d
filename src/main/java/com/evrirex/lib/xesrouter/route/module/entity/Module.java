package com.evrirex.lib.xesrouter.route.module.entity;

/**
 * A routing target: its route path or class name.
 */
public class Module {
    public String moduleName;
    public String version;

    public Module() {
    }

    public Module(String moduleName) {
        this.moduleName = moduleName;
    }
}
