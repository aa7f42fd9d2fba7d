package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view;

public class ChatInteractBean {
}
