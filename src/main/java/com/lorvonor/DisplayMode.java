package com.lorvonor;

/**
 * 显示模式
 */
public enum  DisplayMode {
    /**展示所有引导蒙层*/
    ShowAll,
    /**逐步显示引导蒙层 每显示一层都会取消之前显示的一层*/
    OneByOne,
    /**叠加显示蒙层 每展示一层都会叠加显示*/
    Add
}
