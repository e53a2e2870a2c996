package com.zalderen.family.bean;

/**
 * Reply of calls whose result is not read.
 */
public class LogBean {
}
