/*
 * Runs on a background IO coroutine: it fetches a JSON array of base URLs from the panel endpoint,
 * then tries each in order with the stored username and password. The first URL whose account
 * status is Active is saved under "baseUrl" and passed to onResult. If the panel fails, no URL
 * validates, or an exception escapes, onResult gets the previously saved "baseUrl" instead. If
 * credentials are missing, it gets null. onResult is invoked on the IO thread.
 */
package com.example.unitv.utils

import android.content.SharedPreferences
import android.util.Log
import com.example.unitv.models.UserApiResponse
import com.example.unitv.network.RetrofitClient
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request

object DnsChecker {
    /**
     * This getter is evaluated on every access, so the "unitv.server" property is read per call.
     * The path is appended directly, so the property value must end with a slash.
     */
    private val PANEL_URL get() = System.getProperty("unitv.server", "https://panel.example/") + "api/vodsids.php"

    fun checkAndUpdateDns(sharedPreferences: SharedPreferences, onResult: (String?) -> Unit) {
        // Each call creates a new scope that is not kept, so calls cannot be cancelled and
        // concurrent calls may both write "baseUrl".
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Faz a chamada ao painel remoto
                val request = Request.Builder().url(PANEL_URL).build()
                val response = RetrofitClient.okHttpClient.newCall(request).execute()

                if (!response.isSuccessful) {
                    Log.e("DnsChecker", "Erro painel: ${response.code}")
                    response.close()
                    // Fallback: mantém a DNS atual
                    onResult(sharedPreferences.getString("baseUrl", null))
                    return@launch
                }

                val json = response.body?.string()
                // An empty or "null" body makes fromJson return null, so toList throws and the
                // outer catch falls back to the saved URL.
                val remoteDnsList = Gson().fromJson(json, Array<String>::class.java).toList()

                val username = sharedPreferences.getString("username", null)
                val password = sharedPreferences.getString("password", null)
                // Credentials are checked only after the panel request. When they are missing, the
                // result is null rather than the saved URL.
                if (username.isNullOrBlank() || password.isNullOrBlank()) {
                    Log.e("DnsChecker", "Credenciais ausentes")
                    onResult(null)
                    return@launch
                }

                // Varre a lista remota até encontrar uma válida/ativa
                for (baseUrl in remoteDnsList) {
                    // A per-URL catch lets one unreachable or malformed server be skipped without
                    // aborting the remaining candidates.
                    try {
                        val api = RetrofitClient.getApiForUrl(baseUrl)
                        val resp = api.getUserInfo(username, password)
                        if (resp.isSuccessful) {
                            resp.body()?.use { responseBody ->
                                val body = responseBody.string()
                                val info = Gson().fromJson(body, UserApiResponse::class.java).userInfo
                                // The comparison ignores case, so "active" or "ACTIVE" also
                                // qualify.
                                if (info != null && info.status.equals("Active", ignoreCase = true)) {
                                    Log.i("DnsChecker", "DNS válida encontrada: $baseUrl")
                                    // apply persists the value asynchronously, but later reads of
                                    // the same preferences already see the new value.
                                    sharedPreferences.edit().putString("baseUrl", baseUrl).apply()
                                    onResult(baseUrl)
                                    return@launch
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.w("DnsChecker", "Erro testando $baseUrl: ${e.message}")
                    }
                }

                // fallback final: mantém a baseUrl atual
                Log.w("DnsChecker", "Nenhuma DNS válida, mantendo salva")
                onResult(sharedPreferences.getString("baseUrl", null))

            } catch (e: Exception) {
                Log.e("DnsChecker", "Falha geral: ${e.message}")
                // Fallback em caso de falha total
                onResult(sharedPreferences.getString("baseUrl", null))
            }
        }
    }
}
