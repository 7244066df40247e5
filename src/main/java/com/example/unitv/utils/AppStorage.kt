package com.example.unitv.utils

import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodStream

/** Dados da sessão atual em memória, preenchidos no login. */
object AppStorage {
    var userInfo: UserInfo? = null
    var categorias: List<LiveCategory> = emptyList()
    var canais: List<LiveStream> = emptyList()
    var vodCategories: List<VodCategory> = emptyList()
    var vodStreams: List<VodStream> = emptyList()
    var series: List<Series> = emptyList()
    var seriesCategories: List<SeriesCategory> = emptyList()
}
