package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import android.util.Pair;
import java.util.List;

public class PrivateCallEvent {
    public boolean flag;
    public List<Pair<String,String>> inPrivateCall;
    public List<Pair<String,String>> meInPrivateCall;
    public List<Pair<String,String>> stuList;
    public List<Pair<String,String>> studentList;

    public PrivateCallEvent() {
    }

    public PrivateCallEvent(List<Pair<String,String>> studentList, boolean flag, boolean meInPrivateCall) {
        this.studentList = studentList;
        this.flag = flag;
    }
}
