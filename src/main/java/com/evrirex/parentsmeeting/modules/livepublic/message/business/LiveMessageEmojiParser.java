package com.evrirex.parentsmeeting.modules.livepublic.message.business;

public class LiveMessageEmojiParser {
}
