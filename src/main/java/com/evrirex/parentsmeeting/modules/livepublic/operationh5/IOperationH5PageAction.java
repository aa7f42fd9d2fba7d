package com.evrirex.parentsmeeting.modules.livepublic.operationh5;

public interface IOperationH5PageAction {
}
