/*
 * Routes a scanned string. Text carrying the fixed share-page prefix has the prefix removed, and
 * the rest is matched as a calvalio URI to open group or contact details by numeric id. Any other
 * http text opens in WebViewActivity, while empty and other text do nothing.
 */
package com.fenvonex.calvalio.customer.process;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvonex.calvalio.customer.ui.ContactDetailsActivity;
import com.fenvonex.calvalio.customer.ui.WebViewActivity;
import com.easemob.chatuidemo.activity.GroupDetailsActivity;

public class BarcodeProcess {

	
	 /**
	  * Business and party URIs both match with code 0. The switch below has no case for 0, so
	  * those URIs fall to default and open nothing.
	  */
	 private static final int BUSINESS_ID = 0;
	 
	 private static final int PARTY_ID = 0;
	 
	 private static final int GROUP_ID = 10;
	 
	 private static final int CONTACT_ID = 11;
	
	public static void handle(Context context, String url){
		if(!TextUtils.isEmpty(url)){
			String prefix = "http://a.app.qq.com/o/simple.jsp?pkgname=com.calvalio.weik.mobile&content=";
			if(url.startsWith(prefix)){
				url = url.substring(prefix.length());
				UriMatcher uirMatcher = new UriMatcher(UriMatcher.NO_MATCH);
				uirMatcher.addURI("calvalio", "group/#", GROUP_ID);
				uirMatcher.addURI("calvalio", "contact/#", CONTACT_ID);
				uirMatcher.addURI("calvalio", "business/#", BUSINESS_ID);
				uirMatcher.addURI("calvalio", "party/#", PARTY_ID);
				
				Uri uri = Uri.parse(url);
				// parseId reads the last path segment. It is read only after a match,
				// where the "#" pattern has ensured the segment is numeric.
				int ret = uirMatcher.match(uri);
				int id = ret == UriMatcher.NO_MATCH ? -1 : (int)ContentUris.parseId(uri);
				switch (ret) {
				 case GROUP_ID:
					 // Group details take the id as a string, while contact details take it as an
					 // int.
					 GroupDetailsActivity.startDetailActivity(context, String.valueOf(id));
					 break;
				 case CONTACT_ID:
					 ContactDetailsActivity.startDetailActivity(context, id, 0);
					 break;
				 default:break;
				}
			}else if(url.startsWith("http")){
				Intent it = new Intent(context, WebViewActivity.class);
				it.putExtra(WebViewActivity.EXTRA_URL, url);
				context.startActivity(it);
			}
		}
	}
}
