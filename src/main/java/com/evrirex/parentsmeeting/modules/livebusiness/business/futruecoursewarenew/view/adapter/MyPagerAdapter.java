package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.adapter;

import android.view.View;
import java.util.List;

public class MyPagerAdapter {
    public List<View> questions;

    public MyPagerAdapter() {
    }

    public MyPagerAdapter(List<View> questions) {
        this.questions = questions;
    }
}
