/*
 * Groups shared constants: the tutorial preferences file name, a list view type id, and three
 * playback sources. Each source has a display title, an integer id (0 file, 1 saved, 2 favorites)
 * and an icon path.
 */
package com.melledex.shared_utils

class Constants {
    companion object {
        const val TUTORIAL_PREFERENCES_FILE_NAME = "TUTORIAL_PREFERENCES_FILE_NAME"
        const val VIEW_TYPE_SYMBOL_OF_ALPHABET = 12345

        const val PLAYBACK_SOURCE_FAVORITES_TITLE = "Favorites"
        const val PLAYBACK_SOURCE_FILE_TITLE = "File"
        const val PLAYBACK_SOURCE_SAVED_TITLE = "Saved"

        const val PLAYBACK_SOURCE_FILE_ID = 0
        const val PLAYBACK_SOURCE_SAVED_ID = 1
        const val PLAYBACK_SOURCE_FAVORITES_ID = 2

        const val IMAGE_PATH_FILE = "file:///android_asset/playback_source_icon/ic_file.png"
        const val IMAGE_PATH_SAVED = "file:///android_asset/playback_source_icon/ic_saved.png"
        const val IMAGE_PATH_FAVORITES = "file:///android_asset/playback_source_icon/ic_favorites.png"

        //Delimiter for tokenized strings
        const val STRING_TOKENIZER_DELIM: String = "{"
    }
}
