package com.obdalin.mall.utils

import org.json.JSONArray
import org.json.JSONObject

import java.security.MessageDigest

object SignUtils {
    /**
     * Returns a copy of the request with "sign": the MD5 (lower-case hex) of its key=value pairs,
     * sorted by key and joined with "&". List values and an earlier sign are left out.
     */
    @JvmStatic
    fun signJsonNotContainList(json: JSONObject): JSONObject {
        val text = json.keys().asSequence()
                .filter { it != "sign" && json.get(it) !is JSONArray }
                .sorted()
                .joinToString("&") { "$it=${json.get(it)}" }
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return JSONObject(json.toString()).put("sign", digest.joinToString("") { "%02x".format(it) })
    }
}
