/*
 * Carries no fields or methods of its own.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

public class CourseSearchEntity {
}
