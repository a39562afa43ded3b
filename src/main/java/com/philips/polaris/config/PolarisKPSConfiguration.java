package com.philips.polaris.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.philips.cdp.dicommclient.cpp.KpsConfigurationInfo;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class PolarisKPSConfiguration extends KpsConfigurationInfo {
	private static final String HSDP_CHINESE_TRAD = "zh-Hant";
	private static final String HSDP_CHINESE_SMPL = "zh-Hans";

	private Context mContext;

	public PolarisKPSConfiguration(Context context) {
		mContext = context;
	}

	@Override
	public String getBootStrapId() {
		return decode("");
	}

	@Override
	public String getBootStrapKey() {
		return decode("");
	}

	@Override
	public String getProductId() {
		return decode("");
	}

	@Override
	public int getProductVersion() {
		return 0;
	}

	@Override
	public String getComponentId() {
		return decode("");
	}

	@Override
	public int getComponentCount() {
		return 1;
	}

	@Override
	public String getAppId() {
		return decode("");
	}

	@Override
	public int getAppVersion() {
		PackageManager pm = mContext.getPackageManager();
		int version = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public String getAppType() {
		return decode("");
	}

	@Override
	public String getCountryCode() {
		String country = Locale.getDefault().getCountry();
		if (country.isEmpty()) {
			country = "";
		}
		return country;
	}

	@Override
	public String getLanguageCode() {
		String language = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
		if (language.isEmpty()) {
			language = Locale.ENGLISH.getLanguage();
		} else if (language.equals(Locale.CHINESE.getLanguage())) {
			String country = getCountryCode();
			if (country.equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
				language = HSDP_CHINESE_TRAD;
			} else if (country.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
				language = HSDP_CHINESE_SMPL;
			}
		}
		return language;
	}

	@Override
	public String getDevicePortUrl() {
		return decode("");
	}

	private String decode(String encoded) {
		String decoded;
		try {
			byte[] data = Base64.decode(encoded, Base64.DEFAULT);
			decoded = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			decoded = "";
		}
		return decoded;
	}
}
