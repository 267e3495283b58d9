package com.tencent.wegame.rn.api

/**
 * RN页面使用的参数Key常量
 */
object RnIntentKeys {

    // RN页面对应的业务包名
    val bundleKey = "bundle"

    // RN页面的 Entry
    val entryKey: String = "entry"

    // RN页面对应的参数
    val paramKey = "param"
}
