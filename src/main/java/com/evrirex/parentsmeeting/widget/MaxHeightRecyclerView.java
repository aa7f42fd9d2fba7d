package com.evrirex.parentsmeeting.widget;

public class MaxHeightRecyclerView {
}
