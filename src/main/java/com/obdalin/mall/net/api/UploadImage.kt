/*
 * Posts an image upload through NetBase.post as a multipart form. Every key of the given JSON
 * object becomes a text part, and the image file follows as a part. NetBase.parsed turns the raw
 * answer into an UploadImageBean before the callback receives it.
 */
package com.obdalin.mall.net.api

import android.content.Context

import com.obdalin.mall.constant.NetConstantValue
import com.obdalin.mall.model.UploadImageBean
import com.obdalin.mall.net.base.BaseNetCallBack
import com.obdalin.mall.net.base.NetBase

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import java.io.File

/**
 * 上传图片：已签名的字段和图片文件一起以 multipart 提交
 */
class UploadImage(context: Context?): NetBase(context) {
    fun uploadImage(jsonObject: JSONObject, filePath: String, isShowDialog: Boolean, callBack: BaseNetCallBack<UploadImageBean>) {
        val file = File(filePath)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        jsonObject.keys().forEach { body.addFormDataPart(it, jsonObject.getString(it)) }
        // The part is named "file" and typed image/jpeg, and its filename is the file's own name
        // taken from filePath.
        body.addFormDataPart("file", file.name, RequestBody.create(MediaType.get("image/jpeg"), file))
        post(NetConstantValue.uploadImageUrl(), body.build(), null, isShowDialog, parsed(UploadImageBean::class.java, callBack))
    }
}
