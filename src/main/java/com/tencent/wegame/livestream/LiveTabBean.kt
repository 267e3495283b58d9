package com.tencent.wegame.livestream

import com.tencent.wegame.service.business.bean.TabBaseBean

/** A live tab (JSON "type": "live"): its id and the name shown. */
data class LiveTabBean(var id: String? = null, var name: String? = null) : TabBaseBean()
