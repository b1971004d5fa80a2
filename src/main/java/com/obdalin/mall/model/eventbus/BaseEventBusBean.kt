/*
 * Starts with the constructor's action, and addMsg appends to msgs in insertion order.
 */
package com.obdalin.mall.model.eventbus

/**
 * EventBus 事件：一个事件可带多个 action，按加入顺序处理
 */
class BaseEventBusBean(action: String) {
    val msgs = arrayListOf(action)

    fun addMsg(action: String) {
        msgs.add(action)
    }
}
