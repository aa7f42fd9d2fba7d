package com.evrirex.parentsmeeting.modules.personals.dialog.tasks;

// @gen
public class GuildReviewTask {
}
