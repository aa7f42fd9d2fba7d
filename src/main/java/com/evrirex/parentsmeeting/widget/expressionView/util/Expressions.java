package com.evrirex.parentsmeeting.widget.expressionView.util;

public class Expressions {
}
