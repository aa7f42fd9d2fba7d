package com.evrirex.parentsmeeting.widget.expressionView.entity;

public class ExpressionInfoEntity {
}
