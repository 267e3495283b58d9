/*
 * Describes a page for visibility reporting: its ReportMode, optional event and common Properties,
 * and a name; PageInfoDefaults supplies null properties for any page.
 */
package com.tencent.wegame.pagereport

import java.util.Properties

interface PageInfo {
    val reportMode: ReportMode
    val eventProperties: Properties?
    val commonProperties: Properties?
    val pageName: String

    object PageInfoDefaults {
        fun defaultEventProperties(page: PageInfo): Properties? {
            return null
        }
        fun defaultCommonProperties(page: PageInfo): Properties? {
            return null
        }
    }
}
