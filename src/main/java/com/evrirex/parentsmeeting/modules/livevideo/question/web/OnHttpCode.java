package com.evrirex.parentsmeeting.modules.livevideo.question.web;

public interface OnHttpCode {
}
