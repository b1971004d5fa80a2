package com.obdalin.mall

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.baidu.ocr.ui.camera.CameraActivity
import com.obdalin.mall.activity.SelectAddressActivity
import com.obdalin.mall.activity.SelectContactsActivity
import com.obdalin.mall.activity.SelfInfoActivity
import com.obdalin.mall.db.DatabaseHelper
import com.obdalin.mall.model.eventbus.BaseEventBusBean
import com.obdalin.mall.view.MyEditText
import com.zhichunroad.android.zhaduier.R

import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File

@RunWith(RobolectricTestRunner::class)
class SelfInfoActivityTest {
    @get:Rule
    val backend = Backend()

    /**
     * canChange becomes is_can_change, and alert_msg is the text the screen toasts when editing is
     * locked; an empty name and idNum give a profile without a card, which leaves the scan row
     * usable.
     */
    private fun selfInfo(canChange: String, name: String = "李小明", idNum: String = "110105199003071239", qq: String = "10001") =
            backend.on("api/self_info", """{"code":0,"data":{"user_name":"$name","id_card_num":"$idNum","qq_num":"$qq",
                "user_big_address":"北京市-北京市-东城区","user_address":"建国路1号","company_name":"某公司","company_phone":"01012345678",
                "company_big_address":"北京市-北京市-海淀区","company_address":"中关村","is_can_change":"$canChange","alert_msg":"资料审核中"}}""")

    /**
     * The load request is read from the backend and settle runs before the activity is returned,
     * so callers assert on a screen that has received its self_info answer.
     */
    private fun start(): SelfInfoActivity {
        val activity = Robolectric.setupActivity(SelfInfoActivity::class.java)
        backend.body("api/self_info")
        settle()
        return activity
    }

    private fun SelfInfoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun SelfInfoActivity.field(id: Int) = findViewById<MyEditText>(id)

    /** What a picker returns, as the picker itself ends. */
    private fun pick(screen: Class<out Activity>, vararg positions: Int): Intent {
        val picker = Robolectric.setupActivity(screen)
        // Each position is clicked in turn, for the address picker province, then city, then
        // district, and the picker must have finished itself after the last click.
        positions.forEach { picker.findViewById<ListView>(R.id.lv_list).performItemClick(null, it, 0) }
        assertTrue(picker.isFinishing)
        return shadowOf(picker).resultIntent
    }

    @Test
    fun loadMasksNameAndIdNumberAndFillsTheFields() {
        selfInfo("1")
        val activity = start()
        // The name keeps all but its first character, which is shown as one star; the 18-digit ID
        // keeps its first six and last four digits with six stars between, so 110105199003071239
        // becomes 110105******1239.
        assertEquals("*小明", activity.text(R.id.tv_real_name))
        assertEquals("110105******1239", activity.text(R.id.tv_id_card_num))
        assertEquals("10001", activity.field(R.id.et_qq_num).getEditTextString())
        assertEquals("北京市-北京市-海淀区", activity.text(R.id.tv_company_big_address))
        // With a name and ID number on file the scan row is disabled, which is why the scan tests
        // load empty ones.
        assertFalse(activity.findViewById<View>(R.id.ll_scan_idcard).isEnabled)
        // The refresh_self_info event makes the screen load again, which shows up as a second
        // self_info request.
        EventBus.getDefault().post(BaseEventBusBean("refresh_self_info"))
        waitUntil { backend.count("api/self_info") == 2 }
    }

