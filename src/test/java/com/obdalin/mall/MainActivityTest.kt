/*
 * Robolectric tests of the main screen's two pages and their radio buttons, of the upgrade check
 * posted when it starts, and of the server-picking screen, all run against a Backend rule.
 */
package com.obdalin.mall

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v4.view.ViewPager
import android.widget.RadioButton
import android.widget.Spinner

import com.obdalin.mall.activity.MainActivity
import com.obdalin.mall.activity.SelectServerUrlActivity
import com.obdalin.mall.constant.NetConstantValue
import com.zhichunroad.android.zhaduier.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val backend = Backend()

    @Test
    fun pagesAndRadioButtonsKeepInStep() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        val pager = activity.findViewById<ViewPager>(R.id.vp_main)
        val mall = activity.findViewById<RadioButton>(R.id.rb_mall)
        val my = activity.findViewById<RadioButton>(R.id.rb_my)
        // There are two pages, the mall at 0 and my page at 1, and each is tied to its radio
        // button in both directions.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        my.performClick()
        assertEquals(1, pager.currentItem)
        // Setting the pager directly must check the matching button, the reverse of the click
        // above.
        pager.currentItem = 0
        assertTrue(mall.isChecked)
        pager.currentItem = 1
        assertTrue(my.isChecked)
    }

    @Test
    fun newerVersionShowsTheNoticeAndForcedOnesCannotBePutOff() {
        // With force_upgrade "1" the test expects no postpone button, and expects the dialog to
        // stay open after the update click.
        backend.on("api/check_upgrade", """{"code":0,"data":{"is_upgrade":"1","download_url":"http://localhost/a.apk",
            "introduction":"修复问题","force_upgrade":"1"}}""")
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        // The check request must carry version_code, which is 1 in this test setup.
        assertEquals(1, backend.json("api/check_upgrade").getInt("version_code"))
        waitUntil { shownAlert() != null }
        val dialog = shownAlert()!!
        assertEquals("修复问题", shadowOf(dialog).message)
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("http://localhost/a.apk", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun noNewerVersionShowsNothing() {
        // is_upgrade "0" must lead to no alert, even though the answer has a msg.
        backend.on("api/check_upgrade", """{"code":0,"msg":"已是最新版本","data":{"is_upgrade":"0"}}""")
        Robolectric.setupActivity(MainActivity::class.java)
        backend.body("api/check_upgrade")
        // body confirms the check went out, and settle runs its answer before the test asserts
        // that no alert appeared.
        settle()
        assertNull(shownAlert())
    }

    @Test
    fun pickingAServerSwitchesToItAndOpensTheMainScreen() {
        val activity = Robolectric.setupActivity(SelectServerUrlActivity::class.java)
        val spinner = activity.findViewById<Spinner>(R.id.sp_url)
        settle()
        // Only opening the picker must leave COMMONURI at the mock server's address.
        assertEquals(backend.server.url("/").toString(), NetConstantValue.COMMONURI)
        // Choosing the second entry must set COMMONURI to that entry's URL, start MainActivity and
        // finish the picker.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, spinner.selectedView, 1, 1)
        assertEquals("http://localhost:8361/", NetConstantValue.COMMONURI)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
