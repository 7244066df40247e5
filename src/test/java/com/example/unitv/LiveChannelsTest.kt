package com.example.unitv

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.activities.MainActivity
import com.example.unitv.models.LiveStream
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.CredentialsResolver
import com.example.unitv.utils.CredentialsResolver.Result
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveChannelsTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun prefs(nome: String) = app.getSharedPreferences(nome, Context.MODE_PRIVATE)
    private fun bundle(vararg chaves: Pair<String, String>) = Bundle().apply { chaves.forEach { putString(it.first, it.second) } }

    /** Abre a tela de canais com o login salvo em [base] e clica no canal 3. */
    private fun tocarCanal3(base: String): PlayerView {
        prefs("UnitVPrefs").edit().putString("baseUrl", base).putString("username", "ana").putString("password", "123").commit()
        CacheManager.saveStreams(app, List(5) { LiveStream(it + 1, "Canal ${it + 1}", null, "1") })
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.findViewById<View>(R.id.btnCanais).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val canais = a.findViewById<RecyclerView>(R.id.rvCanais)
        (0 until canais.childCount).map { canais.getChildAt(it) as TextView }.first { it.text == "Canal 3" }.performClick()
        return a.findViewById(R.id.playerView)
    }

    @Test fun channelClickPlaysItsLiveStream() {
        TestServer().use { server ->
            server.on("/live/ana/123/3.m3u8", TestServer.M3U8).on("/live/ana/123/seg0.aac", TestServer.ADTS)
            val view = tocarCanal3(server.url)
            TestServer.esperar { view.player?.playbackState == Player.STATE_READY }
            assertTrue(server.requests.contains("/live/ana/123/3.m3u8"))
        }
    }

    @Test fun unreachableChannelEndsInTheMaintenanceMessage() {
        tocarCanal3("http://127.0.0.1:1/")
        TestServer.esperar(60) { ShadowToast.getTextOfLatestToast() == "Falha ao reproduzir, Canal em manutenção." }
    }

    @Test fun channelSwitchedBeforeReadyFallsBackToTheNewChannelOnly() {
        val view = tocarCanal3("http://127.0.0.1:1/")
        val canais = view.rootView.findViewById<RecyclerView>(R.id.rvCanais)
        (0 until canais.childCount).map { canais.getChildAt(it) as TextView }.first { it.text == "Canal 4" }.performClick()
        TestServer.esperar(60) { ShadowToast.getTextOfLatestToast() == "Falha ao reproduzir, Canal em manutenção." }
        assertEquals("https://127.0.0.1:1/live/ana/123/4.m3u8", view.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test fun credentialsComeFromTheFirstCompleteSource() {
        val resolver = CredentialsResolver
        assertNull(resolver.resolve(app))

        prefs("UnitVPrefs").edit().putString("username", "ana").putString("password", "123").commit()
        assertEquals(Result("http://icons.example:8080/", "ana", "123"),
            resolver.resolve(app, null, null, "http://icons.example:8080/logo.png"))

        prefs("UnitVPrefs").edit().putString("baseUrl", "http://salva.example").commit()
        assertEquals(Result("http://salva.example/", "ana", "123"), resolver.resolve(app))

        val extras = bundle("server" to "http://extra.example/player_api.php", "login" to "bia", "senha" to "9")
        val parciais = bundle("base_url" to "http://arg.example/", "username" to "caio")
        assertEquals(Result("http://extra.example/", "bia", "9"), resolver.resolve(app, parciais, extras))

        val completos = bundle("dns" to "http://arg.example", "user" to "caio", "pwd" to " ", "pass" to "7")
        assertEquals(Result("http://arg.example/", "caio", "7"), resolver.resolve(app, completos, extras))
    }
}
