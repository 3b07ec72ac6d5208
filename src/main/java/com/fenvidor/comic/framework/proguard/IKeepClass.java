package com.fenvidor.comic.framework.proguard;

/**
 * <pre>
 * description: 标记此标签的类的字段或方法名称存在反射操作，不能被混淆
 *
 * </pre>
 */
public interface IKeepClass extends IKeepFieldName, IKeepMethodName {
}
