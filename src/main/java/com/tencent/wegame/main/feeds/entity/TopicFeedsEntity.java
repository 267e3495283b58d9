package com.tencent.wegame.main.feeds.entity;

import com.tencent.wegame.service.business.bean.ParentFeedsEntity;

/** A topic feed entry (layout_type 6): gives no header cover and is not counted among the content ids. */
public class TopicFeedsEntity extends ParentFeedsEntity {
}
