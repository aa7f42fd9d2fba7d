package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

public class StudyCenterGeneralPageView {
}
