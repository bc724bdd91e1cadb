/*
 * Builds JVM method descriptor strings from reflection types: parameter types in parentheses
 * followed by the return type. For example, a method taking int and String[] and returning void
 * yields "(I[Ljava/lang/String;)V".
 */
package com.dradatro.android.common.util;

import java.lang.reflect.Method;

public class MethodDescriptors {
	public static String describeMethod(Method method) {
		return buildMethodDescriptor(method.getParameterTypes(), method.getReturnType());
	}

	public static String buildMethodDescriptor(Class<?>[] argTypes,
			Class<?> returnType) {
		StringBuffer buffer = new StringBuffer();
		buffer.append('(');
		for (int i = 0; i < argTypes.length; i++) {
			appendTypeDescriptor(buffer, argTypes[i]);
		}
		buffer.append(')');
		appendTypeDescriptor(buffer, returnType);
		return buffer.toString();
	}

	private static void appendTypeDescriptor(StringBuffer buffer, Class<?> type) {
		// Each array dimension adds one '[' before its component type, so int[][] becomes "[[I".
		if (type.isArray()) {
			buffer.append('[');
			appendTypeDescriptor(buffer, type.getComponentType());
		} else if (type.isPrimitive()) {
			if (type == Void.TYPE) {
				buffer.append('V');
			} else if (type == Integer.TYPE) {
				buffer.append('I');
			} else if (type == Byte.TYPE) {
				buffer.append('B');
			} else if (type == Long.TYPE) {
				buffer.append('J');
			} else if (type == Double.TYPE) {
				buffer.append('D');
			} else if (type == Float.TYPE) {
				buffer.append('F');
			} else if (type == Character.TYPE) {
				buffer.append('C');
			} else if (type == Short.TYPE) {
				buffer.append('S');
			} else if (type == Boolean.TYPE) {
				buffer.append('Z');
			} else {
				throw new RuntimeException("bad type: " + type.getName());
			}
		} else {
			// Reference types use getName with dots turned into slashes, so a nested class keeps
			// its '$' separator.
			buffer.append('L').append(type.getName().replace('.', '/')).append(
					';');
		}
	}
	
	
}
