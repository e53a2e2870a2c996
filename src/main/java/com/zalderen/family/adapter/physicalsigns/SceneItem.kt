/*
 * One scene card: a display name and its image resource id.
 */
package com.zalderen.family.adapter.physicalsigns

data class SceneItem(val name: String, val imgRes: Int)
