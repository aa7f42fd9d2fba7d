package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.input;

public class EmojiFilter {
}
