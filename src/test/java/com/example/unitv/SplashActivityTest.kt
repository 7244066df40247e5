/*
 * Runs SplashActivity under Robolectric with a saved session, a cached channel list and one or two
 * local TestServers. Each test asserts which activity starts next and what is left in preferences
 * and the cache. logado writes the session into the UnitVPrefs file, points unitv.server at the
 * panel and caches a given number of channels. destino then builds the activity and runs the main
 * looper until an activity is started. The server named outro plays an alternative DNS that the
 * panel can list.
 */
package com.example.unitv

import android.content.Context
import android.os.Looper
import com.example.unitv.activities.SplashActivity
import com.example.unitv.models.LiveStream
import com.example.unitv.models.UserInfo
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.DnsChecker
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val server = TestServer()
    private val outro = TestServer()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)

    @After fun tearDown() { server.close(); outro.close() }

    private fun logado(base: String, canais: Int = 6, painel: String = server.url) {
        System.setProperty("unitv.server", painel)
        prefs.edit().putBoolean("isLoggedIn", true).putString("username", "ana")
            .putString("password", "123").putString("baseUrl", base).commit()
        CacheManager.saveStreams(app, List(canais) { LiveStream(it, "Canal $it", null, "1") })
    }

    /** Abre a SplashActivity e devolve o nome da tela para onde ela seguiu. */
    private fun destino(): String {
        val a = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var nome: String? = null
        // nextStartedActivity consumes the intent, so the name is kept in the captured variable as
        // soon as it is non-null.
        TestServer.esperar { nome = shadowOf(a).nextStartedActivity?.component?.shortClassName; nome != null }
        return nome!!.substringAfterLast('.')
    }

    @Test fun noSavedLoginGoesToLoginAfterTwoSeconds() {
        val a = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Without a session the move to login depends only on time: nothing is started at 1900 ms
        // of looper time, and LoginActivity is started by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(a).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("LoginActivity", shadowOf(a).nextStartedActivity.component!!.shortClassName.substringAfterLast('.'))
    }

    @Test fun activeSessionSwitchesToThePanelsFirstActiveDnsAndOpensMain() {
        // The panel lists a refused loopback port and then outro; only outro has an account, so it
        // must become the saved baseUrl.
        server.conta().on("/api/vodsids.php", """["http://127.0.0.1:1/","${outro.url}"]""")
        outro.conta()
        logado(server.url)
        assertEquals("MainActivity", destino())
        assertEquals(outro.url, prefs.getString("baseUrl", null))
        assertEquals("Active", prefs.getString("USER_STATUS", null))
    }

    @Test fun dnsCheckerKeepsTheSavedDnsWhenNoListedDnsIsActive() {
        server.on("/api/vodsids.php", """["${outro.url}"]""")
        outro.conta(status = "Disabled")
        logado("http://salva.example/")
        var resultado: String? = null
        // A null result maps to "nulo", so the wait still ends and the assertion reports it.
        DnsChecker.checkAndUpdateDns(prefs) { resultado = it ?: "nulo" }
        TestServer.esperar { resultado != null }
        assertEquals("http://salva.example/", resultado)
    }

    @Test fun expiredOrInactiveAccountLogsOutToLogin() {
        server.conta(exp = TestServer.PASSADO)
        logado(server.url)
        assertEquals("LoginActivity", destino())
        assertEquals("Sua assinatura expirou.", ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.getBoolean("isLoggedIn", false))
        assertNull(CacheManager.loadStreams(app))

        // logado runs again because the first pass logged out and cleared the cached streams.
        server.conta(status = "Disabled")
        logado(server.url)
        assertEquals("LoginActivity", destino())
        assertEquals("Sua conta foi desativada ou a sessão expirou.", ShadowToast.getTextOfLatestToast())
    }

    @Test fun fewerThanFiveCachedChannelsGoToError() {
        server.conta()
        // Four cached channels, below five, send a reachable, active account to the error screen.
        logado(server.url, canais = 4)
        assertEquals("ErrorActivity", destino())
    }

    @Test fun unreachableServerUsesAValidCacheOrLogsOut() {
        CacheManager.saveUserInfo(app, UserInfo("Active", TestServer.FUTURO))
        // The saved base and the panel both point at a refused port, so the outcome depends only
        // on the cached UserInfo expiry: a future date opens Main, and a past one logs out.
        logado("http://127.0.0.1:1/", painel = "http://127.0.0.1:1/")
        assertEquals("MainActivity", destino())

        CacheManager.saveUserInfo(app, UserInfo("Active", TestServer.PASSADO))
        assertEquals("LoginActivity", destino())
        assertFalse(prefs.getBoolean("isLoggedIn", false))
    }
}
