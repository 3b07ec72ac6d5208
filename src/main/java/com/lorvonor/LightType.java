package com.lorvonor;

/**
 * 镂空的样式
 */
public enum  LightType {
    /**矩形*/
    Rectangle,
    /**圆形*/
    Circle,
    /**椭圆*/
    Oval,
    /**圆角矩形*/
    RoundRect
}
