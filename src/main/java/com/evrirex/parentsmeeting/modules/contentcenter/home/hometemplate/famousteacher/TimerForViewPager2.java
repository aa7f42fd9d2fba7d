package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

// @gen
public class TimerForViewPager2 {
}
