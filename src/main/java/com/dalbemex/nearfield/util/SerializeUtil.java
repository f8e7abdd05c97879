/*
 * Converts objects to and from Java serialization bytes. deserialize reads through an
 * ObjectInputStream whose resolveClass consults isAcceptedClass and whose resolveProxyClass
 * refuses every proxy. Any exception is logged and turned into null. serialize writes a single
 * object and returns its bytes, or null on any failure.
 */
package com.dalbemex.nearfield.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class SerializeUtil {

	/**
	 * 对象反序列化
	 * 
	 * @param data
	 *            序列化的字节
	 * @return 反序列化后的对象
	 */
	public static Object deserialize(byte[] data) {
		Object result = null;
		try {
			ByteArrayInputStream makeIn = new ByteArrayInputStream(data);
			ObjectInputStream makeObjIn = new ObjectInputStream(makeIn) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Runs for every class descriptor in the stream, including field and array
					// types. One class outside the allowed prefixes therefore fails the whole read
					// with InvalidClassException, which the catch below turns into null.
					if (!isAcceptedClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "class not accepted");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException("proxy class not accepted");
				}
			};
			result = makeObjIn.readObject();
			makeIn.close();
			makeObjIn.close();
		} catch (Exception e) {
			SDKLog.logError(Log.getStackTraceString(e));
			SDKLog.logDebug("对象反序列化失败。");
			return null;
		}
		return result;
	}

	private static boolean isAcceptedClass(String name) {
		String className = name;
		// Array names carry one leading '[' per dimension. For example, '[[I' becomes 'I', whose
		// single character marks a primitive and is accepted.
		while (className.startsWith("[")) {
			className = className.substring(1);
		}
		if (className.length() == 1) {
			return true;
		}
		// Object arrays name their element as 'Lname;'. So '[Ljava.lang.String;' ends as
		// 'java.lang.String' and passes the java.lang. check.
		if (className.startsWith("L") && className.endsWith(";")) {
			className = className.substring(1, className.length() - 1);
		}
		return className.startsWith("com.dalbemex.")
				|| className.startsWith("com.qihoo360.transfer.")
				|| className.startsWith("java.lang.")
				|| className.startsWith("java.util.");
	}

	/**
	 * 对象序列化
	 * 
	 * @param obj
	 *            待序列化的对象
	 * @return 序列化的数据
	 */
	public static byte[] serialize(Object obj) {
		byte[] buffer = null;
		try {
			ByteArrayOutputStream makeout = new ByteArrayOutputStream();
			ObjectOutputStream makeOoT = new ObjectOutputStream(makeout);
			makeOoT.writeObject(obj);
			buffer = makeout.toByteArray();
			makeout.close();
			makeOoT.close();
			return buffer;
		} catch (Exception e) {
			SDKLog.logDebug("对象序列化失败。");
			return null;
		}
	}
	
}
