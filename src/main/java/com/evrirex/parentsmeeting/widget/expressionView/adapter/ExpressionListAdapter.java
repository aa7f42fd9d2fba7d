package com.evrirex.parentsmeeting.widget.expressionView.adapter;

public class ExpressionListAdapter {
}
