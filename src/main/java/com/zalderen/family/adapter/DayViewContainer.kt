/*
 * Holds the views of one calendar day cell: the day text, a state marker and a selected
 * background.
 */
package com.zalderen.family.adapter

import android.view.View
import android.widget.TextView
import com.zalderen.family.R
import com.kizitonwose.calendar.view.ViewContainer

/**  日历布局*/
class DayViewContainer(view: View) : ViewContainer(view) {
    val textView = view.findViewById<TextView>(R.id.tv_day)
    val stateView: View = view.findViewById(R.id.view_state)
    val selectedBgView: View = view.findViewById(R.id.view_selected_bg)
}
