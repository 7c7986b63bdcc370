/*
 * Comment or reply record meant for Jackson binding, with unknown keys ignored. Neither assign
 * overload reads any data: the JSONObject version only reports whether its argument is non-null,
 * and the String version always returns true. Fields therefore keep their initial values, which is
 * -1 for the id, type, age and sex fields.
 */
package com.fenvonex.calvalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrira.base.data.Content;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Discuss extends Content implements Parcelable {
    public String addTime;
    public String content;
    public String nickname;
    public String replyNickname;
    public String replyMemberId;
    public String memberLogo;
    public int age = -1;
    public int sex = -1;
    public int infoType = -1;
    public int praiseId = -1;
    public int infoId = -1;
    public int id = -1;
    public int memberId;// 回复人id
    public Integer verifyStatus;
    public boolean isNull;

    @Override
    public int describeContents() {
        return 0;
    }


    public boolean assign(JSONObject jsonObj) {
        return jsonObj != null;
    }

    public boolean assign(String content) {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
