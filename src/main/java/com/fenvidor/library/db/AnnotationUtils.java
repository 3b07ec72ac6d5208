/*
 * Reflection helpers for the Transaction annotation. They build a name string from a class, the
 * annotation and a method signature, and look up public methods, turning any lookup failure into
 * null or false.
 */
package com.fenvidor.library.db;

import java.lang.reflect.Method;

public final class AnnotationUtils {
    private AnnotationUtils() {

    }

    /**
     * E.g. class a.B, method save and params (String, int) give "a.B_Transaction_save_String_int";
     * null params add nothing. Simple names let overloads whose parameter types differ only by
     * package produce the same string.
     */
    public static String getTransactionName(Class clzz, String methodName, Class<?>[] parameterTypes) {
        StringBuilder sb = new StringBuilder();
        sb.append(clzz.getName()).append('_');
        sb.append(Transaction.class.getSimpleName()).append('_');
        sb.append(methodName);
        if (parameterTypes != null) {
            for (int i = 0; i < parameterTypes.length; i++) {
                sb.append('_').append(parameterTypes[i].getSimpleName());
            }
        }
        return sb.toString();
    }

    /**
     * 该public方法是否带有{@link Transaction}注解？
     */
    public static boolean hasTransaction(Class clzz, String name, Class<?>... parameterTypes) {
        Transaction transaction = null;
        try {
            // getMethod sees only public methods, inherited ones included; a missing method or any
            // throwable counts as not annotated.
            transaction = clzz.getMethod(name, parameterTypes).getAnnotation(Transaction.class);
        } catch (Exception e) {
        } catch (Throwable throwable) {
        }
        return transaction != null;
    }

    /**
     * 获取对应的public方法，找不到则返回null。
     */
    public static Method getMethod(Class clzz, String name, Class<?>... parameterTypes) {
        Method method = null;
        try {
            method = clzz.getMethod(name, parameterTypes);
        } catch (Exception e) {
        } catch (Throwable throwable) {
        }
        return method;
    }
}
