package com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.business;

public interface NbH5PagerAction {
}
