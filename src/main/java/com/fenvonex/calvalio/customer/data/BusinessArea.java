package com.fenvonex.calvalio.customer.data;

import com.evrira.base.data.Content;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A business area (商圈) of a district, mapped by Jackson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessArea extends Content {
}
