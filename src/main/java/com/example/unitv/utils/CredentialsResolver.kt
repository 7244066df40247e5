/*
 * Resolves a base URL, username and password by trying sources in a fixed order, returning the
 * first source where all three are non-blank, or null when none qualifies. Fragment arguments are
 * checked first, then activity extras, then the default preferences file, then a list of named
 * preference files in array order. In these steps each source counts only as a whole, so a base
 * from one source is never combined with a user from another. The last step builds the base from a
 * URL's scheme and authority and looks up user and password separately. Every returned base passes
 * through normalizeBase.
 */
package com.example.unitv.utils

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle

/**
 * Resolução robusta de credenciais:
 *  1) argumentos do fragmento
 *  2) extras da activity
 *  3) SharedPreferences padrão
 *  4) fallbacks de nomes de preferences
 *  5) parse da baseUrl a partir de streamIcon (ou similares)
 */
object CredentialsResolver {

    /**
     * Holds the resolved triple; baseUrl always ends with "/" because resolve normalizes it before
     * building the Result.
     */
    data class Result(
        val baseUrl: String,
        val username: String,
        val password: String
    )

    /**
     * Opens, in private mode, the file named after the package plus "_preferences", the name used
     * for the app's default preferences.
     */
    private fun defaultSP(context: Context) =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * Tries the keys in the given order and returns the first stored string that is not blank, or
     * null when no key exists or every match is blank; a blank value under an earlier key does not
     * hide a later one.
     */
    private fun SharedPreferences.firstNonBlank(vararg keys: String): String? =
        keys.firstNotNullOfOrNull { k -> getString(k, null)?.takeIf { it.isNotBlank() } }

    /** Primeiro valor não vazio do Bundle, na ordem das chaves informadas */
    private fun Bundle?.firstNonBlank(vararg keys: String): String? {
        // A null Bundle counts as having no keys, so resolve can pass absent arguments or extras
        // without checking them first.
        if (this == null) return null
        return keys.firstNotNullOfOrNull { k ->
            getString(k)?.takeIf { !it.isNullOrBlank() }
        }
    }

    private fun normalizeBase(base: String): String {
        var b = base.trim()
        // corta se vier com caminho de API
        val idx = b.indexOf("player_api.php", ignoreCase = true)
        // The match ignores case, and everything from the match onward, including any query
        // string, is dropped.
        if (idx >= 0) b = b.substring(0, idx)
        if (!b.endsWith("/")) b += "/"
        return b
    }

    fun resolve(
        context: Context,
        fragmentArgs: Bundle? = null,
        activityExtras: Bundle? = null,
        possibleBaseFromStreamIcon: String? = null
    ): Result? {
        // 1) Fragment args
        run {
            val base = fragmentArgs.firstNonBlank(
                "base_url","dns","portal_url","server","server_url","api_base","host","endpoint","domain"
            )
            val user = fragmentArgs.firstNonBlank(
                "username","user","user_name","login","uname","usuario"
            )
            val pass = fragmentArgs.firstNonBlank(
                "password","pass","pwd","senha","user_password","passw"
            )
            // All three must come from this same source; a partial match falls through to the next
            // source instead of returning.
            if (!base.isNullOrBlank() && !user.isNullOrBlank() && !pass.isNullOrBlank()) {
                return Result(normalizeBase(base), user, pass)
            }
        }

        // 2) Activity extras
        run {
            val base = activityExtras.firstNonBlank(
                "base_url","dns","portal_url","server","server_url","api_base","host","endpoint","domain"
            )
            val user = activityExtras.firstNonBlank(
                "username","user","user_name","login","uname","usuario"
            )
            val pass = activityExtras.firstNonBlank(
                "password","pass","pwd","senha","user_password","passw"
            )
            if (!base.isNullOrBlank() && !user.isNullOrBlank() && !pass.isNullOrBlank()) {
                return Result(normalizeBase(base), user, pass)
            }
        }

        // 3) SharedPreferences padrão
        run {
            val sp = defaultSP(context)
            val base = sp.firstNonBlank(
                "base_url","dns","portal_url","server","server_url","api_base","host","endpoint","domain"
            )
            val user = sp.firstNonBlank(
                "username","user","user_name","login","uname","usuario"
            )
            val pass = sp.firstNonBlank(
                "password","pass","pwd","senha","user_password","passw"
            )
            if (!base.isNullOrBlank() && !user.isNullOrBlank() && !pass.isNullOrBlank()) {
                return Result(normalizeBase(base), user, pass)
            }
        }

        // 4) Fallbacks de nomes de prefs
        run {
            // Files are tried in this order, and the first file holding all three values wins.
            val fileNames = arrayOf(
                "UnitVPrefs", "unitv_prefs", "login_prefs", "credentials", "settings",
                "app_prefs", "user_prefs", "App", "MDAPP", "UNITV"
            )
            // Unlike the other steps, this list also accepts the camel-case key "baseUrl", and
            // checks it first.
            val baseKeys = arrayOf("baseUrl", "base_url","dns","portal_url","server","server_url","api_base","host","endpoint","domain")
            val userKeys = arrayOf("username","user","user_name","login","uname","usuario")
            val passKeys = arrayOf("password","pass","pwd","senha","user_password","passw")

            for (f in fileNames) {
                // A name with no stored data yields an empty store, so its lookups just return
                // null and the loop moves on.
                val sp = context.getSharedPreferences(f, Context.MODE_PRIVATE)
                val base = sp.firstNonBlank(*baseKeys)
                val user = sp.firstNonBlank(*userKeys)
                val pass = sp.firstNonBlank(*passKeys)
                if (!base.isNullOrBlank() && !user.isNullOrBlank() && !pass.isNullOrBlank()) {
                    return Result(normalizeBase(base), user, pass)
                }
            }
        }

        // 5) Recuperar base a partir do streamIcon (quando possível)
        run {
            if (!possibleBaseFromStreamIcon.isNullOrBlank()) {
                val uri = runCatching { Uri.parse(possibleBaseFromStreamIcon) }.getOrNull()
                if (uri != null && !uri.scheme.isNullOrBlank() && !uri.authority.isNullOrBlank()) {
                    val base = "${uri.scheme}://${uri.authority}/"
                    val sp = defaultSP(context)
                    // User and password are looked up independently, the default file first and
                    // then the first named file with a non-blank value, so the two may come from
                    // different files.
                    val user = sp.firstNonBlank("username","user","user_name","login","uname","usuario")
                        ?: listOf("UnitVPrefs", "unitv_prefs","login_prefs","credentials","settings","app_prefs","user_prefs","App","MDAPP","UNITV")
                            .asSequence()
                            .mapNotNull { context.getSharedPreferences(it, Context.MODE_PRIVATE)
                                .firstNonBlank("username","user","user_name","login","uname","usuario") }
                            .firstOrNull()
                    val pass = sp.firstNonBlank("password","pass","pwd","senha","user_password","passw")
                        ?: listOf("UnitVPrefs", "unitv_prefs","login_prefs","credentials","settings","app_prefs","user_prefs","App","MDAPP","UNITV")
                            .asSequence()
                            .mapNotNull { context.getSharedPreferences(it, Context.MODE_PRIVATE)
                                .firstNonBlank("password","pass","pwd","senha","user_password","passw") }
                            .firstOrNull()
                    if (!user.isNullOrBlank() && !pass.isNullOrBlank()) {
                        return Result(normalizeBase(base), user, pass)
                    }
                }
            }
        }

        // Null means no source supplied all three values.
        return null
    }
}
