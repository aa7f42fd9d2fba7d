package com.evrirex.parentsmeeting.modules.personals.classgroup.listener;

// @gen
public interface ImFragmentListener {
}
