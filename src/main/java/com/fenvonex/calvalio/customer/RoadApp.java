/*
 * Application object that prepares the app's shared services on start-up and holds state that
 * screens read later. onCreate runs in a set order: device config, image host path, sharing SDK,
 * home and login screen classes, then the share image written to storage. It then registers
 * content names with data classes in ContentFactory, sets up the image loader and starts a
 * location request, which onReceiveLocation stops on the first fix. Screens use mUserInfo through
 * isLogined and login, and loadFliterHash fetches the business-list filters once and caches them
 * in fliterHash. The web transport, the launch intent and the test update check are also built
 * here.
 */
package com.fenvonex.calvalio.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.config.ModuleConfig;
import com.fenvonex.calvalio.customer.data.Allowance;
import com.fenvonex.calvalio.customer.data.AllowanceRelation;
import com.fenvonex.calvalio.customer.data.Banks;
import com.fenvonex.calvalio.customer.data.BanlaceInfo;
import com.fenvonex.calvalio.customer.data.Banner;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.City;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.ContentFactory;
import com.fenvonex.calvalio.customer.data.Coupon;
import com.fenvonex.calvalio.customer.data.Discuss;
import com.fenvonex.calvalio.customer.data.District;
import com.fenvonex.calvalio.customer.data.Dynamic;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.data.Filter;
import com.fenvonex.calvalio.customer.data.FilterContent;
import com.fenvonex.calvalio.customer.data.GoodsElement;
import com.fenvonex.calvalio.customer.data.KeywordElement;
import com.fenvonex.calvalio.customer.data.Label;
import com.fenvonex.calvalio.customer.data.Logo;
import com.fenvonex.calvalio.customer.data.Merchandise;
import com.fenvonex.calvalio.customer.data.Message;
import com.fenvonex.calvalio.customer.data.ObjectWrapper;
import com.fenvonex.calvalio.customer.data.OrderElement;
import com.fenvonex.calvalio.customer.data.OrderInfo;
import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.data.OrderPayment;
import com.fenvonex.calvalio.customer.data.ParamElement;
import com.fenvonex.calvalio.customer.data.FilterOfBusiness;
import com.fenvonex.calvalio.customer.data.FliterDirectory;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.Party;
import com.fenvonex.calvalio.customer.data.PartyMember;
import com.fenvonex.calvalio.customer.data.Rechange;
import com.fenvonex.calvalio.customer.data.Section;
import com.fenvonex.calvalio.customer.data.ServList;
import com.fenvonex.calvalio.customer.data.SetMeal;
import com.fenvonex.calvalio.customer.data.ShopAddress;
import com.fenvonex.calvalio.customer.data.SubsidyRules;
import com.fenvonex.calvalio.customer.data.Transaction;
import com.fenvonex.calvalio.customer.data.WalletWithDraw;
import com.fenvonex.calvalio.customer.data.WishElement;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.fenvonex.calvalio.customer.ui.LoginActivity;
import com.fenvonex.calvalio.customer.ui.MainActivity;
import com.fenvonex.calvalio.customer.wigdet.Group;
import com.fenvonex.calvalio.service.DownloadService;
import com.bravobex.studio.record.FileSDCardHandler;
import com.bravobex.studio.util.LocationUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.evrira.base.transaction.ITransaction;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

/**
 * Implements BDLocationListener so the application itself gets the location callbacks started at
 * the end of onCreate.
 */
