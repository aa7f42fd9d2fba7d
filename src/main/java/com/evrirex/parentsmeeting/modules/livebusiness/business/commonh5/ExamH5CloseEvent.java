/*
 * Empty class with no members; an instance carries only its type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

public class ExamH5CloseEvent {
}
