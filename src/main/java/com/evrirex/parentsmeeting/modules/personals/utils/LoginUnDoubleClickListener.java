package com.evrirex.parentsmeeting.modules.personals.utils;

import android.view.View;

// @gen
public class LoginUnDoubleClickListener {

    public void onUnDoubleLoginClick(View view) {
    }
}
