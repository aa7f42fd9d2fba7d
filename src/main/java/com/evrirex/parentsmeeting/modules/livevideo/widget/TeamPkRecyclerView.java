package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class TeamPkRecyclerView {
    private androidx.recyclerview.widget.GridLayoutManager layoutManager;
    private com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.Group3v3MultResultPager.TeamAdapter adapter;
    private android.view.animation.GridLayoutAnimationController layoutAnimation;
    private com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager.GroupEndClassPager.TeamAdapter adapterValue;
    private int visibility;

    public void setLayoutManager(androidx.recyclerview.widget.GridLayoutManager p0) {
        this.layoutManager = p0;
    }

    public void setAdapter(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.Group3v3MultResultPager.TeamAdapter p0) {
        this.adapter = p0;
    }

    public String addItemDecoration(Object p0) {
        return null;
    }

    public void setLayoutAnimation(android.view.animation.GridLayoutAnimationController p0) {
        this.layoutAnimation = p0;
    }

    public void scheduleLayoutAnimation() {
    }

    public void removeAllViews() {
    }

    public void setAdapter(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager.GroupEndClassPager.TeamAdapter p0) {
        this.adapterValue = p0;
    }

    public void setVisibility(int p0) {
        this.visibility = p0;
    }
}
