/*
 * Holds an account's expenditure and income figures, read from a JSON node. assign simply
 * delegates to assignLight.
 */
package com.fenvonex.calvalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrira.base.data.Content;

import org.codehaus.jackson.JsonNode;

public class AccountBalance extends Content implements Parcelable {

    public float expenditure;   //支出收入
    public float  income;

    public AccountBalance(){
    }

    @Override
    public void assignLight(JsonNode jsonNode) {
        // Both values are read as doubles and narrowed to float. A missing field reads as 0.0.
        expenditure = (float) jsonNode.path("expenditure").asDouble();
        income = (float) jsonNode.path("income").asDouble();
    }

    @Override
    public void assign( JsonNode node) {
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
