/*
 * Formats remaining times, durations and money amounts as display strings with Chinese unit words,
 * hashes text with SHA-1, reads a stream into a string, finds the checked radio button's position,
 * and masks phone numbers and email addresses. Every method is static and works on its arguments
 * alone, with no shared state.
 */
package com.evrira.util;

import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.bravobex.studio.util.DateUtil;
import com.bravobex.studio.util.StringUtil;

import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

public class StringUtils {
	  /**
	   * Counts whole minutes from now to endTime (in milliseconds) and shows at most two units:
	   * days and hours, hours and minutes, or minutes alone. For example, 1530 minutes gives
	   * "剩余1天1小时", with the 30 minutes dropped. An end that is past or under one minute away gives
	   * "时间已过".
	   */
	  public static String getRemainTime(long endTime){
	         long curTime = (new Date()).getTime();
	         String result = "";
	         // Integer division truncates, so 119 seconds count as 1 minute.
	         long delta = (endTime - curTime) / 1000 / 60;
	         long minutes = delta % 60;
	         long hours = (delta / 60) % 24;
	         long day = delta / 60 / 24;
	         if (day>0) {
	        	 if (hours>0) {
	        		 result  = String.format("剩余%d天%d小时", day, hours);
	        	 }else{
	        		 result  = String.format("剩余%d天", day);
	        	 }
	         }else{
				if (hours>0) {
						if (minutes>0) {
							result  = String.format("剩余%d小时%d分", hours, minutes);
						}else{
							result  = String.format("剩余%d小时", hours);
						}
				}else{
					if (minutes>0) {
						result  = String.format("剩余%d分", minutes);
					}else{
						result = "时间已过";
					}
				}
			}
	         
	         return result;
	    }
	    
	    /**
	     * Splits minutes into hours and a remainder: 135 gives "2小时15分", 120 gives "2小时", and 0
	     * gives an empty string.
	     */
	    public static String formatHours(long minutes){
	    	long hours= minutes/60;
	    	minutes = minutes%60;
	    	
	    	String result = "";
	    	if(hours > 0){
	    		if(minutes > 0) result = String.format("%d小时%d分", hours , minutes); else result = String.format("%d小时", hours );
	    	} else {
	    		if(minutes > 0) result = String.format("%d分", minutes); else result = "";
	    	}
	    	
	    	return result;
	    }
	    
		/**
		 * The pattern "##" has no fraction digits, so the amount is rounded to a whole number with
		 * DecimalFormat's default half-even rule; for example, 12.5 gives "12" and 13.5 gives
		 * "14".
		 */
		public static String formatDecimal(float money) {
			DecimalFormat formatter = new DecimalFormat("##");
			String moneyString = formatter.format(money);
			//去掉小数位的零
			if (moneyString.endsWith(".00")) {
				moneyString = moneyString.substring(0,moneyString.length() - 1);
			}
			return moneyString;
		}



	public static String walletFormatDecimal(double money) {
		// Always two fraction digits and at least one integer digit, so 0.5 gives "0.50";
		// separators follow the default locale.
		DecimalFormat formatter = new DecimalFormat("#0.00");
		String moneyString = formatter.format(money);
		return moneyString;
	}

