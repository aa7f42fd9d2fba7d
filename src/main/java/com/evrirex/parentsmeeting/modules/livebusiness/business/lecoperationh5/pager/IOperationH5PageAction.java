package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager;

/**
 * The older rooms' {@link com.evrirex.parentsmeeting.modules.livepublic.operationh5.IOperationH5PageAction},
 * which also builds the page's views.
 */
public interface IOperationH5PageAction extends com.evrirex.parentsmeeting.modules.livepublic.operationh5.IOperationH5PageAction {
    void initView();
}
