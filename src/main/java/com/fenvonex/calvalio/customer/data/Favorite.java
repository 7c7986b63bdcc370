/*
 * Saved-favorite record in which infoType determines which nested object applies. assignLight
 * reads the ids and time, then builds shop, member and party only for the keys that are present,
 * and it can throw because it calls their assign methods. getUsrStar maps an index to a sign name
 * independently of Contact's table.
 */
package com.fenvonex.calvalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 收藏实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)   //忽略未知属性
public class Favorite extends Content implements Parcelable {
    private static final boolean DEBUG = true;
    private static final String TAG = Favorite.class.getSimpleName();
    public String collectId;
    public String addTime;
    public String infoType;//收藏类型
    public String infoId;//此id因收藏类型不同而不同
    public String memberId;

    public Business shop;
    public Contact member;
    public Party party;
    public int fansCount;

    /**
     * Nested shop, member and party get the full assign, not the light parse.
     */
    @Override
    public void assignLight(JsonNode node) throws Exception {
        collectId = node.path("collectId").asText();
        infoType = node.path("infoType").asText();
        infoId = node.path("infoId").asText();
        memberId = node.path("memberId").asText();
        addTime = node.path("addTime").asText();
        if (node.has("shop")) {
            shop = new Business();
            shop.assign(node.path("shop"));
        }
        // member.assign runs the contact's light pass and then its full pass, so the nested member
        // also gets images, shops and balance.
        if (node.has("member")) {
            member = new Contact();
            member.assign(node.path("member"));
        }
        if (node.has("party")) {
            party = new Party();
            party.assign(node.path("party"));
        }
        fansCount = node.path("fansCount").asInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Returns true without reading content; the fields here are filled by assignLight.
     */
    public boolean assign(String content) {
        return true;
    }

    /**
     * Indexes 0 to 11 map in a different order from Contact.constellation: index 0 gives 白羊座 here
     * but 摩羯座 there. Any other index, negatives included, returns 未知 rather than the null that
     * Contact.getUsrStar returns. The method reads no instance state.
     */
    public String getUsrStar(int index) {
        String s;
        switch (index) {
            case 0:
                s = "白羊座";
                break;
            case 1:
                s = "金牛座";
                break;
            case 2:
                s = "双子座";
                break;
            case 3:
                s = "巨蟹座";
                break;
            case 4:
                s = "狮子座";
                break;
            case 5:
                s = "处女座";
                break;
            case 6:
                s = "天秤座";
                break;
            case 7:
                s = "天蝎座";
                break;
            case 8:
                s = "射手座";
                break;
            case 9:
                s = "摩羯座";
                break;
            case 10:
                s = "水瓶座";
                break;
            case 11:
                s = "双鱼座";
                break;
            default:
                s = "未知";
                break;
        }
        return s;
    }
}
