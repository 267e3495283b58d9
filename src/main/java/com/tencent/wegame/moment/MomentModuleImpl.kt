/*
 * Module entry point that wires the moment feature into shared registries when it is initialized.
 * It adds feed tab types, registers three service implementations with ServiceManager, and
 * registers scene factories with SceneRegistry that map bean classes to list items. A factory is
 * found by bean class, and some are found by a scene name string as well. Both named FeedBean
 * scenes build their items through createFeedItem.
 */
package com.tencent.wegame.moment

import android.content.Context
import com.tencent.wegame.framework.moment.FeedAdapter
import com.tencent.wegame.main.moment_api.MomentProcotol
import com.tencent.wegame.core.ServiceRequestBuilder
import com.tencent.wegame.moment.fmmoment.feeditem.FeedItem
import com.tencent.wegame.moment.fmmoment.feeditem.FeedItemView
import com.tencent.wegame.moment.fmmoment.models.FeedBean
import com.tencent.wegame.moment.fmmoment.models.FollowBean
import com.tencent.wegame.moment.views.ViewItemBean
import com.tencent.wegame.service.business.MomentMenuServiceProtocol
import com.tencent.wegame.service.business.MomentServiceProtocol
import com.tencent.wegame.service.business.bean.VoteCardPublishedBean
import lib.framework.adapter.core.base.LiveLabelItem
import lib.framework.adapter.core.item.SceneFactory
import lib.framework.adapter.registry.SceneRegistry
import lib.common.foundation.log.AppLog
import infra.platform.service.manager.ServiceManager
import infra.platform.service.module.ServiceModule

class MomentModuleImpl : ServiceModule {

    companion object {
        /**
         * This block runs once, when the class is first initialized, before any instance exists.
         */
        init {
            AppLog.Logger("Moment", "MomentModuleImpl")
        }
    }

    fun createFeedItem(context: Context, data: FeedBean): FeedAdapter<FeedBean> {
        return FeedItem(context, data)
    }

    override fun onInit(context: Context?) {
        // The feed types that FeedItemView declares are added to the tab registry from
        // ServiceRequestBuilder.
        ServiceRequestBuilder.getTabRegistry().register(FeedItemView.feedTypes)
        // Each protocol class is mapped to a new instance made here, and other code fetches these
        // services from ServiceManager by protocol class.
        ServiceManager.getInstance().register(
            MomentServiceProtocol::class.java, MomentModuleService()
        )
        ServiceManager.getInstance().register(
            MomentMenuServiceProtocol::class.java, MomentMenuService()
        )
        ServiceManager.getInstance().register(
            MomentProcotol::class.java, MomentService()
        )

        SceneRegistry.getInstance().register(FeedBean::class.java, "MomentBeanScene",
            object : SceneFactory<FeedBean> {
                override fun create(context: Context, data: FeedBean): LiveLabelItem =
                    createFeedItem(context, data)
            })

        SceneRegistry.getInstance().register(FeedBean::class.java, "MomentTopBeanScene",
            object : SceneFactory<FeedBean> {
                override fun create(context: Context, data: FeedBean): LiveLabelItem {
                    // Both branches build the same FeedItem, so top and non-top feeds render alike
                    // under this scene.
                    return if (data.isTopFeed) {
                        createFeedItem(context, data)
                    } else {
                        createFeedItem(context, data)
                    }
                }
            })

        SceneRegistry.getInstance().register(
            FollowBean::class.java, "FollowRecommendBeanScene",
            FollowBeanSceneFactory
        )

        // Each vote-card scene name here matches the scene string its factory passes to
        // VoteCardItem, so the lookup name and the item's scene agree.
        SceneRegistry.getInstance().register(
            VoteCardPublishedBean::class.java, "lego_scene_detail",
            LegoDetailSceneFactory
        )

        SceneRegistry.getInstance().register(
            VoteCardPublishedBean::class.java, "lego_scene_feeds",
            LegoFeedsSceneFactory
        )

        // This factory is registered by bean class alone, with no scene name, and builds
        // VoteCardItem without a scene string.
        SceneRegistry.getInstance().register(
            VoteCardPublishedBean::class.java,
            VoteCardSceneFactory
        )

        // ViewItemBean is likewise registered by class alone.
        SceneRegistry.getInstance().register(
            ViewItemBean::class.java, ViewItemSceneFactory
        )
    }
}
