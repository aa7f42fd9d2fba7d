package com.evrirex.ui.pulltorefresh;

public class NestedRecyclerView {
}
