/*
 * Realm record for a named preset holding an ordered list of effect records.
 */
package com.melledex.shared_domain.entity

import io.realm.RealmList
import io.realm.RealmObject

open class PresetEntityDb(
    var name: String = "",
    var effects: RealmList<EffectEntityDb> = RealmList(),
) : RealmObject()
