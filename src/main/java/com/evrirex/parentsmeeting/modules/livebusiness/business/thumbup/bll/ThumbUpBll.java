/*
 * Stores a thumbs-up count string and passes thumbUp to the IThumbUpAction given at construction;
 * initView, onSuccess and onFail have empty bodies.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.thumbup.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.business.thumbup.mvp.IThumbUpAction;

public class ThumbUpBll {
    private IThumbUpAction mThumbUpAction;

    /*点赞数*/
    private String mThumbUpNum;

    public ThumbUpBll(IThumbUpAction thumbUpAction) {
        mThumbUpAction = thumbUpAction;
    }


    public void initView() {

    }

    public void setmThumbUpNum(String mThumbUpNum) {
        this.mThumbUpNum = mThumbUpNum;
    }

    private void thumbUp() {
        mThumbUpAction.thumbUp();
    }

    public void onFail() {

    }

    public void onSuccess() {

    }
}
