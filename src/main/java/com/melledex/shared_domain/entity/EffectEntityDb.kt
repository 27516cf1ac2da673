/*
 * Realm record for one effect: a view type number and a name.
 */
package com.melledex.shared_domain.entity

import io.realm.RealmObject

open class EffectEntityDb(
    var viewType: Int = 0,
    var name: String = "",
) : RealmObject()
