package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager;

public interface IOperationH5PageAction {
    void h5Loaded();

    void initView();

    void mediaControllerAuto();

    void mediaControllerOnHide();

    void mediaControllerOnShow();

    void onClose();
}
