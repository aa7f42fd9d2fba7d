/*
 * Empty serializable class that declares no fields of its own.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import java.io.Serializable;

public class GradeBean implements Serializable {
}
