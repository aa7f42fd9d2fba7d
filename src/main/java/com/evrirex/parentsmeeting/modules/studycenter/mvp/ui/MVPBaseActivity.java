package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui;

public class MVPBaseActivity<T0,T1> {
}
