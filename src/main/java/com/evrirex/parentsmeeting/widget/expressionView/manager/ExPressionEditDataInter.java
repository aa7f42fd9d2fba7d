package com.evrirex.parentsmeeting.widget.expressionView.manager;

import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionAllInfoEntity;

import java.util.List;
import java.util.Map;

/**
 * Supplies the expression categories shown by an ExpressionView.
 */
public interface ExPressionEditDataInter {
    /** The categories in tab order. */
    List<ExpressionAllInfoEntity> getExpressionAllList();

    /** The categories by their bottom image id. */
    Map<Integer, ExpressionAllInfoEntity> getExpressionAllMap();
}
