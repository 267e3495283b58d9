/*
 * Sets up the home feed module when onInit runs. It maps each feed layout_type code to the entity
 * class the parser should build, then hands the resulting type adapter to the request builder. It
 * then registers the card item classes and finally publishes a FeedsService. Several codes share
 * one entity class, so news and video entries of different layouts are parsed the same way.
 */
package com.tencent.wegame.main.feeds

import android.content.Context
import com.tencent.wegame.bean.item.BindItemRegistry
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.main.feeds.cards.GameSmallNewsItem
import com.tencent.wegame.main.feeds.cards.GameSmallVideoItem
import com.tencent.wegame.main.feeds.cards.NewsBigCardItem
import com.tencent.wegame.main.feeds.cards.OperateActiveItem
import com.tencent.wegame.main.feeds.cards.SmallNewsItem
import com.tencent.wegame.main.feeds.cards.TopBannerItem
import com.tencent.wegame.main.feeds.entity.NewsFeedsEntity
import com.tencent.wegame.main.feeds.entity.OperateAcitiveFeedsEntity
import com.tencent.wegame.main.feeds.entity.TopicFeedsEntity
import com.tencent.wegame.main.feeds.entity.VideoFeedsEntity
import com.tencent.wegame.service.business.FeedsServiceProtocol
import com.tencent.wegame.service.business.bean.ParentFeedsEntity
import infra.platform.foundation.log.LogUtil
import infra.platform.service.manager.ServiceManager
import infra.platform.service.module.ServiceModule

/**
 * The home feed module, created by class name at start: registers the [FeedsServiceProtocol]
 * implementation, teaches the request Gson the feed entry kinds (by layout_type) and registers
 * the feed cards with the item registry.
 */
class MainFeedsModule : ServiceModule {
    override fun onInit(context: Context?) {
        LogUtil.i("MainFeedsModule", "onInit")
        // Codes are registered as strings. 1, 4 and 11 all map to NewsFeedsEntity, as 2, 5 and 12
        // do to VideoFeedsEntity below.
        listOf("1", "4", "11").forEach { ParentFeedsEntity.registerLayoutType(it, NewsFeedsEntity::class.java) }
        listOf("2", "5", "12").forEach { ParentFeedsEntity.registerLayoutType(it, VideoFeedsEntity::class.java) }
        ParentFeedsEntity.registerLayoutType("3", OperateAcitiveFeedsEntity::class.java)
        ParentFeedsEntity.registerLayoutType("6", TopicFeedsEntity::class.java)
        // The type adapter is fetched only after every code is registered, then given to the
        // request builder's tab registry.
        ServiceRequestBuilder.getTabRegistry().register(ParentFeedsEntity.getTypeAdapter())
        // Registers the card classes so the item registry can make these cards from feed beans.
        BindItemRegistry.register(
            SmallNewsItem::class.java, OperateActiveItem::class.java, NewsBigCardItem::class.java,
            GameSmallNewsItem::class.java, GameSmallVideoItem::class.java, TopBannerItem::class.java
        )
        // Registered last, so the service is published only after the parsing and cards above are
        // set up.
        ServiceManager.getInstance().register(FeedsServiceProtocol::class.java, FeedsService())
    }
}
