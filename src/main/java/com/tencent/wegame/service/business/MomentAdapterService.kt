package com.tencent.wegame.service.business

/**
 * Feed-list adapter helpers the moment module hands out through
 * MomentServiceProtocol.getMomentAdapterService(); no module calls any of them yet.
 */
interface MomentAdapterService
