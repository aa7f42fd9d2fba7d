package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

public class CenterLayoutManager {
}
