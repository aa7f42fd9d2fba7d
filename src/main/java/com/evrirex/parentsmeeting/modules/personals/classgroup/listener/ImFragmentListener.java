package com.evrirex.parentsmeeting.modules.personals.classgroup.listener;

public interface ImFragmentListener {

    void onRedPackageClose(String arg0, String arg1, String arg2, boolean arg3);
}
