/*
 * Loads the teacher highlight list over HTTP and exposes it through LiveData for observers.
 * getTeacherInfo starts the request in viewModelScope on the IO dispatcher. The callback then
 * either parses the response JSON into teacherWonderfulListInfo or sets it to null on failure or
 * error. getTabList only reads the value currently held, so it returns tabs only after a
 * successful load has filled it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evrirex.common.base.BaseApplication
import com.evrirex.common.http.HttpCallBack
import com.evrirex.common.http.ResponseEntity
import com.evrirex.common.util.GsonUtils
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.TeacherWonderfulListBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TeacherWonderfulViewModel: ViewModel() {
    private val httpManager = HomeHttpManager(BaseApplication.getContext())
    val teacherWonderfulListInfo by lazy {
        MutableLiveData<TeacherWonderfulListBean>()
    }

    fun getTeacherInfo(){
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
               httpManager.getTeacherWonderfulInfo(object :HttpCallBack(false){
                   override fun onPmSuccess(responseEntity: ResponseEntity?) {
                       // A null jsonObject turns into the text "null" through toString before it
                       // is parsed.
                       parserRsp(responseEntity?.jsonObject.toString())
                   }

                   override fun onPmFailure(error: Throwable?, msg: String?) {
                       super.onPmFailure(error, msg)
                       teacherWonderfulListInfo.value = null
                   }

                   override fun onPmError(responseEntity: ResponseEntity?) {
                       super.onPmError(responseEntity)
                       teacherWonderfulListInfo.value = null
                   }
               })
            }
        }
    }

    fun parserRsp(json:String){
        val bean = GsonUtils.fromJson(json,TeacherWonderfulListBean::class.java)
        teacherWonderfulListInfo.value = bean
    }

    /**
     * Returns one subject per teacher in list order, duplicates included. The list is empty if
     * nothing has been loaded yet or the value was cleared.
     */
    fun getTabList():List<String>{
        val teacherList = teacherWonderfulListInfo.value?.teacherList
        val tabs = arrayListOf<String>()
        teacherList?.forEach {
            tabs.add(it.subject)
        }
        return tabs
    }
}
