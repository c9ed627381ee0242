/*
 * Converts between maps and bean objects by reflection and reads or groups bean values through
 * their getters, with a few helper methods. map2Bean and bean2Map pair each field or getter name
 * with a "set"/"get" accessor name; getField and bean2ListMap build getter names with initcap.
 * Every reflective step is wrapped so that a failure is printed or skipped instead of thrown, so
 * callers may get partial results or null. The class keeps no state, so the methods can be called
 * in any order.
 */
package com.raltenia.core.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClassUtil {

	/**
	 * LinkedHashMap to ArrayList
	 * @param map
	 * @return
	 */
	public static List<Object> map2List(LinkedHashMap<String,Object> map){
		// A null or empty map gives null, not an empty list, so callers must check for null.
		if(map==null||map.size()==0)return null;
		List<Object> list = new ArrayList<Object>();
		// Keeps the map's insertion order, since a LinkedHashMap iterates its values in the order
		// the keys were first put.
		for(Object o : map.values()){
			list.add(o);
		}
		return list;
	}
	/**
	 * map转成bean
	 * 
	 * @param map
	 * @param clazz
	 * @return
	 */
	public static Object map2Bean(Map<String,Object> map, Class<?> clazz) {
		if(map==null)return null;
		// Only fields declared on clazz itself are visited, so inherited fields are never filled.
		Field[] fields = clazz.getDeclaredFields();
		Object obj = null;
		// If instantiation fails, obj stays null, each setter call below then throws, and the
		// method returns null.
		try {
			obj = clazz.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		String fieldName = null;
		Class<?> fiedType = null;

		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			fieldName = f.getName();
			// Builds the setter name from the field name, for example field "age" gives "setAge".
			String methodName = "set"
					+ fieldName.substring(0, 1).toUpperCase()
					+ fieldName.substring(1);
			fiedType = f.getType();
			try {
				
				// A field is set only when a public method of that name exists and the map holds a
				// non-null value for it; otherwise it keeps its default.
				if (ClassUtil.isHaveSuchMethod(clazz, methodName) && map.get(fieldName) != null) {
					// Each value is turned into text with String.valueOf and parsed for the
					// field's type. For example an int field "age" with map value "42" calls
					// setAge(42). Fields of any type not listed here are left unset.
					if(fiedType ==String.class){
						clazz.getMethod(methodName, fiedType).invoke(obj,
								String.valueOf(map.get(fieldName)));
					}else if(fiedType ==Integer.class||fiedType ==int.class){
						clazz.getMethod(methodName, fiedType).invoke(obj,
								Integer.parseInt(String.valueOf(map.get(fieldName))));
					}else if(fiedType ==Boolean.class||fiedType ==boolean.class){
						clazz.getMethod(methodName, fiedType).invoke(obj,
								Boolean.parseBoolean(String.valueOf(map.get(fieldName))));
					}else if(fiedType ==Short.class||fiedType ==short.class){
						clazz.getMethod(methodName, fiedType).invoke(obj,
								Short.parseShort(String.valueOf(map.get(fieldName))));
					}else if(fiedType ==Long.class||fiedType ==long.class){
						clazz.getMethod(methodName, fiedType).invoke(obj,
								Long.parseLong(String.valueOf(map.get(fieldName))));
					}else if(fiedType ==Double.class||fiedType ==double.class){
						clazz.getMethod(methodName, fiedType).invoke(obj,
								Double.parseDouble(String.valueOf(map.get(fieldName))));
					}else if(fiedType ==Float.class||fiedType ==float.class){
						clazz.getMethod(methodName, fiedType).invoke(obj,
								Float.parseFloat(String.valueOf(map.get(fieldName))));
					}else if(fiedType ==BigInteger.class){
						clazz.getMethod(methodName, fiedType).invoke(obj,
								BigInteger.valueOf(Long.parseLong(String.valueOf(map.get(fieldName)))));
					}else if(fiedType ==BigDecimal.class){
						clazz.getMethod(methodName, fiedType).invoke(obj,
								new BigDecimal(String.valueOf(map.get(fieldName))));
					}else if(fiedType ==java.util.Date.class){
						// A Date field is set only when the value's class is exactly one of the
						// four listed; any other value, including a String, is ignored.
						Method m=clazz.getMethod(methodName, fiedType);
						if(map.get(fieldName).getClass()==java.sql.Date.class){
							m.invoke(obj,
									new Date(((java.sql.Date)map.get(fieldName)).getTime()));
						}else if(map.get(fieldName).getClass()==Time.class){
							m.invoke(obj,
									new Date(((Time)map.get(fieldName)).getTime()));
						}else if(map.get(fieldName).getClass()==Timestamp.class){
							m.invoke(obj,
									new Date(((Timestamp)map.get(fieldName)).getTime()));
						}else if(map.get(fieldName).getClass()==Date.class){
							m.invoke(obj,
									new Date(((Date)map.get(fieldName)).getTime()));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return obj;
	}
	
	/**
	 * 将一个object对象转换为map对象(只是转换get开头的方法）
	 */

	public static Map<String, Object> bean2Map(Object obj) {
		if(obj==null)return null;
		Map<String, Object> hashMap = new HashMap<String, Object>();
		try {
			Class<?> clazz1 = Class.forName(obj.getClass().getName());
			// getMethods returns only public methods, inherited ones included.
			Method[] methods = clazz1.getMethods();
			for (int i = 0; i < methods.length; i++) {
				String methodName = methods[i].getName();
				// getClass is excluded so the runtime class does not appear as a "class" entry.
				if (methodName.startsWith("get") && !methodName.equals("getClass")) {
					try {
						// Getters that take arguments throw here and only log "error:" plus the
						// method name.
						Object value = methods[i].invoke(obj);
						// Null results are left out, so a missing key and a null property look the
						// same to callers.
						if(value==null)continue;
						// Strips "get" and lowers the first letter, for example getUserName
						// becomes "userName".
						String name = methodName.substring(3);
						name = name.substring(0, 1).toLowerCase()
								+ name.substring(1);
						hashMap.put(name, value);

					} catch (Exception e) {
						System.out.println("error:" + methodName);
					}

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return hashMap;
	}
	
	/**
	 * 取出字段的值
	 * 
	 * @param bean
	 * @param fieldName
	 * @return
	 */
	public static Object getField(Object bean, String fieldName) {
		if(bean==null||fieldName==null)return null;
		// Maps are read by key directly, so getField works for both maps and beans.
		if(bean instanceof Map){
			return ((Map<?, ?>)bean).get(fieldName);
		}
		Object r = null;
		try {
			// getDeclaredMethod finds only getters declared on the bean's own class, not inherited
			// ones; a missing getter is printed and gives null.
			Method m = bean.getClass().getDeclaredMethod(
					"get" + ClassUtil.initcap(fieldName));
			if (m != null)
				r = m.invoke(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}
	/**
	 * 按关系来分组
	 * @param beanList
	 * @param relation
	 * @return
	 */
	public static Map<Object,List< Object>> bean2ListMap(List<Object> beanList, String relation){
		if(beanList==null||beanList.size()==0||relation==null)return null;
		Map<Object,List< Object>> map = new  HashMap<Object, List< Object>>();
		List< Object> list=null;
		Method method;
		try {
			// The getter is resolved once from the first element's class, so every bean in the
			// list must share that class or a subtype. A null first element throws here, and the
			// method returns the empty map.
			method = beanList.get(0).getClass().getMethod("get"+ClassUtil.initcap(relation)) ;
			Object value;
			for(Object bean : beanList){
				if(bean==null)continue;
				// Beans are grouped by equals and hashCode of the getter's value. For example
				// getType values A, B, A put beans 1 and 3 under A and bean 2 under B. A null
				// value becomes its own null key.
				value = method.invoke(bean);
				list=map.get(value);
				if(list == null){
					list = new ArrayList<Object>();
					map.put(value, list);
				}
				list.add(bean);
			}
			
		} catch (Exception e) {
			// An exception partway through returns the groups filled so far.
			e.printStackTrace();
		}
		return map;
	}
	/**
	 * Expects a non-empty string, because ch[0] on an empty string throws.
	 */
	private static String initcap(String str) {
		char[] ch = str.toCharArray();
		if (ch[0] >= 'a' && ch[0] <= 'z') {
			// Subtracting 32 turns an ASCII lowercase letter into uppercase, for example 'n' (110)
			// becomes 'N' (78). Other first characters are left unchanged.
			ch[0] = (char) (ch[0] - 32);
		}
		return new String(ch);
	}
	
	/**
	 * Matches by name only among public methods, including inherited ones, whatever their
	 * parameter lists are.
	 */
	public static boolean isHaveSuchMethod(Class<?> clazz, String methodName){
		Method[] methods = clazz.getMethods();
		if(methods != null){
			boolean isSuchMethod = false;
			for(int i = 0; i < methods.length; i++){
				if(methods[i].getName().equals(methodName)){
					isSuchMethod = true;
					break;
				}
			}
			return isSuchMethod;
		}else
			return false;
		
	}
}
