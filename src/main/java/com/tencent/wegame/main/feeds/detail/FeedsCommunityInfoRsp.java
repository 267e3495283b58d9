/*
 * Reads only game_name from the community answer; Gson skips the other keys.
 */
package com.tencent.wegame.main.feeds.detail;

import com.google.gson.annotations.SerializedName;

/** The community of a feed's game: its name (kept with the collected feed). */
public class FeedsCommunityInfoRsp {
    @SerializedName("game_name")
    private String gameName;

    public String getGameName() { return gameName; }
}
