package com.zalderen.family.view

/**
 * Display states of an AI health module; CheckDataMain and CheckData are distinct states.
 */
enum class AiHealthModuleState {
    StartMonitoring,    //开始监测
    CheckDataMain,      //查看数据(主)
    CheckData,          //查看数据
    NoRecord,           //暂无记录
}
