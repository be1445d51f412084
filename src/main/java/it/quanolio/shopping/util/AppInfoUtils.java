/*
 * Returns fixed version code and name values instead of reading installed package info.
 */
package it.quanolio.shopping.util;

public class AppInfoUtils {

	public static int getAppVersionCode(){
		return 182;
	}

	public static String getAppVersionName(){
		return "2021.39";
	}

}
