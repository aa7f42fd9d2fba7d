/*
 * LiveData holding StatusData pairs of value and change code. postChange uses postValue, which may
 * be called from any thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel;

import androidx.lifecycle.MutableLiveData;

public class StateChatStatusData<T> extends MutableLiveData<StatusData<T>> {

	public void postChange(T data, int code) {
		super.postValue(new StatusData<>(data, code));
	}
}
