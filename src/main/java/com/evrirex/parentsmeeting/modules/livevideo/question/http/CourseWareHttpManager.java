/*
 * A class with no members and no state.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.http;

public class CourseWareHttpManager {
}
