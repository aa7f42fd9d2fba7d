/*
 * Picks no business class for any intent: getClassName always returns null.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public class BusinessCreat {

    public Class<Object> getClassName(android.content.Intent intent) {
        return null;
    }
}
