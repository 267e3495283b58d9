/*
 * Lets modules get players and overlay View classes without linking the player implementation.
 * Teardown comes at three depths: detachPlayer keeps the player, releasePlayer frees the player
 * but keeps the SDK, and release frees both, while initSdk readies the SDK. The King Card check
 * answers through a callback instead of a return value.
 */
package com.tencent.wegame.service.business;

import android.content.Context;
import android.view.View;

import com.tencent.wegame.player.PlayerType;
import com.tencent.wegame.video.source.VideoSource;
import com.tencent.wegame.videoplayer.common.player.VideoPlayer;

import framework.core.service.provider.IProvider;

/**
 * Video player service other modules use: creates and releases the shared player and hands out
 * the overlay view classes (loading, seek bar, hints, error views) that player configs name.
 */
public interface WGVideoPlayerServiceProtocol extends IProvider {

    /** A player of {@code playerType} for {@code videoSource}; {@code key} names the video. */
    VideoPlayer getPlayer(Context context, VideoSource videoSource, PlayerType playerType, String key);

    /**
     * Each overlay getter returns a class that extends View, not an instance.
     */
    Class<? extends View> getWGVideoLoadingViewClass();

    Class<? extends View> getWGVideoAnimaitonSeekBarClass();

    Class<? extends View> getWGNetChangeHintViewClass();

    Class<? extends View> getWGVideoOpenPlayerViewClass();

    Class<? extends View> getWGListVideoOpenPlayerViewClass();

    Class<? extends View> getWGPlayErrorViewClass();

    Class<? extends View> getWGVideoPlayErrorViewClass();

    Class<? extends View> getWGMomentListVideoOpenPlayerView();

    Class<? extends View> getWGShortPlayErrorView();

    /** Releases the current player and the player SDK (app exit). */
    void release();

    /**
     * Unlike getPlayer, this takes no key; setKey gives the video id separately.
     */
    VideoPlayer createPlayerController(Context context, VideoSource videoSource, PlayerType type);

    void setPlayPosition(long pos);

    void setKey(String videoId);

    void initSdk();

    /** Releases the current player; the SDK stays ready. */
    void releasePlayer();

    /** Takes the current player out of its container without releasing it. */
    void detachPlayer();

    void setForceFullScreen(VideoPlayer videoPlayer, boolean isForceFullScreen);

    /** Asks the operator SDK whether this device uses a King Card (free-data) SIM. */
    void checkKingCardOrderAuto(KingCardCheckCallback callback);
}
