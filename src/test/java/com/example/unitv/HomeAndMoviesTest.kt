package com.example.unitv

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.activities.MainActivity
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.fragments.CanaisFragment
import com.example.unitv.fragments.FilmesFragment
import com.example.unitv.fragments.Top10Fragment
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream
import com.example.unitv.utils.CacheManager
import com.google.gson.Gson
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class HomeAndMoviesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        app.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).edit()
            .putString("username", "ana").putString("password", "123").commit()
        CacheManager.saveUserInfo(app, UserInfo("Active", 1_893_499_200))
        CacheManager.saveVodCategories(app, listOf(VodCategory("10", "Ação", 0), VodCategory("20", "Drama", 0)))
        CacheManager.saveVodStreams(app, Gson().fromJson(TestServer.FILMES, Array<VodStream>::class.java).toList())
    }

    private fun abrirMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { andar() }
    private fun andar() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    private fun RecyclerView.itens() = (0 until childCount).map { getChildAt(it) }
    private fun View.texto(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.texto(id: Int) = window.decorView.texto(id)
    private fun RecyclerView.titulos() = itens().map { it.texto(R.id.tvTitle) }
    private fun RecyclerView.clicar(texto: String) {
        itens().first { ((it as? TextView) ?: it.findViewById(R.id.tvTitle)).text == texto }.performClick()
        andar()
    }
    private fun MainActivity.fragmento() = supportFragmentManager.findFragmentById(R.id.fragment_container)
    private fun MainActivity.abriu() = shadowOf(this).nextStartedActivity

    @Test fun homeShowsTheAccountAndSwitchesScreens() {
        val a = abrirMain()
        assertEquals("Usuário: ana", a.texto(R.id.txtUsuarioLogado))
        assertEquals("Vencimento: 01/01/2030", a.texto(R.id.txtVencimento))
        assertTrue(a.texto(R.id.txtHoraAtual).matches(Regex("\\d\\d:\\d\\d")))
        assertTrue(a.fragmento() is FilmesFragment)

        a.findViewById<View>(R.id.btnTop10).performClick(); andar()
        assertTrue(a.fragmento() is Top10Fragment)
        val top = a.findViewById<RecyclerView>(R.id.rvTop10)
        assertEquals(listOf("Fuga", "Saudade", "Resgate", "Noite Adulto XXX"), top.titulos())
        assertEquals(listOf("1", "2", "3", "4"), top.itens().map { it.texto(R.id.tvRankNumber) })
        assertEquals("Fuga", a.texto(R.id.tvHeroTitle))
        top.clicar("Fuga")
        assertEquals(2, a.abriu().getIntExtra("extra_vod_id", 0))

        a.findViewById<View>(R.id.btnCanais).performClick(); andar()
        assertTrue(a.fragmento() is CanaisFragment)
    }

    @Test fun moviesFilterByCategoryFavouritesAndRecent() {
        val a = abrirMain()
        val categorias = a.findViewById<RecyclerView>(R.id.rvCategorias)
        val filmes = a.findViewById<RecyclerView>(R.id.rvFilmes)
        assertEquals(listOf("Resgate", "Fuga"), filmes.titulos())

        filmes.itens()[1].performLongClick()
        assertEquals("Adicionado aos favoritos", ShadowToast.getTextOfLatestToast())
        categorias.clicar("Favoritos")
        assertEquals(listOf("Fuga"), filmes.titulos())

        categorias.clicar("Recentes Lancados")
        assertEquals(listOf("Saudade", "Fuga", "Noite Adulto XXX"), filmes.titulos())
        categorias.clicar("Drama")
        assertEquals(listOf("Saudade", "Noite Adulto XXX"), filmes.titulos())
        filmes.clicar("Saudade")
        assertEquals("mkv", a.abriu().getStringExtra("extra_vod_ext"))
    }

    @Test fun adultMovieOpensOnlyWithTheRightPin() {
        val a = abrirMain()
        a.findViewById<RecyclerView>(R.id.rvCategorias).clicar("Drama")
        fun digitar(pin: String) {
            a.findViewById<RecyclerView>(R.id.rvFilmes).clicar("Noite Adulto XXX")
            val dialogo = ShadowDialog.getLatestDialog() as AlertDialog
            fun acharCampo(v: View): EditText? = v as? EditText
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { acharCampo(g.getChildAt(it)) } }
            acharCampo(dialogo.window!!.decorView)!!.setText(pin)
            dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); andar()
        }
        digitar("1234")
        assertNull(a.abriu())
        digitar("0000")
        assertEquals(4, a.abriu().getIntExtra("extra_vod_id", 0))
    }

    @Test fun moviePlayerPlaysTheMovieOfTheSavedLogin() {
        TestServer().use { server ->
            server.on("/movie/ana/123/2.mp4", TestServer.ADTS)
            app.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE).edit().putString("baseUrl", server.url).commit()
            val intent = Intent(app, VodPlayerActivity::class.java).putExtra("extra_vod_name", "Fuga")
                .putExtra("extra_vod_id", 2).putExtra("extra_vod_ext", "mp4")
            val a = Robolectric.buildActivity(VodPlayerActivity::class.java, intent).setup().get()
            assertEquals("Fuga", a.findViewById<TextView>(R.id.txtTitulo).text.toString())
            val player = a.findViewById<PlayerView>(R.id.playerView).player!!
            TestServer.esperar { player.playbackState == Player.STATE_READY }
            assertTrue(server.requests.contains("/movie/ana/123/2.mp4"))
        }
    }
}
