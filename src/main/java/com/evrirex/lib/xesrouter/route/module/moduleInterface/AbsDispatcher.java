package com.evrirex.lib.xesrouter.route.module.moduleInterface;

/**
 * Base class of module dispatchers.
 */
public abstract class AbsDispatcher implements IModuleDispatcher {
}
