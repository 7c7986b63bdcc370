/*
 * Area record for Jackson binding that keeps its coordinates and codes as strings and holds a list
 * of business areas; unknown keys are ignored, and assign(String) returns true without reading its
 * argument.
 */
package com.fenvonex.calvalio.customer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrira.base.data.Content;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class District extends Content implements Parcelable {
    public String latitude;
    public String msg;
	public String code;
    public String areaName;
	public String longitude;
	public String scale;
	public String areaId;
	public String areaCode;
	public String baiduId;
	public List<BusinessArea> businesses;
	
	public boolean assign(String content) {
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
