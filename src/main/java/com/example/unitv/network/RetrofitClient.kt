package com.example.unitv.network

import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/** Chamadas do player_api.php de um servidor (DNS). */
interface ApiService {
    @GET("player_api.php")
    suspend fun getUserInfo(@Query("username") username: String, @Query("password") password: String): Response<ResponseBody>

    @GET("player_api.php?action=get_live_categories")
    suspend fun getLiveCategories(@Query("username") username: String, @Query("password") password: String): Response<List<LiveCategory>>

    @GET("player_api.php?action=get_live_streams")
    suspend fun getLiveStreams(@Query("username") username: String, @Query("password") password: String): Response<List<LiveStream>>

    @GET("player_api.php?action=get_vod_categories")
    suspend fun getVodCategories(@Query("username") username: String, @Query("password") password: String): Response<List<VodCategory>>

    @GET("player_api.php?action=get_vod_streams")
    suspend fun getVodStreams(@Query("username") username: String, @Query("password") password: String): Response<List<VodStream>>

    @GET("player_api.php?action=get_series")
    suspend fun getSeries(@Query("username") username: String, @Query("password") password: String): Response<List<Series>>

    @GET("player_api.php?action=get_series_categories")
    suspend fun getSeriesCategories(@Query("username") username: String, @Query("password") password: String): Response<List<SeriesCategory>>
}

/** Lista de DNS publicada pelo painel. */
interface DnsApi {
    @GET("api/vodsids.php")
    suspend fun getDnsList(): Response<List<String>>
}

object RetrofitClient {
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    private var api: ApiService? = null

    private fun retrofit(url: String): Retrofit = Retrofit.Builder()
        .baseUrl(if (url.endsWith("/")) url else "$url/")
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /** Torna [url] a DNS atual, usada por [getApi]. */
    fun configureRetrofit(url: String) {
        api = getApiForUrl(url)
    }

    fun getApi(): ApiService = checkNotNull(api) { "Nenhuma DNS configurada" }

    fun getApiForUrl(url: String): ApiService = retrofit(url).create(ApiService::class.java)

    fun getDnsApi(url: String): DnsApi = retrofit(url).create(DnsApi::class.java)
}
