package com.obdalin.mall.model

import java.io.Serializable

/**
 * 检查升级时没有新版本的返回体
 */
class CheckNoUpdateBean: ResponseBean(), Serializable
