/*
 * Starts camera capture, gallery picking and uCrop cropping from an Activity, with results coming
 * back through onActivityResult. getPicFromCamera stores its capture target in the shared
 * photoUri. doCrop falls back to that value when given no source, so a fresh photo can be cropped
 * into a new file from getDestinationUri.
 */
package com.zalderen.family.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings

import androidx.core.content.FileProvider

import com.yalantis.ucrop.UCrop

import java.io.File

open class DWFileUtils {
    companion object {
        const val PHOTO_ALBUM=1001;
        const val PHOTO_CAMERA=1002;
        /**
         * Shared state that holds the content URI of the latest camera target; doCrop reads it
         * when sourceUri is null.
         */
        @JvmField
        var photoUri: Uri?= null

        @JvmStatic
        fun getPicFromCamera(act: Activity){
            var intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            photoUri = getDestinationUri(act)

            // Wraps the path as a FileProvider content URI so the external camera app can write to
            // it; getUriForFile throws unless a provider with this authority covers the directory.
            photoUri= photoUri?.path?.let {
                FileProvider.getUriForFile(act, act.packageName + ".provider",
                    File(photoUri?.path)
                )
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            act.startActivityForResult(intent, PHOTO_CAMERA)

        }

        @JvmStatic
        fun getLocalPicFromAlbum(act: Activity,requestCode:Int){
        }

        @JvmStatic
        fun getLocalPicFromAlbum(act: Activity){
            act.startActivityForResult(Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                PHOTO_ALBUM)
        }

        @JvmStatic
         fun doCrop(activity: Activity, sourceUri: Uri?, w:Int, h:Int){
            // Passing null reuses the camera URI, so one of the two must be non-null or the !!
            // below throws.
            var sourceUri=sourceUri?:photoUri
            val options = UCrop.Options()
            options.setCompressionFormat(Bitmap.CompressFormat.PNG)// 设置压缩格式
            options.setCompressionQuality(100)// 设置压缩质量
            // Both the aspect ratio and the maximum result size come from w and h, so 300 by 300
            // gives a square crop of at most 300 px per side.
            UCrop.of(sourceUri!!,getDestinationUri(activity))
                .withAspectRatio(w*1f, h*1f) //设置比例
                .withMaxResultSize(w, h)  //最大尺寸
                .withOptions(options)
                .start(activity)
        }

        @JvmStatic
        fun getDestinationUri(activity: Activity):Uri {
            // A millisecond timestamp name gives each call its own file in the app-specific
            // external pictures directory.
            var dstUri = File(
                activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis().toString() + ".jpg")
            return Uri.fromFile(dstUri)
        }
    }

    private fun openAllFileManage(activity:Activity){
        // The settings screen opens only on Android 11 and later, and only when all-files access
        // is not already granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            var intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
             activity.startActivity(intent)
        }
    }
}
