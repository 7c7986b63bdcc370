/*
 * Checks the helper rules the screens rely on, each test calling the helpers directly with chosen
 * inputs. These cover password hashing, phone and bank-card checks, distance text from
 * DeviceConfig's position, relative date text, and storage that must outlive the process. Config
 * is a singleton, so restart() clears its instance by reflection to make the next getInstance
 * rebuild from what was saved. The search history and hot-city stores are checked the same way:
 * write, drop or reload the memory copy, and read back.
 */
package com.fenvonex.calvalio.customer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravobex.studio.util.DateUtil;
import com.bravobex.studio.util.Encrypt;
import com.bravobex.studio.util.StringUtil;
import com.evrira.base.data.Content;
import com.evrira.util.GeoUtils;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.data.City;
import com.fenvonex.calvalio.customer.data.KeywordElement;
import com.fenvonex.calvalio.customer.sdcard.HotCityRecords;
import com.fenvonex.calvalio.customer.sdcard.SearchHistoryRecords;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the utilities and settings that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void passwordsAreSentAsLowerCaseMd5() {
		// The stand-in's stored user has md5("123456").
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Encrypt.md5("123456"));
		// Hashes are lower-case hex, and an empty input still yields a hash rather than an error.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Encrypt.md5(""));
	}

	@Test
	public void phoneChecks() {
		// A mobile number needs exactly 11 digits. A 12 prefix, ten digits, a letter or null all
		// fail.
		assertTrue(StringUtil.isMobile("13800000000"));
		assertTrue(StringUtil.isMobile("19912345678"));
		assertTrue(!StringUtil.isMobile("12800000000"));
		assertTrue(!StringUtil.isMobile("1380000000"));
		assertTrue(!StringUtil.isMobile("1380000000a"));
		assertTrue(!StringUtil.isMobile(null));
		// The +86 and 0086 prefixes and the spaces and dashes are stripped. A landline with an
		// area code returns null.
		assertEquals("13800000000", StringUtil.phoneNumberFormat("+86 138-0000-0000"));
		assertEquals("13800000000", StringUtil.phoneNumberFormat("0086 13800000000"));
		assertNull(StringUtil.phoneNumberFormat("021-60000001"));
		// A blank string and the literal text "null" both count as null.
		assertTrue(StringUtil.isNull(" "));
		assertTrue(StringUtil.isNull("null"));
		assertTrue(!StringUtil.isNull("a"));
	}

	@Test
	public void bankCardNumbersPassTheLuhnCheck() {
		// luhmCheck answers with the string "true" on success, so failures are checked as anything
		// other than "true". It takes 16 and 19 digits but not 15, a letter or an empty string.
		assertEquals("true", CheckBankNumberUtil.luhmCheck("4111111111111111"));
		assertEquals("true", CheckBankNumberUtil.luhmCheck("6222000000000001101"));
		assertTrue(!"true".equals(CheckBankNumberUtil.luhmCheck("4111111111111112")));
		assertTrue(!"true".equals(CheckBankNumberUtil.luhmCheck("411111111111111")));
		assertTrue(!"true".equals(CheckBankNumberUtil.luhmCheck("41111111111111a1")));
		assertTrue(!"true".equals(CheckBankNumberUtil.luhmCheck("")));
	}

	@Test
	public void distanceTextFromTheDevice() {
		DeviceConfig.latitude = 31.0;
		DeviceConfig.longitude = 121.0;
		// From (31, 121), 0.005 degrees of latitude is about 557 m, shown in whole metres. 0.1
		// degree is about 11.1 km, shown with one decimal in km.
		assertEquals("557m", GeoUtils.distance(31.005, 121.0));
		assertEquals("11.1km", GeoUtils.distance(31.1, 121.0));
		// A zero target or a zero device position gives an empty text instead of a distance.
		assertEquals("", GeoUtils.distance(0, 0));
		DeviceConfig.latitude = 0;
		DeviceConfig.longitude = 0;
		assertEquals("", GeoUtils.distance(31.1, 121.0));
	}

	@Test
	public void datesAsTheListsShowThem() {
		long now = System.currentTimeMillis();
		// Twenty seconds still shows as one minute. Ninety minutes rounds down to one hour, and
		// just over three days shows as three days.
		assertEquals("1分钟前", DateUtil.toDifferDate2(new Date(now - 20 * 1000)));
		assertEquals("5分钟前", DateUtil.toDifferDate2(new Date(now - 5 * 60 * 1000)));
		assertEquals("1小时前", DateUtil.toDifferDate2(new Date(now - 90 * 60 * 1000)));
		assertEquals("3天前", DateUtil.toDifferDate2(new Date(now - 3L * 24 * 3600 * 1000 - 1000)));
		Date old = DateUtil.strToDate("2024-01-05");
		// A date older than that shows as the plain date.
		assertEquals("2024-01-05", DateUtil.toDifferDate2(old));
		Calendar c = DateUtil.strToCalendar("2024-01-05 20:07:09");
		assertEquals(20, c.get(Calendar.HOUR_OF_DAY));
		// The long form packs year through minute with no separators, as yyyyMMddHHmm. Here the 09
		// seconds are dropped.
		assertEquals("202401052007", DateUtil.toLongDTDateStr(c));
		assertEquals("1月 5日  20:07", DateUtil.toDifferDate(c));
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 8);
		yesterday.set(Calendar.MINUTE, 5);
		// Yesterday gets its own word plus the time. Last month and last year fall back to the
		// month-and-day form.
		assertEquals("昨天 08:05", DateUtil.toDifferDate(yesterday));
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		for (Calendar day : new Calendar[] { lastYear, lastMonth })
			assertTrue(DateUtil.toDifferDate(day).matches("\\d+月 \\d+日  \\d\\d:\\d\\d"));
	}

	@Test
	public void settingsSurviveARestart() throws Exception {
		Config config = Config.getInstance();
		assertTrue(config.isFirstBoot());
		assertNull(config.defaultCity());
		config.setFirstBoot(false);
		config.setAutoLogin(true, "13800000000", Encrypt.md5("123456"));
		City city = new City();
		city.areaId = "310100";
		city.areaName = "上海市";
		config.setDefaultCity(city);

		// The settings written above must come back after the singleton is rebuilt.
		restart();
		config = Config.getInstance();
		assertTrue(!config.isFirstBoot());
		assertTrue(config.isAutoLogin());
		assertEquals("13800000000", config.getUserName());
		assertEquals("310100", config.defaultCity().areaId);

		// Logging out forgets the account.
		config.setAutoLogin(false, null, null);
		restart();
		assertTrue(!Config.getInstance().isAutoLogin());
		assertNull(Config.getInstance().getPassword());
	}

	@Test
	public void searchHistoryAndHotCitiesAreKept() throws Exception {
		SearchHistoryRecords history = SearchHistoryRecords.getInstance();
		// The history is cleared first so only this test's keywords are counted.
		history.clearHisRecords();
		history.addItem("KTV");
		history.addItem("酒吧");
		history.addItem("ktv");
		history.loadRecord();
		// A keyword met again (in any case) moves to the front instead of coming twice.
		assertEquals(2, history.keywordArr.size());
		assertEquals("KTV", ((KeywordElement) history.keywordArr.get(0)).mKeyName);
		for (int i = 0; i < SearchHistoryRecords.SIZE; i++)
			history.addItem("k" + i);
		history.loadRecord();
		// Capped, newest first: the oldest fall off the end.
		assertEquals(SearchHistoryRecords.SIZE, history.keywordArr.size());
		assertEquals("k19", ((KeywordElement) history.keywordArr.get(0)).mKeyName);
		assertEquals("k0", ((KeywordElement) history.keywordArr.get(SearchHistoryRecords.SIZE - 1)).mKeyName);

		List<Content> cities = new ArrayList<Content>();
		City city = new City();
		city.areaId = "110100";
		city.areaName = "北京市";
		cities.add(city);
		HotCityRecords.getInstance().setHotCity(cities);
		// The memory list is replaced after saving, so loadRecord must read the city back from
		// storage.
		HotCityRecords.getInstance().cityArr = new ArrayList<Content>();
		assertTrue(HotCityRecords.getInstance().loadRecord());
		assertEquals("北京市", ((City) HotCityRecords.getInstance().cityArr.get(0)).areaName);
	}

	/** A new process: the settings object is built again from what was saved. */
	private static void restart() throws Exception {
		// Nulling the private static "mInstance" makes the next getInstance load from storage.
		// Renaming that field breaks this helper.
		Field f = Config.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}
}
