package com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.bll;

public class LightLiveBury {
}
