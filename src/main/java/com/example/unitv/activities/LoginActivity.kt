/*
 * Signs a user in against a list of servers fetched at runtime, using either typed credentials or
 * credentials generated by an automatic-test endpoint. fetchDnsAndLogin downloads the server list
 * and passes each entry in turn to tryLoginWithDns. That method checks the account, downloads the
 * catalog lists and, on success, stores them in CacheManager, AppStorage and shared preferences
 * before MainActivity opens. handleAutomaticTest first passes the DeviceTestManager checks, then
 * fetches a username and password, fills the fields and takes the same fetchDnsAndLogin path. All
 * work runs in lifecycleScope coroutines, and showLoading disables both buttons while an attempt
 * is in progress.
 */
package com.example.unitv.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.example.unitv.R
import com.example.unitv.databinding.ActivityLoginBinding
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.UserApiResponse
import com.example.unitv.network.RetrofitClient
import com.example.unitv.utils.AppStorage
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.DeviceTestManager
import com.google.gson.Gson
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    /**
     * Read on every access from the unitv.server system property, with a built-in default when it
     * is unset. The value serves as a Retrofit base and is also joined directly to
     * api/chatbot.php, so it needs a trailing slash.
     */
    val dnsListUrl: String get() = System.getProperty("unitv.server", "https://dns-list.example/")

    // --- FUNÇÃO CENTRALIZADA PARA APLICAR O ZOOM ---
    private fun aplicarZoomFocus(botao: View) {
        // Replaces any focus listener already set on the view, and the animation is reloaded on
        // every focus change.
        botao.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                val zoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in)
                view.startAnimation(zoomIn)
            } else {
                val zoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out)
                view.startAnimation(zoomOut)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // --- FULL-SCREEN IMERSIVO ---
        // 1. Esconde a barra de título do app
        supportActionBar?.hide()

        // 2. Esconde a barra de status e a barra de navegação
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )

        // 3. Adiciona a flag que esconde a barra de status
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // --- APLICAÇÃO DO ZOOM CENTRALIZADO ---
        aplicarZoomFocus(binding.btnEntrar)
        aplicarZoomFocus(binding.btnTesteAutomatico)

        // Exibe o GIF de loading no progressBar
        Glide.with(this)
            .asGif()
            .load(R.drawable.loader)
            .into(binding.progressBar)

        // Shown on screen exactly as DeviceTestManager returns it for this context.
        val deviceId = DeviceTestManager.getDeviceId(this)
        binding.txtDeviceId.text = "ID do dispositivo: $deviceId"

        binding.btnEntrar.setOnClickListener {
            val user = binding.edtUser.text.toString().trim()
            val pass = binding.edtPass.text.toString().trim()

            // Both fields are trimmed first, so input made only of spaces counts as empty and no
            // request is made.
            if (user.isNotEmpty() && pass.isNotEmpty()) {
                fetchDnsAndLogin(user, pass)
            } else {
                Toast.makeText(this, "Preencha usuário e senha", Toast.LENGTH_SHORT).show()
            }
        }

        // Inicia o teste automático
        binding.btnTesteAutomatico.setOnClickListener {
            // handleAutomaticTest is a suspend function, so it needs a coroutine, and
            // lifecycleScope cancels it if the activity is destroyed.
            lifecycleScope.launch {
                handleAutomaticTest()
            }
        }
    }

    private fun fetchDnsAndLogin(user: String, pass: String) {
        showLoading(true)
        updateStatus("Buscando servidores DNS...")

        lifecycleScope.launch {
            // Stays false unless a server accepts the login. The finally block reads it and leaves
            // the loader visible on success, since the activity is then finishing.
            val loginSuccess = AtomicBoolean(false)
            try {
                // A non-2xx response, a null body and an empty list all lead to the same error
                // message below.
                val apiResponse = RetrofitClient.getDnsApi(dnsListUrl).getDnsList()

                if (apiResponse.isSuccessful && apiResponse.body() != null && apiResponse.body()!!.isNotEmpty()) {
                    val dnsList = apiResponse.body()!!
                    updateStatus("Autenticando... Por favor, aguarde.")
                    for (dns in dnsList) {
                        // Otimização: interrompe o loop se o login já foi bem-sucedido
                        if (loginSuccess.get()) break

                        // Servers are tried one after another in list order, each attempt
                        // finishing before the next starts. The first one that returns true wins
                        // and the rest are skipped.
                        if (tryLoginWithDns(dns, user, pass)) {
                            // Se o login for bem-sucedido, o resto do processo é tratado
                            // dentro de tryLoginWithDns, então podemos parar o loop aqui.
                            loginSuccess.set(true)
                            updateStatus("Login realizado com sucesso!")
                            navigateToMain()
                            break
                        }
                    }
                    if (!loginSuccess.get()) {
                        showError("Falha ao autenticar. Verifique usuário, senha ou tente mais tarde.")
                    }
                } else {
                    showError("Nenhuma DNS válida encontrada ou falha ao buscar a lista.")
                }
            } catch (e: Exception) {
                // Cancellation has to propagate so lifecycleScope can stop this coroutine;
                // otherwise the error path would run after the scope was cancelled.
                if (e is CancellationException) throw e // MUITO IMPORTANTE
                e.printStackTrace()
                showError("Erro de conexão com o servidor de DNS.")
            } finally {
                // Garante que o loading seja escondido em qualquer cenário de erro
                if (!loginSuccess.get()) {
                    showLoading(false)
                }
            }
        }
    }

    /**
     * Runs on the main dispatcher from lifecycleScope, and only the HTTP request moves to IO.
     */
    private suspend fun handleAutomaticTest() {
        showLoading(true)
        updateStatus("Verificando permissão para teste automático...")

        if (!DeviceTestManager.canPerformTest(this@LoginActivity)) {
            showLoading(false)
            Toast.makeText(this@LoginActivity, "Você já fez o teste. Entre em contato com o suporte.", Toast.LENGTH_LONG).show()
            return
        }

        // Registration happens before any credentials are requested, and a false result is handled
        // like an already-used test.
        if (!DeviceTestManager.registerTest(this@LoginActivity)) {
            showLoading(false)
            Toast.makeText(this@LoginActivity, "Falha ao registrar teste. Ou você já fez o teste.", Toast.LENGTH_LONG).show()
            return
        }

        updateStatus("Gerando teste automático...")
        try {
            val response = withContext(Dispatchers.IO) {
                // A new client is built for each call, and its 60-second call timeout covers the
                // whole exchange, including reading the body.
                val client = OkHttpClient.Builder().callTimeout(60, TimeUnit.SECONDS).build()
                val request = Request.Builder().url("${dnsListUrl}api/chatbot.php").build()
                client.newCall(request).execute().use { httpResponse ->
                    if (httpResponse.isSuccessful) httpResponse.body?.string() else null
                }
            }

            // A failed status yields null and an empty body yields an empty string, and both stop
            // here.
            if (response.isNullOrEmpty()) {
                showLoading(false)
                showError("Falha ao obter informações do teste automático.")
                return
            }

            val jsonResponse = JSONObject(response)
            // getString throws JSONException when a key is missing, and the catch below turns that
            // into an error message.
            val user = jsonResponse.getString("username")
            val pass = jsonResponse.getString("password")

            binding.edtUser.setText(user)
            binding.edtPass.setText(pass)

            updateStatus("Autenticando teste automático...")

            // fetchDnsAndLogin launches its own coroutine and returns at once, so this function
            // ends while the login is still running. The loader stays visible because that call
            // shows it again.
            fetchDnsAndLogin(user, pass)

        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.printStackTrace()
            showLoading(false)
            showError("Erro ao gerar teste automático: ${e.message}")
        }
    }

    // Navega para a MainActivity e limpa a pilha para que o usuário não possa voltar para o login
    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        finish()
    }

    private fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        updateStatus(message) // Atualiza a mensagem de status na UI
    }

    /**
     * Disabling both buttons keeps a second login or test from starting while one is already
     * running.
     */
    private fun showLoading(isLoading: Boolean) {
        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.btnEntrar.isEnabled = !isLoading
        binding.btnTesteAutomatico.isEnabled = !isLoading
    }

    private suspend fun tryLoginWithDns(dnsUrl: String, user: String, pass: String): Boolean {
        try {
            val dnsApi = RetrofitClient.getApiForUrl(dnsUrl)
            val userInfoResponse = withContext(Dispatchers.IO) { dnsApi.getUserInfo(user, pass) }

            // A non-2xx status or null body means this server refuses the credentials, and the
            // caller then moves on to the next one.
            if (!userInfoResponse.isSuccessful || userInfoResponse.body() == null) return false

            // The body is read as text and parsed with Gson, so a malformed body throws and the
            // outer catch returns false.
            val responseBodyString = userInfoResponse.body()!!.string()
            val userApiResponse = Gson().fromJson(responseBodyString, UserApiResponse::class.java)
            val userInfo = userApiResponse.userInfo

            if (userInfo == null || !userInfo.status.equals("Active", ignoreCase = true)) return false

            // exp_date is in epoch seconds: 60 becomes 60,000 ms, which is already in the past, so
            // the login fails. A null exp_date skips the check.
            userInfo.exp_date?.let {
                if (Date(it * 1000L).before(Date())) return false
            }

            // A null body gives an empty list, but any thrown error abandons this server through
            // the outer catch.
            val categorias = dnsApi.getLiveCategories(user, pass).body() ?: emptyList()
            val canais = dnsApi.getLiveStreams(user, pass).body() ?: emptyList()
            val vodCategories = dnsApi.getVodCategories(user, pass).body() ?: emptyList()
            val vodStreams = dnsApi.getVodStreams(user, pass).body() ?: emptyList()
            val series = dnsApi.getSeries(user, pass).body() ?: emptyList()

            // Only a thrown error triggers the fallback, so a successful call with a null body
            // still yields an empty list.
            val seriesCategories = try {
                dnsApi.getSeriesCategories(user, pass).body() ?: emptyList()
            } catch (e: Exception) {
                // Sem categorias de séries da API: deduz a partir das próprias séries
                series.groupBy { it.categoryId }.map { (categoryId, items) ->
                    val name = items.firstOrNull()?.categoryName ?: "Categoria $categoryId"
                    // Each group has at least one item, so the "Categoria" label is used only when
                    // that item's name is null; for example, id 7 becomes "Categoria 7".
                    SeriesCategory(categoryId = categoryId, categoryName = name, parentId = -1)
                }.sortedBy { it.categoryName ?: it.categoryId }
            }

            // An active account with no channels, VOD streams or series still counts as a failure,
            // so the next server is tried.
            if (canais.isNotEmpty() || vodStreams.isNotEmpty() || series.isNotEmpty()) {
                // All stores run on IO, and configureRetrofit comes last so that later requests go
                // to the server that just succeeded.
                withContext(Dispatchers.IO) {
                    CacheManager.saveUserInfo(this@LoginActivity, userInfo)
                    CacheManager.saveCategories(this@LoginActivity, categorias)
                    CacheManager.saveStreams(this@LoginActivity, canais)
                    CacheManager.saveVodCategories(this@LoginActivity, vodCategories)
                    CacheManager.saveVodStreams(this@LoginActivity, vodStreams)
                    CacheManager.saveSeries(this@LoginActivity, series)
                    CacheManager.saveSeriesCategories(this@LoginActivity, seriesCategories)

                    AppStorage.userInfo = userInfo
                    AppStorage.categorias = categorias
                    AppStorage.canais = canais
                    AppStorage.vodCategories = vodCategories
                    AppStorage.vodStreams = vodStreams
                    AppStorage.series = series
                    AppStorage.seriesCategories = seriesCategories

                    // The server, credentials and login flag are written in one edit, and apply()
                    // queues the write asynchronously.
                    val prefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
                    prefs.edit().apply {
                        putString("baseUrl", dnsUrl)
                        putString("username", user)
                        putString("password", pass)
                        putBoolean("isLoggedIn", true)
                        apply()
                    }

                    RetrofitClient.configureRetrofit(dnsUrl)
                }
                return true
            }
            return false
        } catch (e: Exception) {
            // Rethrown for the same reason as in fetchDnsAndLogin, so cancellation is not reported
            // as a failed server.
            if (e is CancellationException) throw e
            return false
        }
    }

    private fun updateStatus(message: String) {
        // Atualiza a mensagem de status na tela
        binding.statusMessage.text = message
    }
}
