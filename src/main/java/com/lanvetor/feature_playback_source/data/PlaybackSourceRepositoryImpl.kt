/*
 * Loads the content list and restores which items were checked. DTOs from LocalDataSource are
 * mapped to entities, then every index saved in SharedPref marks that entity checked.
 * saveClickedPositions writes the indices of checked entities back in the same delimited format.
 * Reads and writes share that single preference string.
 */
package com.lanvetor.feature_playback_source.data

import com.lanvetor.feature_playback_source.data.mapper.ContentMapper
import com.lanvetor.feature_playback_source.domain.entity.ContentEntity
import com.lanvetor.feature_playback_source.domain.repository.PlaybackSourceRepository
import com.melledex.shared_utils.Constants
import java.util.StringTokenizer

class PlaybackSourceRepositoryImpl(
    private val dataSource: LocalDataSource,
    private val mapper: ContentMapper,
    private val sharedPref: SharedPref
) : PlaybackSourceRepository {

    override fun getContent(): List<ContentEntity> {
        val listOfContentDto = dataSource.getContent()
        // The checked flag is set on these entities in place after mapping.
        val listOfContentEntity: List<ContentEntity> = listOfContentDto.map { mapper.convert(it) }.toMutableList()

        // Saved indices refer to positions in the asset's list order. They only match while that
        // order is unchanged; a position past the list's end is skipped.
        val listOfClickedPositions = getListOfClickedPositions()
        for (i in listOfClickedPositions.indices) {
            listOfContentEntity.getOrNull(listOfClickedPositions[i])?.checked = true
        }

        return listOfContentEntity
    }

    // Positions are stored as indices, each followed by "{"
    private fun getListOfClickedPositions(): MutableList<Int> {

        val selectedPositions: String = sharedPref.getSelectedPositions()
        val tokenizer = StringTokenizer(selectedPositions, Constants.STRING_TOKENIZER_DELIM)
        val list = mutableListOf<Int>()

        // At most 51 tokens are read. Reading stops at the first missing or non-integer token:
        // with delimiter D, "0D3DxD5D" yields [0, 3], and an empty string yields an empty list.
        // Reaching the normal end also goes through the catch and prints a trace.
        for (i in 0..50) {
            try {
                val token = tokenizer.nextToken()
                list.add(token.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                break
            }
        }
        return list
    }

    override fun saveClickedPositions(listOfContent: List<ContentEntity>) {
        val stringBuilder = StringBuilder()
        // Indices come from the list passed in. With items 1 and 4 checked, the string is "1D4D"
        // for delimiter D. This matches getContent only if the full list is passed in asset order.
        for (i in listOfContent.indices) {
            if (listOfContent[i].checked) {
                stringBuilder.append(i).append(Constants.STRING_TOKENIZER_DELIM)
            }
        }
        sharedPref.setSelectedPositions(stringBuilder.toString())
    }

}
