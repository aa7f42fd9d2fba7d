package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.utils;

/**
 * RoundType
 */
public class RoundType {
    public static java.lang.Object RoundTypeSign;
}
