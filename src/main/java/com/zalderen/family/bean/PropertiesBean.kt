package com.zalderen.family.bean

/**
 * 属性值
 */
data class PropertiesBean(
    // 属性编码
    val propertyCode: String,
    // 属性值
    val propertyValue: String
)
