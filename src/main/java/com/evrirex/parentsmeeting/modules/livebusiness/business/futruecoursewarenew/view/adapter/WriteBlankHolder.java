package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.adapter;

public class WriteBlankHolder {
    public Object itemView;
}
