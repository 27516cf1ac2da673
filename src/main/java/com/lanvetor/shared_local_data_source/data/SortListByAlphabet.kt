/*
 * Turns an already sorted list into a sectioned one: a header row goes before each run of sounds
 * whose sortField starts with the same character, and each sound's id is set to its index in the
 * result.
 */
package com.lanvetor.shared_local_data_source.data

import com.melledex.shared_domain.entity.SoundEntity
import com.melledex.shared_utils.Constants

class SortListByAlphabet {

    operator fun invoke(inputList: List<SoundEntity>): List<SoundEntity> {

        // An empty sortField yields a space, and the comparison is case-sensitive, so 'apple' and
        // 'Air' land under separate headers.
        fun getFirstSymbol(sound: SoundEntity): Char = with(sound.sortField) {
            toCharArray().getOrElse(0) { ' ' }
        }

        val outputList = mutableListOf<SoundEntity>()

        if (inputList.isEmpty()) {
            return outputList
        }

        /* Add first Symbol from listOfSound MutableList at top of it */
        outputList.add(SoundEntity(0, Constants.VIEW_TYPE_SYMBOL_OF_ALPHABET, getFirstSymbol(inputList[0]).toString()))

        // For sortFields Abba, Air and Bee the output is [header A, Abba 1, Air 2, header B, Bee
        // 4]; a separator is added only between runs, never after the last sound.
        for (i in inputList.indices) {
            if ((i + 1) == inputList.size) {
                if (i == 0) {
                    inputList[i].id = outputList.size
                    outputList.add(inputList[i])
                    break
                } else { // Last loop
                    inputList[i].id = outputList.size
                    outputList.add(inputList[i])
                    break
                }
            } else if (getFirstSymbol(inputList[i]).toString() == getFirstSymbol(inputList[i + 1]).toString()) {
                inputList[i].id = outputList.size
                outputList.add(inputList[i])
            } else {
                inputList[i].id = outputList.size
                outputList.add(inputList[i])
                /* Add separator */
                outputList.add(SoundEntity(outputList.size, Constants.VIEW_TYPE_SYMBOL_OF_ALPHABET, getFirstSymbol(inputList[i + 1]).toString()))
            }
        }
        return outputList
    }
}
