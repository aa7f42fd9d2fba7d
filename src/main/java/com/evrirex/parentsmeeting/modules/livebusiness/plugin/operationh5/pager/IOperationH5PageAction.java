package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.pager;

/**
 * IOperationH5PageAction
 */
public interface IOperationH5PageAction {

    void mediaControllerOnShow();

    void mediaControllerOnHide();

    void h5Loaded();

    void mediaControllerAuto();

    void onClose();
}
