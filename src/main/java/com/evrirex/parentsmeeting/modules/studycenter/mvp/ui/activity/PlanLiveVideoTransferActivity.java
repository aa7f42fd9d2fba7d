package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

public class PlanLiveVideoTransferActivity {
}
