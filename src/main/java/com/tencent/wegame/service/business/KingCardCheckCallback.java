/*
 * One-method callback carrying the true or false answer of the King Card check.
 */
package com.tencent.wegame.service.business;

/** Result of {@link WGVideoPlayerServiceProtocol#checkKingCardOrderAuto}. */
public interface KingCardCheckCallback {
    void onResult(boolean isKingCard);
}
