/*
 * Splits a download of a known length into per-thread byte ranges and tracks the bytes saved in
 * each range. It can also persist that split to a file so a later run with the same length can
 * resume it. The caller runs init for a fresh split, or load, which restores one only when the
 * stored length matches. save writes the content length followed by the range list, the same order
 * load reads them back.
 */
package com.fenvonex.calvalio.service;

import android.util.Log;

import com.fenvonex.calvalio.customer.config.ModuleConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class DownloadMapInfo {
	final static private String TAG = "Download";
	/**
	 * Total length, used both for the split and as the key load checks against.
	 */
	int mContentLength = 0;
	int mCurrentLength = 0;	
	List<fragInfo> mMapInfo;
	
	/**
	 * Block size is len/n rounded up, so n blocks cover at least len bytes. For example, len=9 and
	 * n=3 gives block 3 and ranges 0–2, 3–5 and 6–8. An n of 0 throws ArithmeticException.
	 */
	public void init(int len, int n){
		mContentLength = len;
		mCurrentLength = 0;
		mMapInfo = new ArrayList<fragInfo>();
		int block;
		if(len % n == 0){
			block = len / n;
		}else{
			block = len / n + 1;
		}
		for(int i = 0; i < n; i++){
			int startPos = block * i;
			int endPos = (i + 1) * block - 1;
			mMapInfo.add(new fragInfo(startPos, endPos));
		}
		if(ModuleConfig.getInstance().isDebuggable()){
			Log.d(TAG, "init map");
			Log();
		}		
	}
	
	@SuppressWarnings({ "resource", "unchecked" })
	public boolean load(int contentLendth, File file){
		boolean ret = false;
		ObjectInput oi = null ;
		try {
			oi = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			this.mContentLength = oi.readInt();
			// A length mismatch leaves mMapInfo untouched and makes load return false.
			if(contentLendth == this.mContentLength){
				this.mMapInfo = (List<fragInfo>) oi.readObject();
				if(ModuleConfig.getInstance().isDebuggable()){
					Log.d(TAG, "Load from file");
					Log();
				}
				ret = true;
			}
			
		} catch(Exception e){
		}finally{
			try {
				oi.close();
			} catch (Exception e2) {
			}
		}
		return ret;
	}
	
	/**
	 * Returns true only if both writes and the close succeed. IO errors are printed and return
	 * false.
	 */
	public boolean save(File file){
		boolean ret = false;
		ObjectOutput oo = null;
		try {
			if(ModuleConfig.getInstance().isDebuggable()){
				Log.d(TAG, "Save to file");
				Log();
			}
			oo = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			oo.writeInt(this.mContentLength);
			oo.writeObject(this.mMapInfo);
			oo.close();			
			ret = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (oo != null) {
				try {
					oo.close();
				} catch (IOException e) {
				}
			}
		}
		return ret;
	}
	
	/**
	 * Needs mMapInfo to be set by init or a successful load. Otherwise size() throws.
	 */
	public void Log(){
		Log.d(TAG, "Content:" + mContentLength + "[" + mCurrentLength + "]" + " threads:" + mMapInfo.size());
		for(int i = 0; i < mMapInfo.size(); i++){
			fragInfo f = mMapInfo.get(i);
			Log.d(TAG, "Thread[" + i + "]: [" + f.mStartPos + "->" + f.mSavedBytes + "->" + f.mEndPos); 
		}		
	}
	
	/**
	 * One thread's inclusive byte range plus the bytes saved into it so far.
	 */
	public class fragInfo  implements Serializable{
		int mStartPos;
		int mEndPos;
		int mSavedBytes;
		public fragInfo(int startPos, int endPos){
			this.mStartPos = startPos;
			this.mEndPos = endPos;
			this.mSavedBytes = 0;
		}
		
		/**
		 * Writes three ints in a fixed order, and readObject must read them back in that same
		 * order.
		 */
		private void writeObject(ObjectOutputStream s) throws IOException {
			s.writeInt(mStartPos);
			s.writeInt(mEndPos);
			s.writeInt(mSavedBytes);
		}
		
		private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
			this.mStartPos = s.readInt();
			this.mEndPos = s.readInt();
			this.mSavedBytes = s.readInt();
		}
		
        @Override
        public String toString() {
                return "";
        }
	}
}
