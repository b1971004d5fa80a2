package com.obdalin.mall.model

import java.io.Serializable

/**
 * 上传图片返回体
 */
class UploadImageBean: ResponseBean(), Serializable
