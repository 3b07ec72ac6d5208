package com.fenvidor.comic.framework.proguard;

/**
 * <pre>
 *     desc   : 标记此标签的类存在反射操作，类名称不能被混淆
 * </pre>
 */
public interface IKeepClassName {
}
