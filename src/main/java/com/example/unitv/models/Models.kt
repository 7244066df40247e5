package com.example.unitv.models

import com.google.gson.annotations.SerializedName

data class LiveCategory(
    @SerializedName("category_id") val categoryId: String,
    @SerializedName("category_name") val categoryName: String?,
    @SerializedName("parent_id") val parentId: Int = 0
)

data class LiveStream(
    @SerializedName("stream_id") val streamId: Int,
    val name: String?,
    @SerializedName("stream_icon") val streamIcon: String?,
    @SerializedName("category_id") val categoryId: String?
)

data class VodCategory(
    @SerializedName("category_id") val categoryId: String,
    @SerializedName("category_name") val categoryName: String,
    @SerializedName("parent_id") val parentId: Int
)

data class VodStream(
    @SerializedName("stream_id") val streamId: Int,
    val name: String?,
    @SerializedName("category_id") val categoryId: String?,
    val added: String?,
    @SerializedName("container_extension") val containerExtension: String?,
    @SerializedName("stream_icon") val streamIcon: String?,
    val rating: String?
)

data class SeriesCategory(
    @SerializedName("category_id") val categoryId: String,
    @SerializedName("category_name") val categoryName: String?,
    @SerializedName("parent_id") val parentId: Int
)

data class Series(
    @SerializedName("category_id") val categoryId: String,
    @SerializedName("category_name") val categoryName: String?
)

data class UserInfo(
    val status: String?,
    val exp_date: Long?
)

data class UserApiResponse(
    @SerializedName("user_info") val userInfo: UserInfo?
)
