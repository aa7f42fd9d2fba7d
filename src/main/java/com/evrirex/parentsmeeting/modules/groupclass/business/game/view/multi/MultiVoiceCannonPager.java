package com.evrirex.parentsmeeting.modules.groupclass.business.game.view.multi;

public class MultiVoiceCannonPager {
}
