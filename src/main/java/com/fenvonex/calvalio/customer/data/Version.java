package com.fenvonex.calvalio.customer.data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The newest version of the app ("versionInfo"), read by Jackson. forceUpgrade 0 means the update
 * may be skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Version {
	public int versionCode;
	public String versionName;
	public String downLoadUrl;
	public String remark;
	public int forceUpgrade;
}
