package com.evrirex.parentsmeeting.modules.studycenter.mvp.data.local;

public class PreferenceHelper {
}
