package com.evrirex.parentsmeeting.modules.livepublic.question.web;

public interface OnHttpCode {
}
