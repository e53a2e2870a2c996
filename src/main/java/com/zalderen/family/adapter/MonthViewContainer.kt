package com.zalderen.family.adapter

import android.view.View
import android.view.ViewGroup
import com.kizitonwose.calendar.view.ViewContainer

/** 日历月/周头部：整个头部布局就是星期栏，每个子 TextView 是一天 */
class MonthViewContainer(view: View) : ViewContainer(view) {
    val legendLayout: ViewGroup = view as ViewGroup
}
