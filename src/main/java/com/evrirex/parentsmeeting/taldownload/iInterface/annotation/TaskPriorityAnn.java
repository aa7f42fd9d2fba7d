package com.evrirex.parentsmeeting.taldownload.iInterface.annotation;

public @interface TaskPriorityAnn {
}
