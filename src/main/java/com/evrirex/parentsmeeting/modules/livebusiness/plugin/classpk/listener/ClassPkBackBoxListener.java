/*
 * Told when the class PK box finishes, along with whether it is showing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.listener;

/**
 * ClassPkBackBoxListener
 */
public interface ClassPkBackBoxListener {

    void onClassPkBoxComplete(boolean isShowing);
}
