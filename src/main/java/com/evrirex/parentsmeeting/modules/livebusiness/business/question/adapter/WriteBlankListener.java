/*
 * Callbacks from the blank inputs: a text change and, optionally, a tap on a field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.widget.EditText;

public interface WriteBlankListener {
    void onTextChanged();

    default void onTouch(EditText editText) {
    }
}
