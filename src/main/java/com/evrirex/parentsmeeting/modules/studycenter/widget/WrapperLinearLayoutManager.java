package com.evrirex.parentsmeeting.modules.studycenter.widget;

public class WrapperLinearLayoutManager {
}
