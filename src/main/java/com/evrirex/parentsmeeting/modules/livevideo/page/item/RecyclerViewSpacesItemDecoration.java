package com.evrirex.parentsmeeting.modules.livevideo.page.item;

public class RecyclerViewSpacesItemDecoration {

    public RecyclerViewSpacesItemDecoration(java.util.HashMap<String,Integer> p0) {
    }
}
