/*
 * An empty class: it declares no fields or methods, so an instance carries no data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.entity;

public class FeedBackEntity {
}
