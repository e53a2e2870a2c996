/*
 * Subclasses JPush's JCommonService without adding or overriding anything.
 */
package com.zalderen.family.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
