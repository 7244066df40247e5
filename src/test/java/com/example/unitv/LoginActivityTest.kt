package com.example.unitv

import android.content.Context
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.example.unitv.activities.LoginActivity
import com.example.unitv.activities.MainActivity
import com.example.unitv.utils.CacheManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val server = TestServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before fun setUp() { System.setProperty("unitv.server", server.url) }
    @After fun tearDown() = server.close()

    private fun abrir() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    private fun LoginActivity.texto(id: Int) = findViewById<TextView>(id).text.toString()
    private fun LoginActivity.entrar(user: String, pass: String) {
        findViewById<EditText>(R.id.edtUser).setText(user)
        findViewById<EditText>(R.id.edtPass).setText(pass)
        findViewById<Button>(R.id.btnEntrar).performClick()
    }
    private fun LoginActivity.abriuMain() =
        shadowOf(this).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name

    @Test fun loginSkipsDeadDnsCachesCatalogAndOpensMain() {
        server.conta().on("/api/vodsids.php", """["http://127.0.0.1:1/","${server.url}"]""")
        val a = abrir()
        a.entrar("ana", "123")
        TestServer.esperar { a.abriuMain() }

        val prefs = app.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        assertEquals(server.url, prefs.getString("baseUrl", null))
        assertEquals("ana", prefs.getString("username", null))
        assertTrue(prefs.getBoolean("isLoggedIn", false))
        assertEquals(6, CacheManager.loadStreams(app)!!.size)
        assertEquals(4, CacheManager.loadVodStreams(app)!!.size)
        assertTrue(server.requests.any { it.contains("action=get_vod_streams") && it.contains("username=ana&password=123") })
    }
}
