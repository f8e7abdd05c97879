/*
 * Orders file beans by the uppercase spelling of the first character of each name, found through
 * PingYinUitls.getPYChar. sort only reorders; sortAndInsertTag also inserts a header bean before
 * each group (A to Z, plus "#" for anything else) and fills the caller's tagMap with the index of
 * the first real item after each header. Both sort a shallow copy and then replace the contents of
 * the list passed in.
 */
package com.qihoo360.filebrowser.netdisk.utils;

import android.text.TextUtils;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SortUtils {
	private static SortUtils mInstance = new SortUtils();
	
	public static SortUtils getInstance() {
		if (mInstance == null) {
			mInstance = new SortUtils();
		}
		return mInstance;
	}
	
	/**
	 * 汉字转换为汉语拼音，英文字符不变
	 * @param chines 汉字
	 * @return 拼音
	 */
	public String convertFirstHanzi2Pinyin(String chines) {
		// Each character is converted on its own and the pieces are concatenated; a null chines
		// throws at length().
		String pinyinName = "";
		
		for (int i = 0; i < chines.length(); i++) {  
            char nameChar = chines.charAt(i);  
            
            String pyChar = PingYinUitls.getPYChar(String.valueOf(nameChar));
            if (pyChar != null) {  
                pinyinName += pyChar;  
            } else {  
                pinyinName += nameChar;  
            }  
        }  
        return pinyinName.toUpperCase();
	}

	public <T extends CommonFileInfoBean> void sort(final ArrayList<T> list) {
		if (list == null) {
			return;
		}
		ArrayList<T> resultList = (ArrayList<T>)list.clone();
		try {
			// Only the first character of each name is compared, so "apple" and "avocado" compare
			// equal; Collections.sort is stable, so such names keep their incoming order. Null
			// beans and empty names also compare as 0.
			Collections.sort(resultList, new Comparator<CommonFileInfoBean>() {
				@Override
				public int compare(CommonFileInfoBean lhs, CommonFileInfoBean rhs) {
					if (lhs == null || rhs == null) {
						return 0;
					}
					if (TextUtils.isEmpty(lhs.getFileName()) || TextUtils.isEmpty(rhs.getFileName())) {
						return 0;
					}
					String first = "";
					if (lhs.getFileName().length() > 0) {
						first = lhs.getFileName().substring(0, 1);
					}
					String second = "";
					if (rhs.getFileName().length() > 0) {
						second = rhs.getFileName().substring(0, 1);
					}

					//汉字转换为拼音
					String firstName = convertFirstHanzi2Pinyin(first);
					String secondName = convertFirstHanzi2Pinyin(second);
					return firstName.compareTo(secondName);
				}
			});
		} catch (ArrayIndexOutOfBoundsException e) {
			// Printed only; the copy is still written back below.
			e.printStackTrace();
		}
		
		if (list != null) {
			if (!list.isEmpty()) {
				list.clear();
			}
			list.addAll((ArrayList<T>)resultList.clone());
		}
	}

	public <T extends CommonFileInfoBean> void sortAndInsertTag(final ArrayList<T> list, HashMap<String, Integer> tagMap) {
		List<String> tagList = new ArrayList<String>();
		HashMap<String, Integer> mapTag = new HashMap<String, Integer>();
		if (list == null) {
			return;
		}
		//排序
		ArrayList<T> resultList = (ArrayList<T>)list.clone();
		try {
			Collections.sort(resultList, new Comparator<CommonFileInfoBean>() {
				@Override
				public int compare(CommonFileInfoBean lhs, CommonFileInfoBean rhs) {
					if (lhs == null || rhs == null) {
						return 0;
					}
					if (TextUtils.isEmpty(lhs.getFileName()) || TextUtils.isEmpty(rhs.getFileName())) {
						return 0;
					}
					String first = "";
					if (lhs.getFileName().length() > 0) {
						first = lhs.getFileName().substring(0, 1);
					}
					String second = "";
					if (rhs.getFileName().length() > 0) {
						second = rhs.getFileName().substring(0, 1);
					}

					//汉字转换为拼音
					String firstName = convertFirstHanzi2Pinyin(first);
					String secondName = convertFirstHanzi2Pinyin(second);
					return firstName.compareTo(secondName);
				}
			});
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 插入Tag数据
		if (!tagList.isEmpty()) {
			tagList.clear();
		}
		if (!mapTag.isEmpty()) {
			mapTag.clear();
		}
		// One pass over the sorted copy: mapTag keeps the first index where each tag appears and
		// tagList records the tags in that sorted order. Null beans and null names get no tag; an
		// empty name is looked up as a space.
		for (int i = 0; i < resultList.size(); i++) {
			CommonFileInfoBean data = resultList.get(i);
			if (data == null) {
				continue;
			}
			if (data.getFileName() == null) {
				continue;
			}
			String str = " ";
			if (data.getFileName().length() > 0) {
				str = data.getFileName().substring(0, 1);
			}

			//汉字转换为拼音
			String firstName = convertFirstHanzi2Pinyin(str);

			// 是英文字符
			char c = firstName.charAt(0); 
			if (c >= 'A' && c <= 'Z') {
				if (!mapTag.containsKey(firstName.substring(0, 1))) {
					mapTag.put(firstName.substring(0, 1), i);
					tagList.add(firstName.substring(0, 1));
				}
			} else {
				// 其他字符
				if (!mapTag.containsKey("#")) {
					mapTag.put("#", i);
					tagList.add("#");
				}
			}
		}

		if (!tagMap.isEmpty()) {
			tagMap.clear();
		}
		int tagCount = 0;
		int pos = 0;
		String classPath = "";
		if (resultList.size() > 0) {
			classPath = resultList.get(0).getClass().getName();
		}
		// Each inserted header shifts later items right by one, so the i-th tag's header goes at
		// its recorded index plus tagCount. Example: sorted [apple, avocado, banana] gives A→0,
		// B→2; A goes in at 0 and tagMap A→1; B goes in at 2+1=3 and tagMap B→4.
		for (int i = 0; i < tagList.size(); i++) {
			pos = i + tagCount;
			if (pos < resultList.size()) {
				CommonFileInfoBean newData = null;
				try {
					if (!TextUtils.isEmpty(classPath)) {
						// Headers are new instances of the first element's runtime class, which
						// needs an accessible no-arg constructor; if creation throws, null is
						// inserted in the header slot.
						newData = (CommonFileInfoBean) Class.forName(classPath).newInstance();
					} else {
						newData = new CommonFileInfoBean();
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				if (newData != null) {
					newData.setFileName(tagList.get(i));
					// Item type 1 is set only on these inserted tag beans, whose file name is the
					// tag text.
					newData.setItemType(1);
				}
				resultList.add(mapTag.get(tagList.get(i)) + tagCount, (T) newData);
				tagMap.put(tagList.get(i), mapTag.get(tagList.get(i)) + tagCount + 1);
				tagCount++;
			}
		}
		
		if (list != null) {
			if (!list.isEmpty()) {
				list.clear();
			}
			list.addAll((ArrayList<T>)resultList.clone());
		}
	}
}
