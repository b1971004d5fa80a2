/*
 * Upgrade check response; data starts as an empty Data, so its fields read as empty strings until
 * filled.
 */
package com.obdalin.mall.model

import java.io.Serializable

/**
 * 检查升级返回体
 */
class CheckUpgradeBean: ResponseBean(), Serializable {
    var data = Data()

    class Data: Serializable {
        var is_upgrade = ""    // 1 有新版本
        var download_url = ""
        var introduction = ""
        var force_upgrade = ""    // 1 强制升级
    }
}
