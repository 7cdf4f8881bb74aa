/*
 * A Gson-mapped whitelist entry pairing a URL with a selection flag.
 */
package com.vt.hibrowser.activity.home.model

import com.google.gson.annotations.SerializedName

data class WhitelistItem(
    @SerializedName("isSelected") var isSelected: Boolean = false,
    @SerializedName("url") var url: String = ""
)
