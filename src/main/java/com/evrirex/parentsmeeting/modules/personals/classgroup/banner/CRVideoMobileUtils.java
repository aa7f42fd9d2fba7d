package com.evrirex.parentsmeeting.modules.personals.classgroup.banner;

// @gen
public class CRVideoMobileUtils {
}