	    /**
	     * Returns the SHA-1 digest as 40 lowercase hex characters. It returns null for null or
	     * empty text or when hashing fails, and the text bytes use the platform default charset.
	     */
	    public static String sha1(String text) {  
		    if (text != null && !text.equals("")) {  
			     char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',  
			          '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };  
			     try {  
			      MessageDigest mdTemp = MessageDigest.getInstance("SHA1");  
			      mdTemp.update(text.getBytes());  
			      
			      byte[] md = mdTemp.digest();  
			      int j = md.length;  
			      char buf[] = new char[j * 2];  
			      int k = 0;  
			      for (int i = 0; i < j; i++) {  
				       byte byte0 = md[i];  
				       // The byte is sign-extended to int, but masking with 0xf after the shift
				       // keeps only its high nibble; for example, byte -1 gives 'f'.
				       buf[k++] = hexDigits[byte0 >>> 4 & 0xf];  
				       buf[k++] = hexDigits[byte0 & 0xf];  
			      }  
			      return new String(buf);  
			     } catch (Exception e) {  
			      return null;  
			     }  
		    }  
		    return null;  
   }
	    
	    
	    
	    
	  //计算时间差
		public static String formatTime(String str, String strend) {
			// Both arguments get "00" appended before DateUtil parses them. Before the start, the
			// result counts down to the start; between start and end, it counts down to the end;
			// after the end, it is "今天已结束".
			Calendar c =	DateUtil.strToCalendar(str+"00");
			Log.d("StringUtils", c+"");
			long time =System.currentTimeMillis();//当前时间
			Calendar ends=DateUtil.strToCalendar(strend+"00");
			long secondsToStart=(c.getTime().getTime()-time)/1000;//秒差
			long secondsToEnd=(ends.getTime().getTime()-time)/1000;//秒差
			String result = "";
			if (secondsToStart > 0) {
				// Hours are not wrapped at 24; 3725 seconds gives 1, 2 and 5 for hours, minutes
				// and seconds, and each part goes through StringUtil.numberFormat with width 2.
				int hh = (int) (secondsToStart / 3600);//计算时间,以时展示
				int mm = (int) ((secondsToStart % 3600) / 60);
				int ss = (int) ((secondsToStart % 3600) % 60);
				result = StringUtil.numberFormat(hh, 2) + ":" + StringUtil.numberFormat(mm, 2) + ":" + StringUtil.numberFormat(ss, 2);
			} else if (secondsToStart <= 0 && secondsToEnd >= 0) {
				int hh = (int) (secondsToEnd / 3600);//计算时间,以时展示
				int mm = (int) ((secondsToEnd % 3600) / 60);
				int ss = (int) ((secondsToEnd % 3600) % 60);
				result =  StringUtil.numberFormat(hh, 2) + ":" + StringUtil.numberFormat(mm, 2) + ":" + StringUtil.numberFormat(ss, 2);
				Log.d("StringUtils", result);
			} else if (secondsToEnd < 0) {
				Log.d("StringUtils", "---->");
				result =  "今天已结束";
			}
			
			return result;
	 }
	    
	    /**
	     * convertStreamToString
	     * 
	     * @param is
	     * 
	     *            InputStream
	     * @return String
	     */
	     public static String convertStreamToString(InputStream is) {
	        // The delimiter \A matches only at the start of input, so the whole stream is one
	        // token and an empty stream gives "". The Scanner is never closed, so closing the
	        // stream is left to the caller.
	        @SuppressWarnings("resource")
	        Scanner s = new Scanner(is).useDelimiter("\\A");
	        return s.hasNext() ? s.next() : "";
	    }
	     
	     /**
	      * Returns the checked button's position among the group's direct children; with nothing
	      * checked, the id is -1 and the result is -1.
	      */
	     public static int getSelectedRadioIndex(RadioGroup radioGroup) {
	    	    int radioButtonID = radioGroup.getCheckedRadioButtonId() ;
	    	    View radioButton = radioGroup.findViewById(radioButtonID);
	    	    int index = radioGroup.indexOfChild(radioButton);
	    	    return index;
	    	}     
	     
		/**
		 * tel needs at least 3 characters or replace throws. Characters 3 to 7 become "*****", or
		 * fewer if tel is shorter; for example, "12345678901" gives "123*****901".
		 */
		public static String telePhoneAsterisk(String tel) {
			StringBuffer buffer = new StringBuffer(tel);
			buffer.replace(3, 8, "*****");
			return buffer.toString();

		}
		
		public static String emailAsterisk(String email) {
			int index = email.indexOf("@");
			if (index>0) {
				String before = email.substring(0,index);
				String after = email.substring(index, email.length());
				StringBuffer buffer = new StringBuffer(before);
				// The three checks run in order on the same buffer, but each replacement keeps the
				// buffer's length, so only one of them applies.
				if (buffer.length()==1) {
					buffer.replace(0, 1,"*");
				}
				if (buffer.length()==2) {
					buffer.replace(0, 2, "**");
				}
				if (buffer.length()>=3) {
					buffer.replace(buffer.length()-3,buffer.length(), "***");
				}
				buffer.append(after);
				return buffer.toString();
			}else{
				return email;
			}
		}

}
