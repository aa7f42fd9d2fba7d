package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

public class SmoothChangeView {
    public int numSmoothChange;
    public String suffix;
    public int visibility;

    public void getTextView() {
    }

    public Object setNumSmoothChange(int numSmoothChange) {
        this.numSmoothChange = numSmoothChange;
        return null;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
