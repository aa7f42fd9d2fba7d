package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle;

public class Entity {
}
