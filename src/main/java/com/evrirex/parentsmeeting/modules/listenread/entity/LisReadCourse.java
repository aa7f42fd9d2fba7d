package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;

// manual
/** A suggested course: its picture and the page that sells it. */
public class LisReadCourse implements Serializable {
    public String img;
    public String url;
}
