package com.evrirex.parentsmeeting.modules.livepublic.question.web;

public class WebInstertJs {
}
