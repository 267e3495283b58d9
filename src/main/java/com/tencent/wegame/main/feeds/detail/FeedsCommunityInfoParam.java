/*
 * Holds the body of the community info request. Gson writes the three fields under their annotated
 * names, and the setters are the only way to fill them.
 */
package com.tencent.wegame.main.feeds.detail;

import com.google.gson.annotations.SerializedName;

/** The request for the community of a feed's game (from 3: asked by a feed detail page). */
public class FeedsCommunityInfoParam {
    @SerializedName("tgpid")
    private long tgpid;
    @SerializedName("game_id")
    private int gameId;
    @SerializedName("from")
    private int from;

    public void setTgpid(long tgpid) { this.tgpid = tgpid; }
    public void setGameId(int gameId) { this.gameId = gameId; }
    public void setFrom(int from) { this.from = from; }
}
