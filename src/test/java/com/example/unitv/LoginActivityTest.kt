/*
 * Drives LoginActivity under Robolectric against a local TestServer and checks what each outcome
 * leaves behind: saved preferences, the cached catalog, toasts, the status text, button states and
 * which requests reached the server. The extension helpers fill both fields and click Entrar, read
 * a TextView by id, or check whether MainActivity was the next activity started. Login work
 * finishes off the main thread, so each test calls TestServer.esperar to run the main looper until
 * the expected state appears, and only then asserts.
 */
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
    /**
     * JUnit builds a fresh instance for each test, so every test gets its own server, port and
     * empty request log.
     */
    private val server = TestServer()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Set before any activity is built; the tests expect the panel calls, such as
     * /api/vodsids.php, to reach this server.
     */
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
        // The first listed DNS is a loopback port expected to refuse connections, and the saved
        // baseUrl must end up as the second entry, the test server.
        server.conta().on("/api/vodsids.php", """["http://127.0.0.1:1/","${server.url}"]""")
        val a = abrir()
        a.entrar("ana", "123")
        TestServer.esperar { a.abriuMain() }

        val prefs = app.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        assertEquals(server.url, prefs.getString("baseUrl", null))
        assertEquals("ana", prefs.getString("username", null))
        assertTrue(prefs.getBoolean("isLoggedIn", false))
        // Six channels and four films match the defaults of TestServer.conta and the FILMES list.
        assertEquals(6, CacheManager.loadStreams(app)!!.size)
        assertEquals(4, CacheManager.loadVodStreams(app)!!.size)
        assertTrue(server.requests.any { it.contains("action=get_vod_streams") && it.contains("username=ana&password=123") })
    }

    @Test fun emptyFieldsAskForBothAndCallNothing() {
        // A blank password counts as empty: the toast appears and not even the DNS list is
        // requested.
        abrir().entrar("ana", " ")
        assertEquals("Preencha usuário e senha", ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests.isEmpty())
    }

    @Test fun refusedLoginsShowTheMessageAndFreeTheButtons() {
        server.conta(exp = TestServer.PASSADO).on("/api/vodsids.php", """["${server.url}"]""")
        val a = abrir()
        a.entrar("ana", "123")
        val falha = "Falha ao autenticar. Verifique usuário, senha ou tente mais tarde."
        TestServer.esperar { a.texto(R.id.statusMessage) == falha }
        assertTrue(a.findViewById<Button>(R.id.btnEntrar).isEnabled)
        // No catalog action was requested once the account was refused.
        assertTrue(server.requests.none { it.contains("action=") })

        // Replacing the route on the same server and activity exercises the second failure path,
        // after which the automatic-test button is enabled again.
        server.on("/api/vodsids.php", "[]")
        a.entrar("ana", "123")
        TestServer.esperar { a.texto(R.id.statusMessage) == "Nenhuma DNS válida encontrada ou falha ao buscar a lista." }
        assertTrue(a.findViewById<Button>(R.id.btnTesteAutomatico).isEnabled)
    }

    @Test fun automaticTestRegistersTheDeviceAndLogsInWithTheChatbotAccount() {
        // The on-screen device id comes from ANDROID_ID, and the registry lists only another
        // device, so the test may proceed.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "tv42")
        server.conta().on("/api/vodsids.php", """["${server.url}"]""")
            .on("/api/json/registro_testes.json", """[{"device_id":"outro"}]""")
        server.on("/api/registrar_teste.php", """{"success":true}""")
        server.on("/api/chatbot.php", """{"username":"teste1","password":"t1"}""")
        val a = abrir()
        assertEquals("ID do dispositivo: tv42", a.texto(R.id.txtDeviceId))
        a.findViewById<Button>(R.id.btnTesteAutomatico).performClick()
        TestServer.esperar { a.abriuMain() }
        assertEquals("teste1", a.texto(R.id.edtUser))
        // This is an exact match, so the registration call carries no query string.
        assertTrue(server.requests.contains("/api/registrar_teste.php"))
    }

    /**
     * Three refusals in turn on one server, each in a new activity; livre requires Entrar enabled
     * and the progress bar gone.
     */
    @Test fun automaticTestRefusalsAndChatbotFailureLeaveTheScreenFree() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "tv42")
        fun tentar(): LoginActivity = abrir().also { it.findViewById<Button>(R.id.btnTesteAutomatico).performClick() }
        fun LoginActivity.livre() = findViewById<Button>(R.id.btnEntrar).isEnabled &&
            findViewById<View>(R.id.progressBar).visibility == View.GONE

        server.on("/api/json/registro_testes.json", """[{"device_id":"tv42"}]""")
        var a = tentar()
        TestServer.esperar { ShadowToast.getTextOfLatestToast() == "Você já fez o teste. Entre em contato com o suporte." }
        assertTrue(a.livre())

        server.on("/api/json/registro_testes.json", "[]")
        server.on("/api/registrar_teste.php", """{"alreadyExists":true}""")
        a = tentar()
        TestServer.esperar { ShadowToast.getTextOfLatestToast() == "Falha ao registrar teste. Ou você já fez o teste." }
        assertTrue(a.livre())
        assertTrue(server.requests.none { it.contains("chatbot") })

        // An empty object lets registration pass, so the failure comes from the chatbot answering
        // 500 with an empty body.
        server.on("/api/registrar_teste.php", "{}")
        server.on("/api/chatbot.php", "", 500)
        a = tentar()
        TestServer.esperar { a.texto(R.id.statusMessage) == "Falha ao obter informações do teste automático." }
        assertTrue(a.livre())
    }
}
