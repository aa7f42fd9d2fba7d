/*
 * Declares two argument-free callbacks plus onStatus, which passes two ints whose meaning the
 * interface leaves to its callers.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

public interface IUserOnlineInterface {

    void startOnline();

    void endOnline();

    void onStatus(int what,  int extra);
}
