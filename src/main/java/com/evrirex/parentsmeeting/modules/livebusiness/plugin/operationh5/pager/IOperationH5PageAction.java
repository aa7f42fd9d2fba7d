package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.pager;

/**
 * The operation H5 plugin's name for {@link com.evrirex.parentsmeeting.modules.livepublic.operationh5.IOperationH5PageAction},
 * the actions that the operation H5 page asks of the room.
 */
public interface IOperationH5PageAction extends com.evrirex.parentsmeeting.modules.livepublic.operationh5.IOperationH5PageAction {
}
