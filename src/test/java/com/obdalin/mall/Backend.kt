package com.obdalin.mall

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Looper

import com.obdalin.mall.constant.NetConstantValue

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The back end of a test: a MockWebServer that COMMONURI points at, answering each path with the
 * JSON a test gave it (code 0 and empty data otherwise), and keeping the requests it got.
 */
class Backend : ExternalResource() {
    val server = MockWebServer()
    private val answers = HashMap<String, String>()
    val requests = ArrayList<Pair<String, String>>()

    override fun before() {
        // Each test gets a new default EventBus, so no screen of an earlier test hears its events.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.removePrefix("/")
                synchronized(requests) { requests.add(Pair(path, request.body.readUtf8())) }
                return MockResponse().setBody(answers[path] ?: """{"code":0,"msg":"","data":{}}""")
            }
        }
        server.start()
        NetConstantValue.COMMONURI = server.url("/").toString()
    }

    override fun after() = server.shutdown()

    fun on(path: String, json: String) {
        answers[path] = json
    }

    /** The last body posted to the path, once it has come. */
    fun body(path: String): String {
        waitUntil { synchronized(requests) { requests.any { it.first == path } } }
        return synchronized(requests) { requests.last { it.first == path }.second }
    }

    fun json(path: String) = JSONObject(body(path))

    fun count(path: String) = synchronized(requests) { requests.count { it.first == path } }
}

/** Runs the main looper until the condition holds, as the app's answers arrive from other threads. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(5)
    }
}

/** Lets every request already sent be answered, then runs what the answers posted. */
fun settle() {
    Thread.sleep(150)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The last alert dialog shown, other than the loading dialog. */
fun shownAlert() = ShadowDialog.getShownDialogs().lastOrNull { it is AlertDialog && it !is ProgressDialog } as AlertDialog?
