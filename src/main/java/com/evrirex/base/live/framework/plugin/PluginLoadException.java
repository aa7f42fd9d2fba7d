/*
 * Unchecked error raised when a plugin driver cannot be created.
 */
package com.evrirex.base.live.framework.plugin;

public class PluginLoadException extends IllegalArgumentException{

    PluginLoadException(String s){
        super(s);
    }
}
