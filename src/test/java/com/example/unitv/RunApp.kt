package com.example.unitv

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.example.unitv.activities.LoginActivity
import com.example.unitv.activities.SplashActivity
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Not part of the test run (surefire excludes it): the README's start command. Launches
 * SplashActivity under Robolectric as Android would, follows each started activity and prints every
 * screen it reaches (activity, visible texts) and each toast. With -Dunitv.user and -Dunitv.pass it
 * types them on the login screen and presses Entrar. -Dunitv.seconds sets how long it runs (40).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class RunApp {
    private fun textos(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { textos(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    @Test fun run() {
        val user = System.getProperty("unitv.user")
        val pass = System.getProperty("unitv.pass")
        val fim = System.currentTimeMillis() + (System.getProperty("unitv.seconds") ?: "40").toLong() * 1000
        var tela: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var mostrado = emptyList<String>()
        var toasts = 0
        var digitou = false
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount()
                println("   [toast] ${ShadowToast.getTextOfLatestToast()}")
            }
            val atual = listOf(tela.javaClass.simpleName) + textos(tela.window.decorView)
            if (atual != mostrado) {
                mostrado = atual
                println("== ${atual.first()}: ${atual.drop(1).joinToString(" | ")}")
            }
            val proxima = shadowOf(tela).nextStartedActivity
            if (proxima != null) {
                @Suppress("UNCHECKED_CAST")
                val classe = Class.forName(proxima.component!!.className) as Class<Activity>
                tela = Robolectric.buildActivity(classe, proxima).setup().get()
            } else if (tela is LoginActivity && !digitou && user != null && pass != null) {
                digitou = true
                tela.findViewById<EditText>(R.id.edtUser).setText(user)
                tela.findViewById<EditText>(R.id.edtPass).setText(pass)
                tela.findViewById<View>(R.id.btnEntrar).performClick()
            }
        }
    }
}
