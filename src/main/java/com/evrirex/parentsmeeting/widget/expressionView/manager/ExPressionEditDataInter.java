package com.evrirex.parentsmeeting.widget.expressionView.manager;

public interface ExPressionEditDataInter {
}
