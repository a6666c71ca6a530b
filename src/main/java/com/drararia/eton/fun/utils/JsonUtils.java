/*
 * Converts between objects and JSON by reflection. ObjListToJson joins ObjToJson results into an
 * array. ObjToJson writes each declared field using its getter, or else the field itself.
 * JsonToObj fills an existing object through setters chosen by field type. The parse methods log
 * when the input string is null or empty and return the collection they were given.
 */
package com.drararia.eton.fun.utils;

import android.util.Log;

import com.drararia.eton.fun.bean.UserInfoCollection;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	private static final String TAG = "JsonUtils";

	public static String userStr = "user";

	/**
	 * 解析用户
	 * 
	 * @param obj
	 * @return
	 */
	public static UserInfoCollection parseUser(UserInfoCollection userInfoCollection,
			String obj) {
		if (obj != null && !"".equals(obj)) {
			try {
				JSONObject jobj = new JSONObject(obj);
				jobj.getJSONObject(userStr);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.logE(TAG, "解析字符为空");
		}
		return userInfoCollection;
	}

	/**
	 * 解析用户统计
	 */
	public static UserInfoCollection parseUserSport(UserInfoCollection userInfoCollection,
			String obj) {
		if (obj == null || "".equals(obj)) {
			LogUtil.logE(TAG, "解析字符为空");
		}

		return userInfoCollection;
	}
	
	/**
	 * 解析用户运动计划
	 */
	public static UserInfoCollection parseUserSportPlan(UserInfoCollection userInfoCollection, String obj){
		if (obj == null || "".equals(obj)) {
			LogUtil.logE(TAG, "解析字符为空");
		}
		return userInfoCollection;
	}
	
	/**
	 * 解析用户运动荣誉
	 */
	public static UserInfoCollection parseHonor(UserInfoCollection userInfoCollection, String obj){
		if (obj == null || "".equals(obj)) {
			LogUtil.logE(TAG, "解析字符为空");
		}
		return userInfoCollection;
	}
	
	/**
	 * 对象列表转json
	 * 
	 * @param objList
	 *            对象列表
	 * @return json
	 */
	public static String ObjListToJson(List<?> objList) {
		// A separator that is empty before the first element and a comma afterwards gives "[a,b]";
		// an empty list gives "[]", and a null list throws NullPointerException.
		StringBuilder strBuilder = new StringBuilder();
		Iterator<?> ite = objList.iterator();

		strBuilder.append("[");
		String split = "";
		while (ite.hasNext()) {
			strBuilder.append(split);
			strBuilder.append(ObjToJson(ite.next()));
			split = ",";
		}
		strBuilder.append("]");

		return strBuilder.toString();
	}

	/**
	 * 对象转json
	 * 
	 * @param obj
	 * @return
	 */
	public static String ObjToJson(Object obj) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("{");
		Class<?> cla = null;
		try {
			// This resolves the object's own class again; if that fails, the method returns null,
			// and ObjListToJson then appends the text "null".
			cla = Class.forName(obj.getClass().getName());
		} catch (ClassNotFoundException e) {
			System.out.println(obj.getClass().toString() + " 未找到这个类");
			e.printStackTrace();
			return null;
		}
		StringBuffer stringBuffer = new StringBuffer();
		String split = "";
		// Only fields declared on this class are written, not inherited ones, and reflection
		// returns them in no guaranteed order.
		Field[] fields = cla.getDeclaredFields();
		for (Field temp : fields) {
			strBuilder.append(split);
			strBuilder.append(JSONObject.quote(temp.getName()) + ":");
			// get方法取值
			stringBuffer.append("get");
			// The getter name is built by capitalizing the first letter, so the field "age" looks
			// up "getAge"; getMethod finds only public methods.
			stringBuffer.append(temp.getName().substring(0, 1).toUpperCase());
			stringBuffer.append(temp.getName().substring(1));
			Method me = null;
			try {
				me = cla.getMethod(stringBuffer.toString());
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			}
			try {
				Class<?> returnType = temp.getType();
				// 没有get方法（如 isXxx、geteUid）时取字段本身的值
				temp.setAccessible(true);
				Object value = me != null ? me.invoke(obj) : temp.get(obj);
				// Only fields declared as String are quoted, and a null String becomes the quoted
				// text "null". Other values are appended through their toString, so an int field
				// age=3 gives "age":3.
				if (returnType.equals(String.class)) {
					strBuilder.append(JSONObject.quote(String.valueOf(value)));
				} else {
					strBuilder.append(value);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			// The getter name is cleared so the next field starts from an empty buffer.
			stringBuffer.setLength(0);
			split = ",";
		}
		strBuilder.append("}");
		return strBuilder.toString();
	}

	/**
	 * 初始化实体类
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static Object JsonToObj(JSONObject jsonObject, Object object) {
		// A null JSON object makes the method return null rather than the object passed in.
		if (jsonObject == null) {
			LogUtil.logE(TAG, "josn对象为空");
			object = null;
			return object;
		} else {
			Class<?> cla = null;
			try {
				cla = Class.forName(object.getClass().getName());
			} catch (ClassNotFoundException e) {
				System.out.println(object.getClass().toString() + " 未找到这个类");
				e.printStackTrace();
				object = null;
				return object;
			}
			StringBuffer stringBuffer = new StringBuffer();
			Field[] fields = cla.getDeclaredFields();
			for (Field temp : fields) {
				// set方法赋值
				stringBuffer.append("set");
				stringBuffer.append(temp.getName().substring(0, 1)
						.toUpperCase());
				stringBuffer.append(temp.getName().substring(1));

				try {
					Class<?> returnType1 = temp.getType();
					Method ma = null;
					// The field "id" is never set. The field "uId" is filled from the JSON key
					// "id" through setuId(int), so {"id":7} calls setuId(7).
					if (!"id".equals(temp.getName())) {
						if ("uId".equals(temp.getName())) {
							ma = cla.getMethod("setuId", int.class);
							ma.invoke(object, jsonObject.getInt("id"));
						} else if (returnType1 == String.class) {
							ma = cla.getMethod(stringBuffer.toString(),
									String.class);
							ma.invoke(object, jsonObject.getString(temp.getName()));
						} else if (returnType1 == int.class) {
							ma = cla.getMethod(stringBuffer.toString(), int.class);
							ma.invoke(object, jsonObject.getInt(temp.getName()));
						} else if (returnType1 == Long.class) {
							ma = cla.getMethod(stringBuffer.toString(), Long.class);
							ma.invoke(object, jsonObject.getLong(temp.getName()));
						} else if (returnType1 == Double.class) {
							ma = cla.getMethod(stringBuffer.toString(), Double.class);
							ma.invoke(object, jsonObject.getDouble(temp.getName()));
						} else if (returnType1 == Boolean.class) {
							ma = cla.getMethod(stringBuffer.toString(), Boolean.class);
							ma.invoke(object, jsonObject.getBoolean(temp.getName()));
						}
					}
				} catch (Exception e) {
					// Any failure, such as a missing key or a missing setter, skips just that
					// field, and the loop continues with the rest.
					Log.i("JsonUtils", e.toString());
				}
				stringBuffer.setLength(0);
			}
		}
		// The same instance that was passed in is returned, now filled.
		return object;
	}
}
