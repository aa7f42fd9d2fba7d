package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

// @gen
public interface ICoachStreamEndListener {

    void onCoachView(int status);
}
