/*
 * Holds the base URLs for the API and its assets, in remote and local variants, mapped from
 * snake_case JSON keys.
 */
package com.fennovo.app.data.model

import com.google.gson.annotations.SerializedName

data class ApiMeta(
    @SerializedName("base_url") val baseUrl: String = "",
    @SerializedName("asset_base_url") val assetBaseUrl: String = "",
    @SerializedName("local_base_url") val localBaseUrl: String = "",
    @SerializedName("local_asset_base_url") val localAssetBaseUrl: String = ""
)
