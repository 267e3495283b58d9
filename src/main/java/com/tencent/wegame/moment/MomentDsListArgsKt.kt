/*
 * Turns a moment scene id into list arguments for the DS list framework. A shared base builder
 * fixes the content view and turns on auto load-more. The scene then picks the data source, the
 * empty view and, for games, a header class. A bundle carrying the scene, the feed order for feed
 * scenes and any caller extras becomes the list's args, and the bundle form is what the service
 * hands to other modules.
 */
package com.tencent.wegame.moment

import android.os.Bundle
import com.tencent.wegame.dslist.DSListArgs
import com.tencent.wegame.framework.dslist.DSListConfig
import com.tencent.wegame.framework.dslist.DSListContentView
import com.tencent.wegame.main.moment_api.MomentScene
import com.tencent.wegame.moment.fmmoment.FeedType
import com.tencent.wegame.moment.fmmoment.GameMomentHeader
import com.tencent.wegame.moment.fmmoment.GameMomentSource
import com.tencent.wegame.moment.fmmoment.MomentListSource
import com.tencent.wegame.moment.fmmoment.TopicMomentSource
import com.tencent.wegame.moment.fmmoment.UserMomentSource
import com.tencent.wegame.moment.views.GameEmptyView
import com.tencent.wegame.moment.views.MomentEmptyView
import com.tencent.wegame.moment.views.TopicEmptyView
import org.jetbrains.anko.bundleOf

fun buildDsListArgs(scene: Int, extra: Bundle?): DSListArgs {
    val builder = createBaseBuilder()

    val bundle = bundleOf("scene" to scene)

    // Follow, recommend and home share one source. A scene that matches no branch gets only the
    // base config and args, with no data source class set.
    when (scene) {
        MomentScene.followScene, MomentScene.recommendScene, MomentScene.homeScene -> {
            builder.dataSourceClazz(MomentListSource::class.java)
            builder.emptyViewClazz(MomentEmptyView::class.java)
            bundle.putInt("feedOrder", FeedType.GENERAL.value)
        }
        MomentScene.gameScene -> {
            builder.dataSourceClazz(GameMomentSource::class.java)
            builder.headerClazz(GameMomentHeader::class.java)
            builder.emptyViewClazz(GameEmptyView::class.java)
        }
        MomentScene.topicScene -> {
            builder.dataSourceClazz(TopicMomentSource::class.java)
            builder.emptyViewClazz(TopicEmptyView::class.java)
        }
        MomentScene.userScene -> {
            builder.dataSourceClazz(UserMomentSource::class.java)
            builder.emptyViewClazz(MomentEmptyView::class.java)
        }
        else -> {
        }
    }

    // Extras are merged last, so their keys overwrite scene or feedOrder; an extra with scene 3,
    // for example, replaces the passed value.
    extra?.let {
        bundle.putAll(it)
    }

    builder.args(bundle)

    return builder.build()
}

fun createDsListArgsBundle(scene: Int, extra: Bundle?): Bundle {
    return buildDsListArgs(scene, extra).toBundle()
}

private fun createBaseBuilder(): DSListArgs.Builder {
    return DSListArgs.Builder(DSListConfig.defaultConfig()).apply {
        contentViewClazz(DSListContentView::class.java)
        autoLoadMore(true)
    }
}
