/*
 * Callback told when the blocked state turns on or off.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * IllegalBlockListener
 */
public interface IllegalBlockListener {

    void onBlocked(boolean blocked);
}
