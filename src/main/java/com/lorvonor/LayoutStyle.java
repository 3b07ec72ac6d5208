package com.lorvonor;

import android.view.ViewGroup;

/**
 *
 * 蒙层样式
 */
public abstract class LayoutStyle {
    /**
     * 显示
     * @param viewInfo 目标view坐标
     * @param guidePage guidePage
     */
    public abstract void show(ViewInfo viewInfo, ViewGroup guidePage);
}
