/*
 * Coupon record filled from a JsonNode; assign only delegates, so both entry points do the same
 * work. Absent int keys give 0, except status, which falls back to -1 so that a missing status is
 * distinct from a status of 0 sent by the server.
 */
package com.fenvonex.calvalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

/**
 * Description: 优惠券
 */

public class Coupon extends Content implements Parcelable {

    public String cid;
    public String userStartDate;
    public int price;
    public String couponName;
    public int status;//优惠券状态
    public String couponType;//优惠券类型
    public String userName;
    public String useEndDate;
    public String couponId;
    public int userStartPrice;//使用优惠券订单额度
    public String useType;//使用类型

    @Override
    public void assign(JsonNode node) {
        this.assignLight(node);
    }

    @Override
    public void assignLight(JsonNode node) {
        userStartDate = node.path("userStartDate").asText();
        price = node.path("price").asInt();
        couponName = node.path("couponName").asText();
        status = node.path("status").asInt(-1);
        couponType = node.path("couponType").asText();
        userName = node.path("userName").asText();
        useEndDate = node.path("useEndDate").asText();
        couponId = node.path("couponId").asText();
        // cid and couponId come from separate keys and are never merged.
        cid = node.path("cid").asText();
        userStartPrice = node.path("userStartPrice").asInt();
        useType = node.path("useType").asText();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
