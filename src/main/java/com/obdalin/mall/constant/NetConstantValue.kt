/*
 * Builds every endpoint URL by appending a fixed api path to COMMONURI at call time, so changing
 * COMMONURI redirects all later requests.
 */
package com.obdalin.mall.constant

/**
 * 接口地址。COMMONURI 默认是本机的服务端，调试页 SelectServerUrlActivity 可以切换
 */
object NetConstantValue {
    @JvmField
    var COMMONURI = "http://localhost:8360/"

    /**
     * Each getter concatenates the current base with its path, for example the base followed by
     * api/config here.
     */
    @JvmStatic fun getConfigUrl() = COMMONURI + "api/config"
    @JvmStatic fun loginUrl() = COMMONURI + "api/login"
    @JvmStatic fun registeUrl() = COMMONURI + "api/register"
    @JvmStatic fun changePwdUrl() = COMMONURI + "api/change_pwd"
    @JvmStatic fun checkUpgradeUrl() = COMMONURI + "api/check_upgrade"
    @JvmStatic fun appInitUrl() = COMMONURI + "api/app_init"
    @JvmStatic fun getHomeDataUrl() = COMMONURI + "api/home_data"
    @JvmStatic fun getWithdrawalsBillUrl() = COMMONURI + "api/withdrawals_bill"
    @JvmStatic fun getSelfInfoUrl() = COMMONURI + "api/self_info"
    @JvmStatic fun saveSelfInfoUrl() = COMMONURI + "api/save_self_info"
    @JvmStatic fun uploadImageUrl() = COMMONURI + "api/upload_image"
    @JvmStatic fun saveIdCardInformationUrl() = COMMONURI + "api/save_id_card"
    @JvmStatic fun refreshRepayStatusUrl() = COMMONURI + "api/refresh_repay_status"
}
