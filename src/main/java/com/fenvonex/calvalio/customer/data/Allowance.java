/*
 * Holds one allowance record, namely an amount, creation time, user name, order id and id, read
 * from a JSON node.
 */
package com.fenvonex.calvalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

public class Allowance extends Content implements Parcelable {


    public double   amount;
    public String createTime;
    public String userName;
    public String orderId;
    public String id;

    public Allowance(){
    }

    @Override
    public void assignLight(JsonNode jsonNode) {
        // Each field is read with path, so a missing key gives a missing node instead of throwing.
        // The amount is read as a double, and the other fields as text.
        amount = jsonNode.path("amount").asDouble();
        createTime = jsonNode.path("createTime").asText();
        userName = jsonNode.path("userName").asText();
        orderId = jsonNode.path("orderId").asText();
        id = jsonNode.path("id").asText();

    }

    @Override
    public void assign( JsonNode node) {
        // Full and light assignment read the same fields.
        assignLight(node);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
