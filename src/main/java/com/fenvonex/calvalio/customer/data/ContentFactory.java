/*
 * Lazily created, process-wide registry that maps names to Content classes, so callers can create
 * an instance from a name string. Classes are registered first; createContent and getClass then
 * look them up and return null for any name never registered.
 */
package com.fenvonex.calvalio.customer.data;

import android.database.sqlite.SQLiteDatabase;

import com.evrira.base.data.Content;

import java.util.HashMap;
import java.util.Map;

public class ContentFactory {

	private Map<String, Class<?>> mContentList = new HashMap<String, Class<?>>();
	private static volatile ContentFactory singleton;

	private ContentFactory() {

	}

	/**
	 * Double-checked locking: the volatile field and the second null check inside the lock stop
	 * two threads from building separate instances.
	 */
	public static ContentFactory getInstance() {
		
		if (singleton == null) {
			synchronized (ContentFactory.class) {
				if (singleton == null)
					singleton = new ContentFactory();
			}
		}
		return singleton;
	}


	/**
	 * Uses the class's no-argument constructor. Instantiation failures are printed and return
	 * null, just like an unknown name.
	 */
	public Content createContent(String className) {
		
		Class<?> contentCls = mContentList.get(className);
		if (contentCls != null) {
			try {
				return (Content) contentCls.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public Class<?> getClass(String className) {
		Class<?> contentCls = mContentList.get(className);
		return contentCls;
	}

	/**
	 * Keyed by simple name, so two classes with the same simple name overwrite each other and the
	 * last one registered wins.
	 */
	public void registerContent(Class<?> clsContent) {
		mContentList.put(clsContent.getSimpleName(), clsContent);
	}
	
	public void registerContent(String name, Class<?> clsContent) {
		mContentList.put(name, clsContent);
	}

	public void createTable(SQLiteDatabase db) {}
}
