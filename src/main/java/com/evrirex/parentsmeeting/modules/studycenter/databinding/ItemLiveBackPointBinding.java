package com.evrirex.parentsmeeting.modules.studycenter.databinding;

public class ItemLiveBackPointBinding {
}
