/*
 * Gson fills operateAcitiveInfo from operate_info, and the class has no setter for it.
 * getCoverImage returns that object's cover, or null when operate_info is missing.
 */
package com.tencent.wegame.main.feeds.entity;

import com.google.gson.annotations.SerializedName;
import com.tencent.wegame.service.business.bean.ParentFeedsEntity;

/** A promotion (operating activity) feed entry: layout_type 3. */
public class OperateAcitiveFeedsEntity extends ParentFeedsEntity {
    @SerializedName("operate_info")
    private OperateAcitiveInfo operateAcitiveInfo;

    public OperateAcitiveInfo getOperateAcitiveInfo() { return operateAcitiveInfo; }

    @Override
    public String getCoverImage() {
        return operateAcitiveInfo == null ? null : operateAcitiveInfo.getContentCover();
    }
}
