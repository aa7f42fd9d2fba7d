package com.evrirex.parentsmeeting.modules.livepublic.activity.item;

public class HalfBodyLiveArtsCommonWordItem {
}
