package com.evrirex.parentsmeeting.modules.studycenter.activity.adapter;

public class MaterialCommonAdapter {
}
