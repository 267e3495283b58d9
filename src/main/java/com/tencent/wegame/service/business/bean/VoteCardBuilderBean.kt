package com.tencent.wegame.service.business.bean

/**
 * What a vote card is built from: the key under which vote card factories are registered in
 * [base.framework.card.registry.VoteCardRegistry].
 */
open class VoteCardBuilderBean
