package com.tencent.wegame.moment.fmmoment.adapter

import com.tencent.wegame.service.business.MomentAdapterService

/** The moment module's feed-list adapter helpers (none asked for yet). */
class MomentAdapterServiceImpl : MomentAdapterService
