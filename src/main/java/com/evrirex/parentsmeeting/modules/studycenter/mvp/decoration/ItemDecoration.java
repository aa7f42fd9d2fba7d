package com.evrirex.parentsmeeting.modules.studycenter.mvp.decoration;

public class ItemDecoration {
}
