package com.umeng.update;

/**
 * Stand-in for the Umeng update check answer: the new version's change log.
 */
public class UpdateResponse {

	public String updateLog;
}
