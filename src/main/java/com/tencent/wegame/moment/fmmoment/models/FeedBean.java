/*
 * Holds one feed as parsed by Gson, with accessors the card sections read. forward nests a whole
 * FeedBean, so a forward carries the forwarded feed's own type, iid and owner. The extra map is
 * transient, so Gson neither fills it nor writes it, and it stays null until the first putExtra.
 */
package com.tencent.wegame.moment.fmmoment.models;

import com.tencent.wegame.framework.moment.model.FeedBean2;

import com.tencent.wegame.framework.resource.IdentityBean;
import com.tencent.wegame.service.business.bean.VoteCardPublishedBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One feed of the moment lists as the backend sends it (Gson fields). The card picks its content
 * section by {@link #getFeedType()} ({@code type}), or by the forwarded feed's type when the feed
 * is a forward. Cards keep their own per-feed values in {@link #getExtra} / {@link #putExtra}.
 */
public class FeedBean extends FeedBean2 {
    /**
     * Defaults to "", so a feed whose JSON lacks iid still has a non-null id, unless the JSON
     * sends an explicit null.
     */
    public String iid = "";
    public long game_id;
    public int type;
    /** Set on a forward: the forwarded feed. */
    public FeedBean forward;
    public String forward_text;
    /**
     * isTopFeed counts any non-zero value as pinned.
     */
    public int is_top;
    public int deve_feeds_count;
    /**
     * Null when the JSON has no developer_list, so readers must check for null.
     */
    public List<FeedDeveloper> developer_list;
    /** When the feed was posted (seconds since 1970). */
    public long timestamp;
    /** The vote cards the feed holds. */
    public List<VoteCardPublishedBean> vote_cards;
    /**
     * Private, but Gson still fills it because Gson reads fields directly; setOwner_info replaces
     * it.
     */
    private FeedOwner owner_info;
    private transient Map<String, Object> extra;

    public String getIid() { return iid; }

    public long getGame_id() { return game_id; }

    public List<FeedDeveloper> getDeveloper_list() { return developer_list; }

    public int getDeve_feeds_count() { return deve_feeds_count; }

    public FeedOwner getOwner_info() { return owner_info; }

    public void setOwner_info(FeedOwner owner) { owner_info = owner; }

    public String getForwardText() { return forward_text; }

    /** Whether the feed is pinned at the top of its list. */
    public boolean isTopFeed() { return is_top != 0; }

    @Override
    public boolean isForward() { return forward != null; }

    /**
     * Returns 0 for a feed that is not a forward, otherwise the nested feed's type.
     */
    @Override
    public int getForwardType() { return forward != null ? forward.type : 0; }

    @Override
    public int getFeedType() { return type; }

    /**
     * Returns null both for a missing key and before any putExtra; getExtra("x") on a fresh feed
     * is null.
     */
    public Object getExtra(String key) { return extra == null ? null : extra.get(key); }

    public void putExtra(String key, Object value) {
        // The map is created on first write, so feeds that never store extras carry no map.
        if (extra == null) extra = new HashMap<>();
        extra.put(key, value);
    }

    /** A developer who answered in the feed (avatar shown on the card). */
    public static class FeedDeveloper {
        public String uid;
        public String faceurl;
    }

    /** The feed's author and whether the user follows them ({@code status} non-zero). */
    public static class FeedOwner {
        private String uid;
        private String nick;
        private String picurl;
        /**
         * Non-zero means the user follows this author; setStatus lets a card update it after a
         * follow reply.
         */
        private int status;
        private IdentityBean title_show;

        public String getUid() { return uid; }

        public String getNick() { return nick; }

        public String getPicurl() { return picurl; }

        public int getStatus() { return status; }

        public void setStatus(int status) { this.status = status; }

        /** The identity badge shown by the author's name. */
        public IdentityBean getTitle_show() { return title_show; }
    }
}
