package com.evrirex.parentsmeeting.modules.livevideo.camera;

/**
 * The camera's size and mode choices: the photo wall's
 * {@link com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils.CameraParamUtil}, one for the app.
 */
public class CameraParamUtil {

    public static com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils.CameraParamUtil getInstance() {
        return com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils.CameraParamUtil.getInstance();
    }
}
