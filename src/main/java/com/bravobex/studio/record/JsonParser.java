/*
 * Base for subclasses that exchange a JSON envelope whose payload sits under "body". buildJson
 * wraps what the subclass writes into a fresh body object. parseJson reads the whole stream as
 * text and passes the body object to the subclass. Errors are printed and swallowed, so buildJson
 * returns "{}" when the subclass throws.
 */
package com.bravobex.studio.record;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public abstract class JsonParser {

	public String buildJson()
	{
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonBody = new JSONObject();
			buildJsonBody(jsonBody);
			jsonObject.put("body", jsonBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	
	public void parseJson(InputStream is)
	{
		try {
			String json = read(is);
			System.out.println(json);
			JSONObject jsonObject = new JSONObject(json);
			// optJSONObject yields null when "body" is missing or not an object, so parserJsonBody
			// must accept null.
			JSONObject jsonBody = jsonObject.optJSONObject("body");
			parserJsonBody(jsonBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void handleNoFound() {
		
	}

	private String read(InputStream is) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int count = 0;
		while ((count = is.read(buff)) != -1) {
			baos.write(buff, 0, count);
		}
		baos.close();
		return new String(baos.toByteArray());
	}

	protected abstract void buildJsonBody(JSONObject jsonBody) throws Exception;

	public abstract void parserJsonBody(JSONObject jsonBody) throws Exception;
}