public class RoadApp extends com.evrira.RoadApp implements
		BDLocationListener{
	private static final String TAG = "Calvalio.RoadApp";
	private static final boolean DEBUG = true;
	/**
	 * Starts as an empty City, so readers get an object rather than null before a real city is
	 * stored.
	 */
	public City mCity = new City();
	public String desc;
	/**
	 * Stays null until someone signs in and sets it; isLogined reads a null here as logged out.
	 */
	public Contact mUserInfo = null;
	/** Filter directories of the business lists by code (TYPE, CXFW, CXPX); see loadFliterHash. */
	public java.util.HashMap<String, FliterDirectory> fliterHash;
    public String mPhotoPath;
    public String mTakePhotoUrl;
    public PayInfo mPayInfo;
	private Bitmap bitmap=null;
	/**
	 * One LayoutParams instance made with the application; getWmParams hands every caller that
	 * same object, so changes made by one caller are seen by the others.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();  
	public WindowManager.LayoutParams getWmParams() {
		return wmParams;
	}

	/**
	 * Holds the outcome of a payment: the activity that started it, a result code and a
	 * description. ERR_UNDEFINE marks a code that has not been set yet.
	 */
	public static class PayInfo {
        public Activity mFromActivity;
        public int mResultCode;
        public String mResultDesc;
        public static final int ERR_UNDEFINE = -99998;

        /**
         * Calls reset first so that the code and description start as ERR_UNDEFINE and null, then
         * records the activity.
         */
        public PayInfo(Activity fromActivity) {
            reset();
            mFromActivity = fromActivity;
        }

        /**
         * Clears all three fields, so one PayInfo can be reused for the next payment.
         */
        public void reset() {
            mFromActivity = null;
            mResultCode = ERR_UNDEFINE;
            mResultDesc = null;
        }
    }
	
	@Override
	public void onCreate() {
		// The base class must finish its own set-up before the config and SDKs below are
		// initialised.
		super.onCreate();
		DeviceConfig.initConfig(this);
	
		mPhotoPath = getResources().getString(R.string.IMAGE_HOST);
		ShareSDK.initSDK(this);
		// getHomeActivityClass and login read these classes back later, so they must be set before
		// any screen asks for them.
		setHomeActivity(MainActivity.class);
		setLoginActivity(LoginActivity.class);
		// Runs on the main thread during start-up, so the share image is in storage before any
		// share screen opens.
		saveShareBitmap();
		
		// Several names map to one class, e.g. shops and shop both map to Business. The
		// one-argument form registers a class without giving a name.
		ContentFactory contentFatory = ContentFactory.getInstance();
		contentFatory.registerContent("shops", Business.class);  //主页商家列表
		contentFatory.registerContent("shop", Business.class);
		contentFatory.registerContent(FilterContent.class);  //商家列表包子内容
		contentFatory.registerContent(Dynamic.class); //动态列表
		contentFatory.registerContent("dynamic", Dynamic.class);  //动态
		contentFatory.registerContent(Section.class);
		contentFatory.registerContent("news",Message.class);
		contentFatory.registerContent("params", ParamElement.class);
		contentFatory.registerContent("hotKeyword", KeywordElement.class);  //热门关键字
		contentFatory.registerContent("filter", Filter.class);  //属性包子
		contentFatory.registerContent("sections", Section.class); //目录	
		contentFatory.registerContent("entertainment", ObjectWrapper.class);// 娱乐
		contentFatory.registerContent("orderList", WishElement.class);
		contentFatory.registerContent("orderInfo", OrderElement.class); //订单
		contentFatory.registerContent("orders",OrderOfReserve.class);
		contentFatory.registerContent("order",OrderOfReserve.class);
		contentFatory.registerContent("reserveOrder",OrderOfReserve.class);
		contentFatory.registerContent("data",OrderInfo.class);
		contentFatory.registerContent("account",OrderPayment.class);
		contentFatory.registerContent("dynamics", Dynamic.class);  //我的发布
		contentFatory.registerContent(Dynamic.class);
		contentFatory.registerContent("dynamic", Dynamic.class);
		contentFatory.registerContent("parties", Party.class);  //派对列表
		contentFatory.registerContent("joinparty", Party.class);  //已加入派对
		contentFatory.registerContent("party", Party.class);  //发布派对
		contentFatory.registerContent("collects", Favorite.class);  //收藏
		contentFatory.registerContent("luckys", Banner.class);  //幸运列表
		contentFatory.registerContent("reviews", Discuss.class);  //店铺评价
		contentFatory.registerContent("members", Contact.class);
		contentFatory.registerContent("mentors", Contact.class);
		contentFatory.registerContent("mentor", Contact.class);
		contentFatory.registerContent("user", Contact.class);
		contentFatory.registerContent("userinfo", Contact.class);
		contentFatory.registerContent("partyMembers", PartyMember.class);
		contentFatory.registerContent(City.class);  //城市区域
		contentFatory.registerContent("area", City.class);  //城市区域
		contentFatory.registerContent("district", District.class);  //门店地址
		contentFatory.registerContent("goods", Merchandise.class);  //商家活动
		contentFatory.registerContent("specialRooms", GoodsElement.class);
		contentFatory.registerContent("goodsList", GoodsElement.class);
		contentFatory.registerContent("info", GoodsElement.class);
		contentFatory.registerContent("serviceItem", ServList.class);  //商家服务
		contentFatory.registerContent("image", Logo.class);  //商家LOGO
		contentFatory.registerContent("group", Group.class);
		contentFatory.registerContent("groups", Group.class);
		contentFatory.registerContent("member", Contact.class);
		contentFatory.registerContent("allowanceRelation", AllowanceRelation.class);  //补贴关系
		contentFatory.registerContent("allowances", SubsidyRules.class);  //补贴规则
		contentFatory.registerContent("withdraw", WalletWithDraw.class);  //提现规则
		contentFatory.registerContent("banks", Banks.class);
		contentFatory.registerContent("walletFindPsw", BanlaceInfo.class);  //找回支付密码: the wallet
		contentFatory.registerContent("coupon", Coupon.class);  //优惠券
		contentFatory.registerContent("exchanges", Transaction.class);  //交易
		contentFatory.registerContent("buildShopCityJson", ShopAddress.class);  //商家全部
		contentFatory.registerContent("labels", Label.class);  //商家标签
		contentFatory.registerContent("allowance", Allowance.class);  //补贴
		contentFatory.registerContent("rechange", Rechange.class);
		contentFatory.registerContent("shopGoods", SetMeal.class);  //套餐
		contentFatory.registerContent("goodsOrders", SetMeal.class);
        // Uses the application context, so the loader's config does not hold on to any activity.
        initImageLoader(getApplicationContext());
		// Passes this application as the listener; onReceiveLocation stops the updates after the
		// first result.
		LocationUtil.getInstance().startLocation(this, this);
	}
		
    /**
     * Caps the memory cache at a third of the maximum heap, e.g. a 192 MB heap gives a 64 MB
     * cache. Must run before any ImageLoader.getInstance() display call, which needs an
     * initialised loader.
     */
    public static void initImageLoader(Context context) {

        // Create global configuration and initialize ImageLoader with this
        // configuration
    	int memClass = (int) (Runtime.getRuntime().maxMemory()/3);
    	MemoryCacheAware<String, Bitmap> memoryCache;
        // API 9 and above get LruMemoryCache; older versions fall back to LRULimitedMemoryCache
        // with the same size limit.
        if (Build.VERSION.SDK_INT >= 9) {
            memoryCache = new LruMemoryCache(memClass);
        } else {
            memoryCache = new LRULimitedMemoryCache(memClass);
        }
        ImageLoaderConfiguration config;
        if(ModuleConfig.getInstance().isDebuggable())
        {
	        // The debug and release branches set the same options in a different order. Priority
	        // NORM_PRIORITY - 2 is 3, below normal threads; LIFO loads the newest request first;
	        // the disk cache keeps up to 500 files named by an MD5 of the URI.
	        config = new ImageLoaderConfiguration.Builder(context)
	        	.threadPriority(Thread.NORM_PRIORITY - 2)
	        	.memoryCache(memoryCache)
	        	.denyCacheImageMultipleSizesInMemory()
	        	.discCacheFileNameGenerator(new Md5FileNameGenerator())
	        	.tasksProcessingOrder(QueueProcessingType.LIFO)
	        	.discCacheFileCount(500)
	        	.build();
        }else{
        	config = new ImageLoaderConfiguration.Builder(context)
        	.threadPriority(Thread.NORM_PRIORITY - 2)
        	.memoryCache(memoryCache)
        	.discCacheFileCount(500)
        	.denyCacheImageMultipleSizesInMemory()
        	.discCacheFileNameGenerator(new Md5FileNameGenerator())
        	.tasksProcessingOrder(QueueProcessingType.LIFO)
        	.build();     	
        }
        
        // Sets up the ImageLoader singleton that the whole app uses.
        ImageLoader.getInstance().init(config);
    }
	/**
	 * Synchronized, so two calls cannot decode and write at the same time. getIdentifier returns 0
	 * when no share_img drawable exists.
	 */
	public synchronized void saveShareBitmap() {
		int id;
		Resources res = getResources();
		id = res.getIdentifier("share_img", "drawable", getPackageName());
			// If the drawable is missing, bitmap keeps its earlier value, which is null on the
			// first call, and that value is what gets written.
			if (id > 0)
			bitmap= BitmapFactory.decodeResource(res, id);
		FileSDCardHandler.getInstance().writeImg(bitmap);
		return;
	}

	@Override
	protected ITransaction onCreateTransportor(String string) {
		String url = this.getApplicationContext().getResources()
				.getString(R.string.web_url);
		ITransaction trans = new WebServiceController(this, url);
		return trans;

	}
	@Override
	public Class<?> getHomeActivityClass() {
		return getHomeActivity();
	}

	/**
	 * A null mUserInfo throws inside the try and is caught, giving false; a memberId of 0 or less
	 * also gives false.
	 */
	public boolean isLogined() {
		try {
			if (mUserInfo.memberId > 0) {
				return true;
			}
		}catch(Exception ex) {
			
		}
		return false;
	}

	/**
	 * Signs out of the chat service (SettingActivity's logout); the callback may be null.
	 */
	public void logout(com.easemob.EMCallBack callback) {
		// Hands the sign-out to the chat SDK helper, which reports the result through the
		// callback.
		com.easemob.applib.controller.HXSDKHelper.getInstance().logout(callback);
	}

	/**
	 * Loads the filter directories once from the system params (one paramType a code: TYPE shop
	 * types, CXFW ranges, CXPX sorts; the first entry is the default). Runs a request: call it
	 * off the UI thread.
	 */
	public synchronized java.util.HashMap<String, FliterDirectory> loadFliterHash() {
		// Once a full set is cached it is returned at once. Because the method is synchronized, a
		// second caller waits for the first instead of sending the requests again.
		if (fliterHash != null) return fliterHash;
		java.util.HashMap<String, FliterDirectory> map = new java.util.HashMap<String, FliterDirectory>();
		for (String code : new String[] { "TYPE", "CXFW", "CXPX" }) {
			try {
				// One request per code, three in total. A failure here or below is printed and
				// skips only that code.
				ResponseResult result = (ResponseResult) ((WebServiceController) getWebServiceController("demo")).getParam(code, null);
				FliterDirectory directory = new FliterDirectory();
				directory.code = code;
				// mContent must be a List of ParamElement; if it is null or of another type, the
				// exception drops this code.
				for (Object o : (java.util.List<?>) result.mContent) {
					ParamElement p = (ParamElement) o;
					// paramId must be a decimal number; e.g. "12" becomes 12, while a non-numeric
					// id throws and discards the whole directory.
					directory.params.add(new FilterOfBusiness(Long.parseLong(p.paramId), p.paramName, 0));
				}
				if (directory.params.isEmpty()) continue;
				// The default is the first entry's id cast to int, e.g. 12 stays 12; ids beyond
				// the int range wrap around.
				directory.defaultContent = (int) directory.params.get(0).id;
				map.put(code, directory);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Kept only when complete, so a failed start tries again later.
		if (map.size() == 3) fliterHash = map;
		// Until all three codes load, this returns null rather than a partial map, so callers must
		// check for null.
		return fliterHash;
	}

    /**
     * Ages of 0 or less show the unknown_age text; any other age becomes its decimal digits, e.g.
     * 27 gives "27".
     */
    public CharSequence age(int age) {
        if (age <= 0)
            return getString(R.string.unknown_age);

        return new StringBuilder().append(age).toString();
    }

	/**
	 * Returns true at once when signed in. Otherwise it opens the login screen for a result under
	 * request_code and returns false, so the caller continues in onActivityResult.
	 */
	public boolean login(GDActivity from, int request_code) {
		if (!isLogined()) {
			Intent intent = new Intent(from, getLoginActivity());
			from.startActivityForResult(intent, request_code);
			return false;
		}

		return true;
	}
	
	@Override
	public Intent getMainApplicationIntent() {
		// Opens the app_url resource with ACTION_VIEW, letting the system choose which app shows
		// it.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_url)));
		return i;
	}

	@Override
	public void updateApp(Activity activity) {
	}
	
	/**
	 * Starts DownloadService with op set to the test version check; the service does the check
	 * away from this object.
	 */
	public void updateAppForTesting() {
		Intent intent = new Intent(this, DownloadService.class);
		Bundle bundle = new Bundle();
		bundle.putInt("op", DownloadService.NET_REQ_CHECK_VERSION_TESTING);
		intent.putExtras(bundle);
		startService(intent);
	}

	@Override
	public void onReceiveLocation(BDLocation arg0) {
		// Only the first fix matters here: updates stop and the location is not stored.
		LocationUtil.getInstance().stopLocation();
		
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
		
		
	}
}
