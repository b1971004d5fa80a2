package com.obdalin.mall.net.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

import com.obdalin.mall.utils.GsonUtil
import com.obdalin.mall.utils.MemoryAddressUtils
import com.obdalin.mall.utils.SignUtils
import com.obdalin.mall.utils.ToastUtil
import com.obdalin.mall.utils.ViewUtil

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

import java.io.IOException

/**
 * POSTs to the mall's back end on OkHttp's worker thread and answers on the main thread. An answer
 * whose code is 0 goes to onSuccess; any other code shows its msg and goes to onFailure with
 * ERROR_SERVER; no answer, or one that is not JSON or does not parse, goes to onFailure with
 * ERROR_NET.
 */
open class NetBase(private val context: Context?) {

    fun getDataFromServerByPost(url: String, json: JSONObject, view: View?, isShowDialog: Boolean, callBack: CallBack) {
        post(url, RequestBody.create(JSON, json.toString()), view, isShowDialog, callBack)
    }

    /**
     * The view is disabled while the request runs; the loading dialog, when asked for, is closed
     * when the answer comes.
     */
    protected fun post(url: String, body: RequestBody, view: View?, isShowDialog: Boolean, callBack: CallBack) {
        view?.isEnabled = false
        if (isShowDialog && context != null) {
            ViewUtil.createLoadingDialog(context, context.getString(MemoryAddressUtils.loading()), true)
        }
        client.newCall(Request.Builder().url(url).post(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                answer { callBack.onFailure(e.toString(), ERROR_NET, -1) }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.use { it.body()?.string() ?: "" }
                val json = try { JSONObject(result) } catch (e: Exception) { null }
                answer {
                    when {
                        json == null -> callBack.onFailure(result, ERROR_NET, response.code())
                        json.optInt("code", -1) == 0 -> callBack.onSuccess(result, url)
                        else -> {
                            ToastUtil.showToast(context, json.optString("msg"))
                            callBack.onFailure(result, ERROR_SERVER, json.optInt("code", -1))
                        }
                    }
                }
            }

            private fun answer(handOn: () -> Unit) = mainHandler.post {
                if (isShowDialog) ViewUtil.dismissLoadingDialog()
                view?.isEnabled = true
                handOn()
            }
        })
    }

    /**
     * Signs the request, posts it and hands the answer, parsed into clazz, to the callback.
     */
    protected fun <T> request(url: String, json: JSONObject, view: View?, isShowDialog: Boolean,
                              clazz: Class<T>, callBack: BaseNetCallBack<T>) {
        try {
            getDataFromServerByPost(url, SignUtils.signJsonNotContainList(json), view, isShowDialog, parsed(clazz, callBack))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun <T> parsed(clazz: Class<T>, callBack: BaseNetCallBack<T>) = object : CallBack {
        override fun onSuccess(result: String?, url: String?) {
            try {
                callBack.onSuccess(GsonUtil.json2bean(result, clazz))
            } catch (e: Exception) {
                e.printStackTrace()
                callBack.onFailure(result ?: "", ERROR_NET, -1)
            }
        }

        override fun onFailure(result: String?, errorType: Int, errorCode: Int) {
            callBack.onFailure(result ?: "", errorType, errorCode)
        }
    }

    companion object {
        const val ERROR_SERVER = 1
        const val ERROR_NET = 2
        private val JSON = MediaType.get("application/json; charset=utf-8")
        private val client = OkHttpClient()
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
