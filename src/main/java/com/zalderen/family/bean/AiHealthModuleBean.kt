package com.zalderen.family.bean

// 各家人健康模块数据模型
data class AiHealthModuleBean(
    val type: HealthModuleType,
    val title: String,
    val iconRes: Int,
    var reportTime: String? = null,
    var reportTimeMillis:Long = 0L, // 上报时间戳（毫秒）
    val receiveLogId:Int,  //记录是第几次收到的家人上报，例：一次上报会下发多条模块卡信息
    val id:String,  //区分是哪个家人的id
    var dataList: List<EcgItem>? = null,  //家人的测量数据
    var hasData: Boolean = false,  //是否有曾经测量过的数据
    var isMe:Boolean= false,   //是否为本人数据显示
    var status:Int = 0,    //上报状态
    var noDataHint: String? = null, // 无数据时的提示文案
    var noDataRemindedHint: String? = null, // 无数据时的提示文案-图文
    var actionText:String? = null,  //功能提示文案
    var deviceStatus:String? = null,  //设备在线状态
    var remindList:List<DetectRemindBean>? = null,  //检测提醒列表

    // 该家人绑定的健康设备列表
    var physicalDevices: List<DeviceInfo>? = null,

    // 各检测类型的上报次数 (Key: 检测类型, Value: 次数)
    var reportCount: Map<Int, Int> = HashMap()
)
