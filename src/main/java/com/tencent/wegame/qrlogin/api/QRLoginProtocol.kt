package com.tencent.wegame.qrlogin.api

import framework.core.service.provider.IProvider

/**
 * QR-code login (scan to log in on another device), registered by the QR login module when it is
 * in the build (it is loaded by class name and may be absent, so lookups can return null).
 */
interface QRLoginProtocol : IProvider {
    /** Prepares the QR code scanner. */
    fun initQBar()
}
