/*
 * One static TypeFieldAdapterFactory serves both getTypeAdapter and registerLayoutType. Its
 * subtype map is read on every parse, so layout types registered after the Gson is built still
 * apply on the next read. Subclasses inherit the SerializedName fields below, and base_info starts
 * as an empty BaseFeedsInfo, so it is non-null when the JSON lacks it.
 */
package com.tencent.wegame.service.business.bean;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the home feed entities (one entry of a feed list). Read through the request Gson, an
 * entry becomes the subclass registered for its "layout_type" ({@link #registerLayoutType}).
 */
public class ParentFeedsEntity {
    /**
     * No fallback class is given, so an unregistered layout_type is read as the class the caller
     * asked for.
     */
    private static final TypeFieldAdapterFactory<ParentFeedsEntity> ADAPTER =
            new TypeFieldAdapterFactory<>(ParentFeedsEntity.class, "layout_type");

    /** The factory the feed module registers with the request Gson. */
    public static TypeAdapterFactory getTypeAdapter() {
        return ADAPTER;
    }

    /** Feed JSON with "layout_type" = {@code layoutType} is read as {@code subtype}. */
    public static void registerLayoutType(String layoutType, Class<? extends ParentFeedsEntity> subtype) {
        ADAPTER.register(layoutType, subtype);
    }

    @SerializedName("layout_type")
    private String layoutType;
    @SerializedName("base_info")
    private BaseFeedsInfo baseFeedsInfo = new BaseFeedsInfo();
    /**
     * It has a getter but no setter, so only Gson's reflective reading fills it.
     */
    @SerializedName("strategy")
    private int strategy;
    @SerializedName("total_comment_count")
    private int totalCommentCount;

    public String getLayoutType() { return layoutType; }
    public void setLayoutType(String layoutType) { this.layoutType = layoutType; }

    public BaseFeedsInfo getBaseFeedsInfo() { return baseFeedsInfo; }
    /**
     * A null argument replaces the non-null default, and getBaseFeedsInfo then returns null.
     */
    public void setBaseFeedsInfo(BaseFeedsInfo baseFeedsInfo) { this.baseFeedsInfo = baseFeedsInfo; }

    public int getStrategy() { return strategy; }

    public int getTotalCommentCount() { return totalCommentCount; }
    /**
     * Null is stored as 0 because the field is a primitive int.
     */
    public void setTotalCommentCount(Integer totalCommentCount) {
        this.totalCommentCount = totalCommentCount == null ? 0 : totalCommentCount;
    }

    /** The picture the header cover is blurred from; null for entries without one. */
    public String getCoverImage() { return null; }
}
