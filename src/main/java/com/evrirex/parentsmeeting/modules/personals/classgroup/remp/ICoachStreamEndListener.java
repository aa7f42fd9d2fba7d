/*
 * Declares one callback that carries a single int status; which values it takes is left to the
 * callers.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

public interface ICoachStreamEndListener {

    void onCoachView(int status);
}
