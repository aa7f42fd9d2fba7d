/*
 * Callback reporting how many options are checked after a selection change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

public interface SingleSelectListener {
    void onSelectChanged(int checkedCount);
}
