/*
 * Declares one callback that receives three string ids and a boolean end flag and returns nothing.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.listener;

public interface ImFragmentListener {

    void onRedPackageClose(String planId, String classId, String interactionId, boolean isEnd);
}
