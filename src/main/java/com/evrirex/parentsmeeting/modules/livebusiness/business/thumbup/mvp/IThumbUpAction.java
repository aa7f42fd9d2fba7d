/*
 * Contract with two actions, initView and thumbUp, both taking no arguments.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.thumbup.mvp;

public interface IThumbUpAction {
    void initView();

    void thumbUp();
}
