package com.evrirex.parentsmeeting.widget.expressionView;

public class ExpressionView {
}
