package com.example.unitv.utils

import android.content.Context
import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type
import java.util.Date

/** Guarda o usuário e o catálogo baixados no login em arquivos JSON do app. */
object CacheManager {
    private const val PREFIXO = "unitv_cache_"
    private val gson = Gson()

    private fun arquivo(context: Context, nome: String) = File(context.filesDir, "$PREFIXO$nome.json")

    private fun salvar(context: Context, nome: String, valor: Any) {
        arquivo(context, nome).writeText(gson.toJson(valor))
    }

    private fun <T> carregar(context: Context, nome: String, tipo: Type): T? {
        val f = arquivo(context, nome)
        if (!f.exists()) return null
        return try {
            gson.fromJson<T>(f.readText(), tipo)
        } catch (e: Exception) {
            null
        }
    }

    fun saveUserInfo(context: Context, userInfo: UserInfo) = salvar(context, "user_info", userInfo)
    fun saveCategories(context: Context, categorias: List<LiveCategory>) = salvar(context, "live_categories", categorias)
    fun saveStreams(context: Context, canais: List<LiveStream>) = salvar(context, "live_streams", canais)
    fun saveVodCategories(context: Context, categorias: List<VodCategory>) = salvar(context, "vod_categories", categorias)
    fun saveVodStreams(context: Context, filmes: List<VodStream>) = salvar(context, "vod_streams", filmes)
    fun saveSeries(context: Context, series: List<Series>) = salvar(context, "series", series)
    fun saveSeriesCategories(context: Context, categorias: List<SeriesCategory>) = salvar(context, "series_categories", categorias)

    fun loadUserInfo(context: Context): UserInfo? = carregar(context, "user_info", UserInfo::class.java)
    fun loadStreams(context: Context): List<LiveStream>? =
        carregar(context, "live_streams", object : TypeToken<List<LiveStream>>() {}.type)
    fun loadVodCategories(context: Context): List<VodCategory>? =
        carregar(context, "vod_categories", object : TypeToken<List<VodCategory>>() {}.type)
    fun loadVodStreams(context: Context): List<VodStream>? =
        carregar(context, "vod_streams", object : TypeToken<List<VodStream>>() {}.type)

    fun clearCache(context: Context) {
        context.filesDir.listFiles { f -> f.name.startsWith(PREFIXO) }?.forEach { it.delete() }
    }

    /** Usuário em cache ativo e dentro da validade (sem data de vencimento não expira). */
    fun hasValidUserCache(context: Context): Boolean {
        val info = loadUserInfo(context) ?: return false
        if (!"Active".equals(info.status, ignoreCase = true)) return false
        return info.exp_date?.let { Date(it * 1000L).after(Date()) } ?: true
    }
}
