/*
 * Checks that every given string is non-null and non-empty.
 */
package com.raltenia.core.utils;

public class StringUtil {

	private static boolean isOneNotBank(String in){        
		return in!=null&&!"".equals(in);
	}
	
	/**
	 * 判断字符串数组中的所有字符串都不为空 有一个为空即为false
	 * 
	 * @param args
	 * @return
	 */
	public static boolean isNotBank(String... args) {
		// Passing no strings, or a null array, counts as false.
		if(args==null||args.length==0)return false;
		boolean r = true;
		for (String s : args) {
			// Stops at the first null or empty string; whitespace-only strings still pass.
			if (!isOneNotBank(s)) {
				r = false;
				break;
			}
		}
		return r;
	}
	
}
