/*
 * Decides, while a loader animation plays, whether a launch opens the main screen, the login
 * screen or an error screen. onCreate reads the saved login and server address from the UnitVPrefs
 * preferences and checks the stored credentials against the saved address. If that check gets no
 * usable reply, it asks DnsChecker for an address and checks again there. Every outcome ends in a
 * navigate helper, which replaces the task with the target activity, or in
 * logoutAndNavigateToLogin, which wipes cache and preferences first. The shared handler holds
 * pending delayed navigations, and onDestroy drops them.
 */
package com.example.unitv.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.example.unitv.R
import com.example.unitv.models.UserApiResponse
import com.example.unitv.network.RetrofitClient
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.DnsChecker
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.Date
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before the coroutine starts. Every helper that touches it must run
     * after that point, or the lateinit access throws.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Bound to the main looper, so delayed navigation runs on the UI thread. onDestroy clears
     * every callback posted on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    // --- HELPERS ---

    private fun applyBaseUrl(newBaseUrl: String?) {
        // Switches the shared Retrofit client to the given address and saves it under baseUrl, so
        // the next launch starts from it. A null or blank address leaves both the client and the
        // stored value untouched.
        if (!newBaseUrl.isNullOrBlank()) {
            try {
                RetrofitClient.configureRetrofit(newBaseUrl)
            } catch (_: Exception) { }
            sharedPreferences.edit().putString("baseUrl", newBaseUrl).apply()
            Log.d("SplashCheck", "Base URL aplicada: $newBaseUrl")
        } else {
            Log.w("SplashCheck", "Base URL vazia; mantendo a atual.")
        }
    }

    /**
     * Clears the cache and every preference, including the stored credentials and isLoggedIn. The
     * next launch therefore takes the no-login path straight to LoginActivity.
     */
    private fun logoutAndNavigateToLogin() {
        Log.d("SplashCheck", "Limpando todos os dados do usuário e deslogando.")
        CacheManager.clearCache(this)
        sharedPreferences.edit().clear().apply()
        navigateToLoginAfterDelay()
    }

    /**
     * Starts ErrorActivity at once, with no delay, unlike the other two targets. NEW_TASK with
     * CLEAR_TASK removes this splash and anything below it, so Back does not return here.
     */
    private fun navigateToError() {
        val intent = Intent(this, ErrorActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        finish()
    }

    /**
     * Waits 2000 ms before opening LoginActivity. The runnable is posted on the handler, so it is
     * dropped if the activity is destroyed first.
     */
    private fun navigateToLoginAfterDelay() {
        handler.postDelayed({
            val intent = Intent(this, LoginActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        }, 2000)
    }

    /**
     * Works like the login helper but waits 5000 ms, keeping the loader visible longer before
     * MainActivity replaces the task.
     */
    private fun navigateToMainAfterDelay() {
        handler.postDelayed({
            val intent = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        }, 5000)
    }

    // --- LÓGICA PRINCIPAL ---

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        // Hides the status and navigation bars. IMMERSIVE_STICKY lets a swipe show them briefly
        // without leaving fullscreen.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_splash)

        val gifLoader: ImageView = findViewById(R.id.gifLoader)
        // Glide plays the animated loader drawable while the checks below run.
        Glide.with(this).asGif().load(R.drawable.loader).into(gifLoader)

        // Must be set before the coroutine reads it and before any helper runs.
        sharedPreferences = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)

        // lifecycleScope runs this block on the main thread and cancels it when the activity is
        // destroyed, so getUserInfo is called from this coroutine.
        lifecycleScope.launch {
            val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
            val storedUsername = sharedPreferences.getString("username", null)
            val storedPassword = sharedPreferences.getString("password", null)
            val currentBaseUrl = sharedPreferences.getString("baseUrl", null)

            // The remote check needs all three: the login flag and a non-empty username and
            // password. If any is missing, the user goes to login after 2000 ms without anything
            // being cleared.
            if (isLoggedIn && !storedUsername.isNullOrEmpty() && !storedPassword.isNullOrEmpty()) {
                // 0) Validar login/cache com DNS salvo se existir
                if (!currentBaseUrl.isNullOrBlank()) {
                    // First attempt, using the saved address. Only a successful reply with a body
                    // ends the coroutine here. An HTTP failure, a null body or any thrown
                    // exception, including a Gson parse error, falls through to the DnsChecker
                    // attempt below.
                    try {
                        Log.d("SplashCheck", "Tentando validar DNS salvo com as credenciais...")
                        applyBaseUrl(currentBaseUrl)
                        // The API is built for this exact URL rather than taken from whatever
                        // RetrofitClient currently holds.
                        val directApi = RetrofitClient.getApiForUrl(currentBaseUrl)
                        val directResponse = directApi.getUserInfo(storedUsername, storedPassword)

                        if (directResponse.isSuccessful) {
                            // use closes the response body once its string has been read.
                            directResponse.body()?.use { body ->
                                val jsonString = body.string()
                                val userApiResponse = Gson().fromJson(jsonString, UserApiResponse::class.java)
                                val userInfo = userApiResponse.userInfo

                                // The status is compared ignoring case, so "active" also passes. A
                                // missing userInfo or any other status logs the user out.
                                if (userInfo != null && "Active".equals(userInfo.status, ignoreCase = true)) {
                                    val expDateUnix = userInfo.exp_date
                                    // exp_date is in seconds and Date takes milliseconds, so 100
                                    // becomes 100000 ms. A null exp_date is stored as 0 and never
                                    // counts as expired.
                                    val expDateDate = expDateUnix?.let { Date(it * 1000) }
                                    val editor = sharedPreferences.edit()
                                    editor.putLong("EXP_DATE", expDateUnix ?: 0L)
                                    editor.putString("USER_STATUS", userInfo.status)
                                    editor.putBoolean("isLoggedIn", true)
                                    editor.putString("baseUrl", currentBaseUrl)
                                    editor.apply()
                                    CacheManager.saveUserInfo(this@SplashActivity, userInfo)

                                    // Expired means strictly before the current time. The values
                                    // above were already written, and logoutAndNavigateToLogin
                                    // then clears them.
                                    if (expDateDate != null && expDateDate.before(Date())) {
                                        Toast.makeText(this@SplashActivity, "Sua assinatura expirou.", Toast.LENGTH_LONG).show()
                                        logoutAndNavigateToLogin()
                                    } else {
                                        val cachedStreams = CacheManager.loadStreams(this@SplashActivity)
                                        // At least five cached streams are required. Four or
                                        // fewer, or none, sends the user to ErrorActivity even
                                        // though the login is valid.
                                        if (!cachedStreams.isNullOrEmpty() && cachedStreams.size >= 5) {
                                            // With a working saved address and enough streams,
                                            // DnsChecker is still asked for an address. Whatever
                                            // it returns, the finally block below leads to
                                            // MainActivity.
                                            DnsChecker.checkAndUpdateDns(sharedPreferences) { panelBaseUrl ->
                                                lifecycleScope.launch {
                                                    try {
                                                        // A null, blank or unchanged panel address skips
                                                        // validation and keeps the saved one.
                                                        if (!panelBaseUrl.isNullOrBlank() && panelBaseUrl != currentBaseUrl) {
                                                            // The client is switched before validation. Each
                                                            // failure path below calls applyBaseUrl with the
                                                            // saved address to switch it back.
                                                            applyBaseUrl(panelBaseUrl)
                                                            val panelApi = RetrofitClient.getApiForUrl(panelBaseUrl)
                                                            val panelResponse = panelApi.getUserInfo(storedUsername, storedPassword)
                                                            if (panelResponse.isSuccessful) {
                                                                panelResponse.body()?.use { panelBody ->
                                                                    val panelJson = panelBody.string()
                                                                    val panelUserResponse = Gson().fromJson(panelJson, UserApiResponse::class.java)
                                                                    val panelUserInfo = panelUserResponse.userInfo
                                                                    if (panelUserInfo != null && "Active".equals(panelUserInfo.status, ignoreCase = true)) {
                                                                        // Only the address and the login flag are updated
                                                                        // here. EXP_DATE and USER_STATUS keep the values
                                                                        // from the saved-address check.
                                                                        sharedPreferences.edit()
                                                                            .putString("baseUrl", panelBaseUrl)
                                                                            .putBoolean("isLoggedIn", true)
                                                                            .apply()
                                                                        CacheManager.saveUserInfo(this@SplashActivity, panelUserInfo)
                                                                        Log.d("SplashCheck", "Painel indicou nova DNS e credenciais válidas; atualizada para $panelBaseUrl")
                                                                    } else {
                                                                        Log.d("SplashCheck", "Nova DNS do painel não validou credenciais; mantendo a salva.")
                                                                        applyBaseUrl(currentBaseUrl)
                                                                    }
                                                                }
                                                            } else {
                                                                Log.d("SplashCheck", "Falha HTTP ao validar DNS do painel; mantendo a salva.")
                                                                applyBaseUrl(currentBaseUrl)
                                                            }
                                                        } else {
                                                            Log.d("SplashCheck", "Painel não trouxe DNS nova (ou é a mesma).")
                                                        }
                                                    } catch (e: Exception) {
                                                        Log.w("SplashCheck", "Erro ao validar DNS do painel: ${e.message}")
                                                        applyBaseUrl(currentBaseUrl)
                                                    } finally {
                                                        Log.d("SplashCheck", "DNS salvo (ou atualizado) ok. Indo para Main.")
                                                        // Runs on success, fallback and exception alike, so
                                                        // this branch always ends in MainActivity after 5000
                                                        // ms.
                                                        navigateToMainAfterDelay()
                                                    }
                                                }
                                            }
                                        } else {
                                            Log.d("SplashCheck", "Streams inválidas ou insuficientes - indo para ErrorActivity (DNS salvo válido).")
                                            navigateToError()
                                        }
                                    }
                                } else {
                                    Toast.makeText(this@SplashActivity, "Sua conta foi desativada ou a sessão expirou.", Toast.LENGTH_LONG).show()
                                    logoutAndNavigateToLogin()
                                }
                                // use is inline, so this returns from the whole launch block and
                                // skips the DnsChecker fallback. Each branch above has already
                                // navigated or, in the stream branch, handed navigation to the
                                // callback.
                                return@launch // navegação já tratada acima
                            } ?: run {
                                // A null body is treated like an HTTP failure and falls through to
                                // the fallback.
                                Log.d("SplashCheck", "Corpo nulo ao validar DNS salva; tentando DnsChecker.")
                            }
                        } else {
                            Log.d("SplashCheck", "Falha HTTP ao validar DNS salva; tentando DnsChecker.")
                        }
                    } catch (e: Exception) {
                        Log.d("SplashCheck", "Erro ao validar DNS salva: ${e.message}. Vai tentar DnsChecker.")
                        // segue para DnsChecker como plano B
                    }
                } else {
                    Log.d("SplashCheck", "Sem DNS salva. Vai tentar DnsChecker.")
                }

                // 1) Obter DNS válida via DnsChecker (plano B)
                DnsChecker.checkAndUpdateDns(sharedPreferences) { newBaseUrl ->
                    lifecycleScope.launch {
                        // Second attempt, reached when there is no saved address or the first
                        // attempt gave no usable reply. Exceptions from any step in this block go
                        // to the catch at the end.
                        try {
                            Log.d("SplashCheck", "Verificando status do usuário no servidor: $storedUsername")

                            // Aplica a DNS retornada e usa API correspondente
                            applyBaseUrl(newBaseUrl)
                            // newBaseUrl may be null or blank. In that case applyBaseUrl keeps the
                            // current address, and the default API from RetrofitClient.getApi is
                            // used.
                            val api = if (!newBaseUrl.isNullOrBlank()) {
                                RetrofitClient.getApiForUrl(newBaseUrl)
                            } else {
                                RetrofitClient.getApi()
                            }

                            val response = api.getUserInfo(storedUsername, storedPassword)

                            if (response.isSuccessful) {
                                response.body()?.use { responseBody ->
                                    val jsonString = responseBody.string()
                                    // Only a JSON syntax error is handled here, as an invalid
                                    // session that logs the user out. Any other exception goes to
                                    // the outer catch.
                                    val userApiResponse = try {
                                        Gson().fromJson(jsonString, UserApiResponse::class.java)
                                    } catch (e: JsonSyntaxException) {
                                        Log.d("SplashCheck", "Resposta inválida do servidor. Deslogando.")
                                        Toast.makeText(this@SplashActivity, "Sessão inválida. Faça o login novamente.", Toast.LENGTH_SHORT).show()
                                        logoutAndNavigateToLogin()
                                        // Leaves the whole launch block, so nothing after the
                                        // parse runs.
                                        return@launch
                                    }

                                    val userInfo = userApiResponse.userInfo

                                    if (userInfo != null && "Active".equals(userInfo.status, ignoreCase = true)) {
                                        val expDateUnix = userInfo.exp_date
                                        val expDateDate = expDateUnix?.let { Date(it * 1000) }

                                        sharedPreferences.edit().apply {
                                            putLong("EXP_DATE", expDateUnix ?: 0L)
                                            putString("USER_STATUS", userInfo.status)
                                            putBoolean("isLoggedIn", true)
                                            // Stores the new address only when one was returned,
                                            // so a blank result keeps the previous baseUrl.
                                            if (!newBaseUrl.isNullOrBlank()) putString("baseUrl", newBaseUrl)
                                            apply()
                                        }

                                        CacheManager.saveUserInfo(this@SplashActivity, userInfo)

                                        if (expDateDate != null && expDateDate.before(Date())) {
                                            Toast.makeText(this@SplashActivity, "Sua assinatura expirou.", Toast.LENGTH_LONG).show()
                                            logoutAndNavigateToLogin()
                                        } else {
                                            val cachedStreams = CacheManager.loadStreams(this@SplashActivity)
                                            // Same rule as the first attempt: at least five cached
                                            // streams are needed for MainActivity.
                                            if (!cachedStreams.isNullOrEmpty() && cachedStreams.size >= 5) {
                                                Log.d("SplashCheck", "Login válido e streams ok. Navegando para MainActivity.")
                                                navigateToMainAfterDelay()
                                            } else {
                                                Log.d("SplashCheck", "Streams inválidas ou insuficientes - indo para ErrorActivity")
                                                navigateToError()
                                            }
                                        }
                                    } else {
                                        Toast.makeText(this@SplashActivity, "Sua conta foi desativada ou a sessão expirou.", Toast.LENGTH_LONG).show()
                                        logoutAndNavigateToLogin()
                                    }
                                } ?: run {
                                    // Unlike the first attempt, a null body here has no further
                                    // fallback and goes to ErrorActivity.
                                    Log.d("SplashCheck", "Corpo da resposta nulo.")
                                    navigateToError()
                                }
                            } else {
                                // An HTTP failure here goes to ErrorActivity rather than logging
                                // out, so the stored credentials and cache are kept.
                                Log.d("SplashCheck", "Falha ao verificar sessão. Indo para ErrorActivity.")
                                navigateToError()
                            }
                        } catch (e: Exception) {
                            // Any exception thrown in the second attempt lands here. The session
                            // is kept only if CacheManager reports a valid user cache and at least
                            // five streams are cached.
                            Log.e("SplashCheck", "Erro de conexão: ${e.message}. Tentando usar cache.")
                            Toast.makeText(this@SplashActivity, "Problema ao conectar com o servidor. Usando dados em cache.", Toast.LENGTH_LONG).show()

                            if (CacheManager.hasValidUserCache(this@SplashActivity)) {
                                val cachedStreams = CacheManager.loadStreams(this@SplashActivity)
                                if (!cachedStreams.isNullOrEmpty() && cachedStreams.size >= 5) {
                                    Log.d("SplashCheck", "Cache válido e streams ok - navegando para MainActivity")
                                    navigateToMainAfterDelay()
                                } else {
                                    Log.d("SplashCheck", "Cache válido mas streams inválidas - indo para ErrorActivity")
                                    navigateToError()
                                }
                            } else {
                                Log.d("SplashCheck", "Nenhum cache válido encontrado. Deslogando.")
                                // With no valid user cache, there is nothing to fall back on, so
                                // all stored data is wiped and login follows after 2000 ms.
                                logoutAndNavigateToLogin()
                            }
                        }
                    }
                }
            } else {
                // Nothing is cleared on this path, so partial data such as a stored baseUrl stays
                // for the next login.
                Log.d("SplashCheck", "Nenhum login salvo. Navegando para LoginActivity.")
                navigateToLoginAfterDelay()
            }
        }
    }

    override fun onDestroy() {
        // Passing null removes every pending runnable and message, so a delayed navigation cannot
        // start an activity after this one is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
