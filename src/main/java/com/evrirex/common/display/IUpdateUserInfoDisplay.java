package com.evrirex.common.display;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

/**
 * Service that reloads the user information from the server; implemented by the login module.
 */
public interface IUpdateUserInfoDisplay {

    /**
     * @param callBack told about the result, may be null
     */
    void display(AbstractBusinessDataCallBack callBack);
}
