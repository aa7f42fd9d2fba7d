package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

// @gen
public class ActiveCertificateDialog {
}