    @Test
    fun saveChecksTheFieldsThenSaves() {
        selfInfo("0")
        val locked = start()
        // With is_can_change set to 0, confirm only toasts alert_msg.
        locked.findViewById<View>(R.id.bt_confirm).performClick()
        assertEquals("资料审核中", ShadowToast.getTextOfLatestToast())
        // This answer has no name fields and a null user_big_address, and confirm reports it as
        // incomplete.
        backend.on("api/self_info", """{"code":0,"data":{"user_big_address":null,"qq_num":"10001","user_address":"a","company_name":"b","company_phone":"c",
            "company_big_address":"d","company_address":"e","is_can_change":"1"}}""")
        start().findViewById<View>(R.id.bt_confirm).performClick()
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast())
        selfInfo("1", qq = "1234")
        val activity = start()
        activity.findViewById<View>(R.id.bt_confirm).performClick()
        assertEquals("qq号码格式错误", ShadowToast.getTextOfLatestToast())
        // An empty company name now takes precedence over the bad QQ number, so completeness is
        // checked before the QQ format.
        activity.field(R.id.et_company_name).setText("")
        activity.findViewById<View>(R.id.bt_confirm).performClick()
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast())
        activity.field(R.id.et_company_name).setText("新公司")
        activity.field(R.id.et_qq_num).setText("12345678901")
        // Records what is posted on EventBus, so the test can check that saving posts exactly
        // refresh_verify_center.
        val actions = LoginActivityTest.Actions()
        EventBus.getDefault().register(actions)
        activity.findViewById<View>(R.id.bt_confirm).performClick()
        // The saved body holds the edited company name and the unchanged user_big_address from the
        // load.
        val saved = backend.json("api/save_self_info")
        assertEquals("新公司", saved.getString("company_name"))
        assertEquals("北京市-北京市-东城区", saved.getString("user_big_address"))
        waitUntil { activity.isFinishing }
        assertEquals("个人信息保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("refresh_verify_center"), actions.actions)
    }

    @Test
    fun pickedAddressesAndContactFillTheScreen() {
        selfInfo("1")
        val activity = start()
        activity.findViewById<View>(R.id.rl_self_addresst).performClick()
        assertEquals(SelectAddressActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Request code 16 returns the user's address and 17 the company's; in each pick, position
        // 1 of the provinces is 广东省, as the database test shows.
        activity.onActivityResult(16, 1, pick(SelectAddressActivity::class.java, 1, 1, 0))
        assertEquals("广东省-深圳市-南山区", activity.text(R.id.tv_self_big_address))
        activity.onActivityResult(17, 1, pick(SelectAddressActivity::class.java, 2, 0, 1))
        assertEquals("浙江省-杭州市-余杭区", activity.text(R.id.tv_company_big_address))

        // With WRITE_CONTACTS granted, tapping the third child of the company name field opens
        // SelectContactsActivity for request code 111.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS)
        activity.field(R.id.et_company_name).getChildAt(2).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SelectContactsActivity::class.java.name, request.intent.component!!.className)
        // The picked phone +86 138-0013 8000 is stored as 13800138000, with the country code,
        // spaces and dashes dropped, and the name goes into the company name field.
        shadowOf(activity).receiveResult(request.intent, 111, Intent().putExtra("name", "王五").putExtra("phone", "+86 138-0013 8000"))
        assertEquals("王五", activity.field(R.id.et_company_name).getEditTextString())
        assertEquals("13800138000", activity.field(R.id.et_company_phone).getEditTextString())
    }

    /** Shows the stand-in camera a card side, lets it take the picture, and hands its result back. */
    private fun shoot(activity: SelfInfoActivity, fields: String) {
        val request = shadowOf(activity).nextStartedActivityForResult
        val side = request.intent.getStringExtra(CameraActivity.KEY_CONTENT_TYPE)
        val scene = File(activity.filesDir, "camera").apply { mkdirs() }
        File(scene, "$side.jpg").outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        File(scene, "$side.jpg.txt").writeText(fields)
        // Building the camera with the same intent runs its onCreate, which copies both files to
        // the requested output path and finishes; its result is then delivered under the original
        // request.
        val camera = Robolectric.buildActivity(CameraActivity::class.java, request.intent).create().get()
        shadowOf(activity).receiveResult(request.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
    }

    @Test
    fun scanRecognisesBothSidesUploadsThemAndSavesTheCard() {
        selfInfo("1", name = "", idNum = "")
        // A qualified value of 0 makes the screen toast the reason and finish after the card is
        // saved.
        backend.on("api/save_id_card", """{"code":0,"data":{"qualified":"0","reason":"身份证已过期"}}""")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = start()
        activity.findViewById<View>(R.id.ll_scan_idcard).performClick()
        // The popup's bt_i_known button has to be pressed before the camera starts.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.bt_i_known).performClick()
        shoot(activity, "name=张三\ngender=男\nid_number=110105199003071239\n")
        assertTrue(backend.body("api/upload_image").contains("name=\"type\"\r\nContent-Length: 2\r\n\r\n20"))
        // After the front upload the screen asks for the back side, so the test waits for that
        // camera request.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        shoot(activity, "issue_authority=北京市公安局\nexpiry_date=2010.01.01-2020.01.01\n")
        waitUntil { backend.count("api/upload_image") == 2 }
        // The saved card combines the name and ID number from the front with the expiry_date from
        // the back as valid_period.
        val card = backend.json("api/save_id_card")
        assertEquals("张三", card.getString("real_name"))
        assertEquals("110105199003071239", card.getString("id_num"))
        assertEquals("2010.01.01-2020.01.01", card.getString("valid_period"))
        waitUntil { activity.isFinishing }
        assertEquals("身份证已过期", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailedRecognitionOrUploadIsToldAndTheRowStaysForARescan() {
        selfInfo("1", name = "", idNum = "")
        backend.on("api/upload_image", """{"code":1,"msg":"上传失败"}""")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = start()
        val row = activity.findViewById<View>(R.id.ll_scan_idcard)
        row.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.bt_i_known).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("识别身份证失败", ShadowToast.getTextOfLatestToast())
        row.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.bt_i_known).performClick()
        // Recognition now succeeds, but the failing upload answer is toasted and the row stays
        // enabled for another try.
        shoot(activity, "name=张三\n")
        waitUntil { ShadowToast.getTextOfLatestToast() == "上传身份证正面失败" }
        assertTrue(row.isEnabled)
    }

    @Test
    fun provincesAreEveryRowOfAddressDb() {
        // getProvince leaves address.db under databases and returns its provinces in row order,
        // each with its id.
        val provinces = DatabaseHelper(RuntimeEnvironment.getApplication()).getProvince()
        assertTrue(File(RuntimeEnvironment.getApplication().filesDir, "databases/address.db").isFile)
        assertEquals(listOf("北京市", "广东省", "浙江省"), provinces.map { it.province_name })
        assertEquals("440000", provinces[1].province_id)
    }
}
