/*
 * Declares a type with no fields and no methods.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class FeedBackEntity {
}
