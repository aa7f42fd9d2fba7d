package com.evrirex.parentsmeeting.modules.studycenter.business;

public class MaterialsBll {
}
