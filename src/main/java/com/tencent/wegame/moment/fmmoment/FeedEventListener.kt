package com.tencent.wegame.moment.fmmoment

import lib.framework.adapter.core.base.ItemAdapter

/** A feed page that handles the events its list items post (e.g. "MomentRefreshMomentEx"). */
interface FeedEventListener : ItemAdapter.EventListener
