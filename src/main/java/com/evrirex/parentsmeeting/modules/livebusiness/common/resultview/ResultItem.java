package com.evrirex.parentsmeeting.modules.livebusiness.common.resultview;

import java.util.List;

/** One question of the result ("testResult"): its id, whether it is right and its blanks. */
public class ResultItem {
    private String id;
    private int isRight;
    private List<ResultDetailItem> detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public List<ResultDetailItem> getDetail() {
        return detail;
    }

    public void setDetail(List<ResultDetailItem> detail) {
        this.detail = detail;
    }

}
