/*
 * Fixed paths under /calvalio. The directory paths end with a slash so a file name can be
 * appended, as SearchHistoryRecords does with keyword.dat.
 */
package com.fenvonex.calvalio.customer.sdcard;

public class RecordsPath {

	public final static String app_image_temp			= "/calvalio/cache/temp/temp.jpg";
	public final static String app_cache_image			= "/calvalio/cache/images/";
	public final static String app_cache_data			= "/calvalio/cache/data/";
	public final static String app_download				= "/calvalio/download/";
	
}
