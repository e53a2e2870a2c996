package com.zalderen.family.util;

/**
 * Constant names must equal the condType strings, because WeatherManager parses them with valueOf.
 */
public enum WeatherType {
    CLEAR,  //晴天
    CLOUDY,  //多云
    RAIN,   //下雨
    SNOW,   //下雪
    FOG_HAZE,   //雾霾
    SANDSTORM,  //沙尘天气
    THUNDER,  //雷电
    RAIN_HAIL,  //雨夹雪
    HAIL,   //冰雹
    SLEET  //雨凇
}
