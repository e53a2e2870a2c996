/*
 * Immutable holder for one result item: a color string, an icon resource, a ResultScope and a
 * float value.
 */
package com.pelronix.app.activity

import app.api.ResultScope

class ResultItemConfig(val color: String,val iconRes:Int,val scope: ResultScope,val value:Float)
