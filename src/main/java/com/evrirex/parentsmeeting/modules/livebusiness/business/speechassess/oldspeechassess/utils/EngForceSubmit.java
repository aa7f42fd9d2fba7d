/*
 * A static helper that takes the arts flag and the force-end flag and returns null for every
 * input.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.utils;

public class EngForceSubmit {
    public static String getSubmit(boolean isNewArts, boolean forceEnd) {
        return null;
    }
}
