package com.fenvidor.comic.framework.proguard;

/**
 * <pre>
 *     desc   : 标记此标签的类的所有方法都存在反射操作，不能被混淆
 * </pre>
 */
public interface IKeepMethodName extends IKeepClassName{
}
