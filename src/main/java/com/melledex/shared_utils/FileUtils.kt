/*
 * Copies a bundled asset to a file path and builds absolute paths for new .wav audio files inside
 * the app's private files directory.
 */
package com.melledex.shared_utils

import android.content.Context
import android.content.res.AssetManager
import android.util.Log

import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random

/**
 * The receiver string is the asset path. It streams 1 KB at a time until read returns -1, and any
 * exception is only logged, so the caller gets no failure signal.
 */
fun String.copyTo(outputFileName: String, assetManager: AssetManager) {
    try {
        val inputStream = assetManager.open(this)
        val outputStream = FileOutputStream(outputFileName)
        val buffer = ByteArray(1024)
        while (true) {
            val length = inputStream.read(buffer)
            if (length == -1) {
                break
            }
            outputStream.write(buffer, 0, length)
        }
        inputStream.close()
        outputStream.flush()
        outputStream.close()
    } catch (e : Exception) {
        Log.e("tag", e.message.toString())
    }
}

fun getFileUrl(context: Context) : String {
    val root = context.filesDir
    // Each call produces a new name, so callers should call it once per recording and keep the
    // result.
    return root.absolutePath + "/" + getAudioFileName(".wav")
}

private fun getAudioFileName(extension: String) : String {
    val c = Calendar.getInstance()
    val date = c.time
    // hh is the 12-hour clock with no AM/PM marker. A name looks like AUDIO-03-07-09 followed by a
    // random number from 0 to 99999999 and the extension.
    val sdf = SimpleDateFormat("hh-mm-ss")
    val random = Random().nextInt(100000000)
    return "AUDIO-" + sdf.format(date) + random + extension
}
