/*
 * Static helpers for string defaults, lenient number parsing and conversions between delimited
 * text, Maps, Vectors, Lists and arrays. The parse methods return the given default on any
 * exception. The tokenizing helpers trim each token through stringClean, and the map helpers pass
 * keys and values through stringRefill or stringRepure. No state is kept between calls.
 */
package com.evnevo.soccerexpressapps.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class CommonUtil {
	/**
	 * 檢查傳進來的strData Null如果是Null帶入Default的String值
	 *
	 * @param strData
	 * @param strDef
	 * @return String
	 */
	public static String checkStringNull(String strData, String strDef) {
		// Both null and "" yield strDef; a whitespace-only string is returned unchanged.
		if (strData == null) {
			return strDef;
		} else if (strData.equals("")) {
			return strDef;
		} else {
			return strData;
		}
	}

	/**
	 * 轉換String參數值為Int型值,如果發現轉換有問題會傳回原定參數值
	 *
	 * @param strData
	 * @param intDef
	 * @return int
	 */
	public static int parseInt(String strData, int intDef) {
		try {
			// Any exception, including a null input or surrounding spaces, leaves intDef as
			// passed: "12" gives 12 while "1.5" or " 12" gives the default.
			intDef = Integer.parseInt(strData);
		} catch (Exception e) {

		}
		return intDef;
	}

	/**
	 * 轉換String參數值為Long型值,如果發現轉換有問題會傳回原定參數值
	 *
	 * @param strData
	 * @param intDef
	 * @return long
	 */
	public static long parseLong(String strData, long intDef) {
		try {
			// Values outside the long range also throw and return the default.
			intDef = Long.parseLong(strData);
		} catch (Exception e) {

		}
		return intDef;
	}

	/**
	 * 轉換String參數值為Float型值,如果發現轉換有問題會傳回原定參數值
	 *
	 * @param strData
	 * @param ftDef
	 * @return float
	 */
	public static float parseFloat(String strData, float ftDef) {
		try {
			// Float.parseFloat trims whitespace itself, and a null input throws
			// NullPointerException, which is caught here as well.
			ftDef = Float.parseFloat(strData);
		} catch (Exception e) {

		}
		return ftDef;
	}

	/**
	 * 轉換String參數值為Float型值,如果發現轉換有問題會傳回原定參數值
	 *
	 * @param strData
	 * @param ftDef
	 * @return float
	 */
	public static float parseFloat(String strData, float ftDef, float ftBasePoint) {
		try {
			float result = Float.parseFloat(strData);
			// Rounds down to steps of 1/ftBasePoint: "2.567" with base 100 gives floor(256.7)/100
			// = 2.56, and "-2.567" gives -2.57; a base of 0 produces NaN rather than the default.
			ftDef = (float) (Math.floor(result * ftBasePoint) / ftBasePoint);
		} catch (Exception e) {

		}
		return ftDef;
	}

	/**
	 * 轉換String參數值為Double型值,如果發現轉換有問題會傳回原定參數值
	 *
	 * @param strData
	 * @param ftDef
	 * @return double
	 */
	public static double parseDouble(String strData, double ftDef) {
		try {
			ftDef = Double.parseDouble(strData);
		} catch (Exception e) {

		}
		return ftDef;
	}

	/**
	 * 將vector的資料組成String 用delim當分隔符號
	 */
	public static String vector2String(java.util.Collection input, String delim) {
		StringBuffer result = new StringBuffer();

		for (java.util.Iterator inputIterator = input.iterator(); inputIterator
				.hasNext();) {
			Object item = inputIterator.next();

			// The separator depends on the buffer length, so leading items that print as empty add
			// no separator: "", "a", "b" with "," gives "a,b"; a null item prints as "null".
			if (result.length() != 0) {
				result.append(delim);
			}

			if (item instanceof String) {
				String text = (String) item;

				result.append(text);
			} else {
				result.append(item);
			}
		}

		return result.toString();
	}

	/**
	 * 將一串以指定分隔符號的文字拆解後回傳vector 用delim當分隔符號
	 */
	public static Vector token2Vector(String inputString, String delim) {
		// StringTokenizer treats every character of delim as a separator and skips empty tokens,
		// so "a,,b" with "," gives "a" and "b"; a null inputString throws NullPointerException.
		StringTokenizer st = new StringTokenizer(inputString, delim);
		Vector result = new Vector();
		while (st.hasMoreTokens()) {
			result.add(stringClean(st.nextToken()));
		}
		return result;
	}

	/**
	 * 將一串以指定分隔符號的文字拆解後回傳List<String> 用delim當分隔符號
	 */
	public static List<String> token2ListArray(String inputString, String delim) {
		StringTokenizer st = new StringTokenizer(inputString, delim);
		List<String> result = new ArrayList<String>();
		while (st.hasMoreTokens()) {
			result.add(stringClean(st.nextToken()));
		}
		return result;
	}

	/**
	 * 將一串以指定分隔符號的文字拆解後回傳map 傳回字串以兩兩一組來看 例如傳進a|b|c|d 回傳的map為key(a)= b,key(c)=d
	 *
	 * @param text
	 *            [Format] key1 ｜value1｜key2｜value2
	 * @param delim
	 *            delimited char default='|'
	 * @return Map
	 */
	public static Map text2Map(String text, String delim) {
		Map result;

		if (text == null) {
			result = new HashMap();
		} else {
			// delim is a regular expression for String.split, which is why the null default
			// escapes the pipe.
			String s = (delim == null) ? "\\|" : delim;
			result = new HashMap();
			String arrayText[] = text.split(s);
			// Elements are read in key/value pairs and an odd last element is dropped: "a|b|c"
			// gives {a=b}. split removes trailing empty strings, and a repeated key keeps its last
			// value.
			for (int i = 0; i < arrayText.length / 2; i++) {
				String key = arrayText[i * 2];
				String value = arrayText[i * 2 + 1];
				result.put(key, value);
			}
		}
		return result;
	}

	/**
	 * 將一串以指定分隔符號的文字拆解後回傳map 回傳的map為key=value代表
	 *
	 * @param text
	 *            [Format] key1 =value1;key2=value2
	 * @param equalDelim
	 *            assing operator default="="
	 * @param breakDelim
	 *            delimited char default=";"
	 * @return Map
	 */
	public static Map text2Map(String text, String equalDelim, String breakDelim) {
		Map result;

		if (text == null) {
			result = new HashMap();
		} else if (text.equals("")) {
			result = new HashMap();
		} else {
			breakDelim = (breakDelim == null) ? ";" : breakDelim;
			equalDelim = (equalDelim == null) ? "=" : equalDelim;
			result = new HashMap();
			// Both delimiters are regular expressions for String.split.
			String arrayText[] = text.split(breakDelim);
			for (int i = 0; i < arrayText.length; i++) {
				String[] field = arrayText[i].split(equalDelim);
				// With exactly two parts, key and value are trimmed: "k = v " gives {k=v}.
				if (field.length == 2) {
					String key = stringRefill(field[0]);
					String value = stringRefill(field[1]);
					result.put(key, value);
				} else if (field.length > 2) { // value be splited
					String key = stringRefill(field[0]);
					String value = field[1];
					for (int j = 2; j < field.length; j++)
						value += equalDelim + field[j];
					value = stringRefill(value);
					result.put(key, value);
				} else {
					// Zero or one part is stored under "default" plus the entry index with its
					// untrimmed text; "k=" also lands here, because split drops the trailing empty
					// part.
					result.put("default" + i, arrayText[i]);
				}
			}
		}
		return result;
	}

	public static String Map2Text(Map inputMap, String equalDelim,
			String breakDelim) {

		String result = "";
		boolean started = false;
		// Entries come out in the map's iteration order, joined as key, equalDelim, value with
		// breakDelim between entries.
		for (Iterator inputIterator = inputMap.keySet().iterator(); inputIterator
				.hasNext();) {
			Object key = inputIterator.next();
			String strKey = (key instanceof String ? (String) key : key
					.toString());
			Object value = inputMap.get(key);
			// A null value throws NullPointerException from toString.
			String strValue = (value instanceof String ? (String) value : value
					.toString());

			if (started == true) {
				result = result + breakDelim + strKey + equalDelim + strValue;
			} else {
				result = result + strKey + equalDelim + strValue;
				started = true;
			}
		}

		return result;
	}

	/**
	 * 將兩個map 的內容合併成一個
	 *
	 * @param map1
	 *            所要合併的map 在map2中也有出現的key 兩者的值都會顯示 以,隔開
	 * @param map2
	 *            所要合併的map
	 * @return Map
	 */
	public static Map mapMerge(Map map1, Map map2) {
		Map result = new HashMap();
		String key, value;

		// Keys and values are cast to String, so other types throw ClassCastException; neither
		// input map is changed.
		for (Iterator i = map1.keySet().iterator(); i.hasNext();) {
			key = (String) i.next();
			value = (String) map1.get(key);
			result.put(key, value);
		}

		for (Iterator i = map2.keySet().iterator(); i.hasNext();) {
			key = (String) i.next();
			value = (String) map2.get(key);
			if (result.containsKey(key)) {
				// A key present in both maps keeps map1's value first: {a=1} merged with {a=2}
				// gives {a="1, 2"}.
				value = (String) result.get(key) + ", " + value;
			}
			result.put(key, value);
		}

		return result;
	}

	/**
	 * 將map的value經stringRepure處理後傳回 空值的value變為null
	 *
	 * @param inpMap
	 *            傳入要過濾的map
	 * @return Map
	 */
	public static Map mapRepure(Map inpMap) {
		HashMap result = new HashMap();
		String key, value;
		for (Iterator i = inpMap.keySet().iterator(); i.hasNext();) {
			key = (String) i.next();
			value = (String) inpMap.get(key);
			// Values are trimmed; empty, whitespace-only or null values become null but the key is
			// kept.
			value = stringRepure(value);
			result.put(key, value);
		}
		return result;
	}

	/**
	 * 將map的value經stringRepure處理後傳回 處理後為null的項目不放入
	 *
	 * @param inpMap
	 *            傳入要過濾的map
	 * @return Map
	 */
	public static Map mapRepureEx(Map inpMap) {
		HashMap result = new HashMap();
		String key, value;
		for (Iterator i = inpMap.keySet().iterator(); i.hasNext();) {
			key = (String) i.next();
			value = (String) inpMap.get(key);
			value = stringRepure(value);
			// Unlike mapRepure, keys whose cleaned value is null are left out.
			if (value != null) {
				result.put(key, value);
			}
		}
		return result;
	}

	/**
	 * 將傳入的String經過清除空白處理後回傳，如果內容為空值回傳Null
	 *
	 * @param inpStr
	 *            傳入欲處理的String
	 * @return String
	 */
	public static String stringRepure(String inpStr) {
		String result = null;
		try {
			String s = stringClean(inpStr);
			// Only an empty trimmed string returns null, so the text "null" is returned as is; a
			// null input throws inside stringClean and is caught, which also returns null.
			if (s.equals("") && !s.equalsIgnoreCase("null")) {
				return result;
			} else {
				result = s;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 將傳入的String經過清除空白處理後回傳，如果內容為空值回傳""
	 *
	 * @param inpStr
	 *            傳入欲處理的String
	 * @return String
	 */
	public static String stringRefill(String inpStr) {
		String s = null;
		try {
			// s is set to "" before the test so that a null input, which throws on equals and is
			// caught, returns "" and not null.
			s = "";
			if (inpStr.equals("") && !inpStr.equalsIgnoreCase("null")) {
			} else {
				s = stringClean(inpStr);
			}
		} catch (Exception e) {

		}

		return s;
	}

	/**
	 * 將傳入的String經過清除空白處理回傳
	 *
	 * @param inpStr
	 *            傳入欲處理的String
	 * @return String
	 */
	public static String stringClean(String inpStr) {
		// A null input throws NullPointerException, and stringRepure and stringRefill depend on
		// catching it.
		return inpStr.trim();
	}

	/**
	 * 傳入的Map物件中取出Key值用來組成Vector回傳
	 */
	public static Vector map2KeyVector(Map inputMap) {
		Vector result = new Vector();

		for (Iterator inputIterator = inputMap.keySet().iterator(); inputIterator
				.hasNext();) {
			Object key = inputIterator.next();
			result.add(key);
		}

		return result;
	}

	public static String[] vector2Array(Vector inputVector) {
		Iterator i = inputVector.iterator();
		String[] result = new String[inputVector.size()];

		int j = 0;
		while (i.hasNext()) {
			// Each element is cast to String, so a non-String element throws ClassCastException.
			result[j] = (String) i.next();
			j++;
		}

		return result;
	}

	/**
	 * 將iterator的所有物件中取出放到vector
	 *
	 * @return Vector
	 */
	public static Vector iterator2Vector(Iterator inputIterator) {
		Vector result = new Vector();

		// The iterator is used up by this call.
		while (inputIterator.hasNext()) {
			result.add(inputIterator.next());
		}

		return result;
	}

	/**
	 * 將map的所有value物件中取出放到vector
	 *
	 * @return Vector
	 */
	public static Vector mapValues2Vector(Map inputMap) {
		Vector result = new Vector();

		for (Iterator inputIterator = inputMap.keySet().iterator(); inputIterator
				.hasNext();) {
			Object key = inputIterator.next();
			// Values follow the key iteration order, and null values are kept.
			result.add(inputMap.get(key));
		}

		return result;
	}
}
