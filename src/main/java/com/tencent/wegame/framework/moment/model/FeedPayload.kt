package com.tencent.wegame.framework.moment.model

/**
 * Payload of a partial rebind of a feed card (RecyclerView notifyItemChanged with payload): the
 * card's sections update only what the payload names instead of a full bind.
 */
open class FeedPayload
