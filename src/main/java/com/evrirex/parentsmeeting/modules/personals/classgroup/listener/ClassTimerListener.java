/*
 * Declares four callbacks that take no arguments and return nothing; the interface itself sets no
 * order among them.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.listener;

public interface ClassTimerListener {

    void showWatch();

    void openChat();

    void upChat();

    void stream();
}
