package com.tencent.wegame.service.business.search

import framework.core.service.provider.IProvider

/**
 * The search service; the main header shows its search icon only when one is registered.
 */
interface SearchServiceProtocol : IProvider
