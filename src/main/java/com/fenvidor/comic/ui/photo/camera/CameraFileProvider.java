package com.fenvidor.comic.ui.photo.camera;

import android.support.v4.content.FileProvider;

/**
 * 用FileProvider启动相机
 */
public class CameraFileProvider extends FileProvider {
}
