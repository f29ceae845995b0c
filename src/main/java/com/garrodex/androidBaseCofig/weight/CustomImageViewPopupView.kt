/*
 * Previews images in a popup whose save button saves the current image to the album only once
 * storage permission is held, asking for permission first otherwise.
 */
package com.garrodex.androidBaseCofig.weight

import android.content.Context
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.util.XPopupUtils

/**
 * 图片预览弹窗，保存图片前先检查存储权限
 */
class CustomImageViewPopupView(context: Context):ImageViewerPopupView(context) {

    override fun onCreate() {
        super.onCreate()

        // Set after super.onCreate, so this listener replaces any one the base class gave the save
        // button.
        tv_save.setOnClickListener {
            if(!PopupSaveImageUtils.isHasStoragePermissions(context)){
                PopupSaveImageUtils.requestStoragePermissions(context,{
                },{
                },{
                })
                // The click ends here even if permission is granted, so saving takes another tap.
                return@setOnClickListener
            }
            //下载图片
            XPopupUtils.saveBmpToAlbum(context,imageLoader,urls[realPosition])
        }
    }
}
