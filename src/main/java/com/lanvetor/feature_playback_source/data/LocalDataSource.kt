/*
 * Reads a JSON asset and parses it with Gson into a list of ContentDto. A failed read is turned
 * into an empty string rather than an exception.
 */
package com.lanvetor.feature_playback_source.data

import android.content.res.AssetManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanvetor.feature_playback_source.data.dto.ContentDto
import com.lanvetor.feature_playback_source.utils.PlaybackSourceConstants

class LocalDataSource(private val assetManager: AssetManager) {

    fun getContent(): List<ContentDto> {
        val json: String = getJsonFromAssets(assetManager, PlaybackSourceConstants.CONTENT_FILE_NAME)
        // The TypeToken subclass keeps the generic List<ContentDto> type, which erasure would
        // otherwise lose.
        val listType = object : TypeToken<List<ContentDto>>() {}.type
        val gson = Gson()
        return gson.fromJson(json, listType)
    }

    private fun getJsonFromAssets(
        context: AssetManager,
        fileName: String
    ): String {
        val jsonString: String
        try {
            val inputStream = context.open(fileName)
            // The buffer is sized from available() and filled by a single read call.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            jsonString = String(buffer, charset("UTF-8"))
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        return jsonString
    }

}
