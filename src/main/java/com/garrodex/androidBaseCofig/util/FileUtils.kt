/*
 * Collects stateless file helpers for an Android app: finding app and public storage folders;
 * creating, reading, writing, renaming, deleting and searching files; classifying them by
 * extension; and building intents to share or open them. Opening goes through openFile(context,
 * path), which picks a MIME-specific intent builder from the extension. Most builders turn the
 * path into a content URI through FileProvider, using the package name as authority, so
 * BaseApp.context must be set before those calls. Failures mostly come back as an empty string,
 * null or false, except getExternalDir and getRootDir, which throw when external storage is not
 * mounted.
 */
package com.garrodex.androidBaseCofig.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.StrictMode
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Log
import android.widget.Toast

import androidx.core.content.FileProvider

import com.garrodex.androidBaseCofig.app.BaseApp

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.util.Arrays
import java.util.Comparator
import java.util.Locale

object FileUtils {
    private const val TAG = "FileUtils"

    @JvmStatic
    fun getSystemPublicDownloadDir(): String {
        // Returns the shared Downloads path only when it already exists as a directory; otherwise
        // logs and returns an empty string, so callers must check for "" before building paths on
        // it.
        val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val path = file.path
        val f = File(path)
        return if (f.isDirectory) {
            path
        } else {
            Log.e(TAG, "There is no directory(没有这样的目录)")
            ""
        }
    }

    //获取本程序的储存目录，外部存储不可用时使用内部储存
    @JvmStatic
    fun getThisAppInstallDir(context: Context): String {
        // Uses the app-specific external files folder when storage is mounted or the primary
        // external storage is built in; otherwise it uses internal filesDir.
        val path: String =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
                // getExternalFilesDir can return null, and the non-null assertion then throws
                // instead of falling back to filesDir.
                context.getExternalFilesDir(null)!!.path
            } else {
                context.filesDir.path
            }
        return path
    }

    /**
     * Formats a byte count into a localized size string using BaseApp.context; covertSize does the
     * same with a caller-supplied context.
     */
    fun getFormatSize(length: Long): String {
        return Formatter.formatFileSize(BaseApp.context!!, length)
    }

    @JvmOverloads
    fun getFileDir(context: Context, type: String? = null): File {
        // A null or empty type returns internal filesDir itself; any other type names a subfolder
        // that createDir makes if missing.
        val root = context.filesDir
        if (TextUtils.isEmpty(type)) return root
        val dir = File(root, type)
        createDir(dir)
        return dir
    }

    fun externalAvailable(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    fun createOrExistsDir(file: File?): Boolean {
        // True when the path is already a directory or mkdirs created it with its parents; false
        // for null or for an existing non-directory.
        return file != null && if (file.exists()) file.isDirectory else file.mkdirs()
    }

    fun createOrExistsFile(file: File?): Boolean {
        if (file == null) {
            return false
        }
        if (file.exists()) {
            return file.isFile
        }
        // An existing path is never overwritten, only reported as being a regular file or not; for
        // a new path, parent folders are made first, and an IOException from createNewFile is
        // printed and turned into false.
        return if (!createOrExistsDir(file.parentFile)) {
            false
        } else try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    @JvmOverloads
    public fun getExternalDir(context: Context, type: String? = null): File? {
        // Throws RuntimeException when storage is not mounted, so callers must check
        // externalAvailable first or catch it.
        if (!externalAvailable()) {
            throw RuntimeException("External storage device is not available.")
        }
        if (TextUtils.isEmpty(type)) {
            return context.getExternalFilesDir(null)
        }
        // When the system gives no folder for this type, the fallback makes a subfolder named type
        // under the root external files folder.
        var dir = context.getExternalFilesDir(type)
        if (dir == null) {
            dir = File(context.getExternalFilesDir(null), type)
            createDir(dir)
        }
        return dir
    }

    @JvmOverloads
    fun getRootDir(type: String? = null): File {
        if (!externalAvailable()) {
            throw RuntimeException("External storage device is not available.")
        }
        // Uses a fixed folder under the external storage root, created on every call; a non-empty
        // type adds a subfolder beneath it.
        val rootDir = File(Environment.getExternalStorageDirectory(), "AndPermission")
        createDir(rootDir)
        if (TextUtils.isEmpty(type)) return rootDir
        val dir = File(rootDir, type)
        createDir(dir)
        return dir
    }

    fun createDir(dir: File) {
        // An existing regular file with this name is deleted so the directory can take its place;
        // neither delete nor mkdirs reports failure to the caller.
        if (dir.exists() && !dir.isDirectory) {
            dir.delete()
        }
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    /**
     * @param str
     * @return 判断是否是个文件夹
     */
    fun isDirtory(str: String?): Boolean {
        // A null argument makes the File constructor throw NullPointerException instead of
        // returning false.
        val file = File(str)
        return if (file != null && file.exists()) file.isDirectory else false
    }

    /**
     * @param name
     * @return 文件或文件夹是否存在
     */
    fun isExists(name: String?): Boolean {
        return File(name).exists()
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    private fun deleteDir(file: File): Boolean {
        if (file.isDirectory) {
            val files = file.list()
            for (i in files.indices) {
                val success = deleteDir(File(file, files[i]))
                if (!success) {
                    return false
                }
            }
        }
        return file.delete()
    }
    /**
     * 删除文件夹
     * dirPath -- 文件夹路径
     **/
    fun deleteDirectory(dirPath: String?):Boolean{
        try{
            val file= File(dirPath)
            if (file.exists()){
                return deleteDir(file)
            }

        }catch (e:NullPointerException){
            e.printStackTrace()
            return false
        }
        return false
    }

    /**创建多层级文件夹*/
    @JvmStatic
    fun createDir(str: String):Boolean{
        // Example: "/a/b/" splits to ["", "a", "b", ""]; the last non-empty index is 2, so
        // trailing empties are cut to ["", "a", "b"], and the loop creates "/a" then "/a/b" one
        // level at a time.
        val l=str.split("/")
        val lNotNull=l.subList(0,l.indexOfLast { it.isNotEmpty()}+1)
        // An empty string or "///" leaves no non-empty segment, so indexOfLast gives -1, the
        // sublist is empty and false is returned.
        if(lNotNull.size<=0){
            return false
        }else{
            var path=lNotNull[0]
            // A single segment such as "a" skips the loop and returns true without creating
            // anything.
            var finalRsult=true
            for (i in 1 until lNotNull.size){
                path="$path/${lNotNull[i]}"
                val dir=File(path)
                if(!dir.exists()){
                    // Only the mkdir calls that actually run change the result, and each one
                    // overwrites it, so the last created level decides; folders that already exist
                    // leave it untouched.
                    finalRsult =dir.mkdir()
                }
            }
            return finalRsult
        }
    }

    /**
     * 将指定数据写入文件持久化
     * @param filePath 要保存的文件路径
     * @param data     要存入数据
     */
    fun writeToFile(filePath: String?, data: Any?) {
        try {
            val file = File(filePath)
            FileOutputStream(file).use { fileOutputStream ->
                //将内容装换为二进制存入进去
                fileOutputStream.write(data as ByteArray)
                fileOutputStream.flush()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 删除文件，文件不存在时返回false
     */
    @JvmStatic
    fun delFile(path: String): Boolean {
        val file = File(path)
        return file.isFile && file.delete()
    }

    /**
     * 判断指定路径文件是否存在
     * @param nativeFilePath 指定文件路径
     * @return  返回的是true或false
     */
    fun fileIsExits(nativeFilePath: String?): Boolean {
        val file = File(nativeFilePath)
        return file.exists()
    }

    /***
     * 读取指定路径的文件内容
     * @param file  指定目录下的文件
     * @return 返回内容
     */
    fun readFile(file: File): ByteArray? {
        if (file.isFile) {
            try {
                FileInputStream(file).use { inputStream ->
                    var len = 0
                    val buffer = ByteArray(1024)
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    while ((inputStream.read(buffer).also { len = it }) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len)
                    }
                    val fileContent = byteArrayOutputStream.toByteArray()
                    byteArrayOutputStream.flush()
                    byteArrayOutputStream.close()
                    return fileContent
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        } else {
            Log.w(TAG, "$file file does not exist！")
        }

        return null

    }
    /*
      * 按行读取文本文件
      * @param strPath 文件路径
      */
    fun readTextFile(strPath: String?): String? {
        return readTextFile(File(strPath))
    }

    /**
     * Returns null for a missing path, a directory or any exception; an empty file gives "". The
     * reader is closed in finally on every path.
     */
    fun readTextFile(filePath: File): String? {
        val sbStr = StringBuilder()
        var reader: BufferedReader? = null
        if (filePath.exists()) {
            if (filePath.isDirectory) return null
            try {
                reader = BufferedReader(FileReader(filePath))
                var tempString: String? = null
                while (reader.readLine().also { tempString = it } != null) {
                    // readLine strips "\n" or "\r\n", and each line gets "\n" back, so the result
                    // always ends with a newline and Windows line endings become "\n".
                    sbStr.append(tempString).append("\n")
                }
                return sbStr.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (reader != null) {
                    try {
                        reader.close()
                    } catch (e1: IOException) {
                        e1.printStackTrace()
                    }
                }
            }
        } else {
            return null
        }
        return null

    }


    /**
     * 　* 修改文件的名称
     * 　* @param oldname 原文件路径+原文件名称
     * 　* @param newname 重命名文件路径+重命名文件名
     * 　* @return
     *
     */
    fun alterFileName(oldname: String, newname: String): Boolean {
        // Identical names count as success without touching the disk; an existing target is never
        // overwritten, and renameTo can still return false, for example across mount points.
        if (newname == oldname) {
            return true
        } else {
            val fileold = File(oldname)
            if (!fileold.exists()) {
                return false
            }
            val filenew = File(newname)
            return if (filenew.exists()) {
                false
            } else {
                fileold.renameTo(filenew)
            }
        }
    }


    /**
     * 　* 获得文件名称
     * 　* @param filename
     * 　* @return
     */
    fun getFileName(filename: String): String {
        // Cuts at the last dot and keeps any directory part: "dir/a.tar.gz" gives "dir/a.tar"; a
        // name without a dot comes back whole.
        return filename.substringBeforeLast(".")
    }


    /**
     * 获得文件后缀
     * @param filename
     */
    fun getFileSuffix(filename: String):String{
        var suffix=""
        try {
            // Splits on a literal dot and keeps the last non-empty piece with its case:
            // "photo.JPG" gives "JPG", "a.tar.gz" gives "gz", "name." gives "name", and a name
            // without a dot comes back whole.
            val l=filename.split("\\.".toRegex())
            // An empty filename splits to [""], so last throws NoSuchElementException; the catch
            // leaves suffix as "".
            suffix=l.last { it.isNotEmpty() }
        }catch (e: Exception){
        }
        return suffix
    }

    /**
     * 7.0+检测文件，配合shareFile
     */
    private fun checkFileUriExposure() {
        val b = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(b.build())
        b.detectFileUriExposure()
    }

    /**分享文件
     * 使用示例：FileUtils.shareFile(实际相对路径,mContext);
     * @param path
     * @param context
     */
    fun shareFile(path: String?, context: Context) {
        // An empty path shows a toast and returns; the file's existence is not checked before
        // sharing.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(context, "文件不存在,请重新选择!!", Toast.LENGTH_SHORT).show()
            return
        }
        val file = File(path!!)
        checkFileUriExposure()
        val intent = Intent(Intent.ACTION_SEND)
        // FLAG_ACTIVITY_NEW_TASK, here and on the chooser, lets a non-Activity context start the chooser.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        intent.type = "*/*"
        context.startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }


    /**
     * 判断是否是图片文件，且要和显示类型想对应
     * @param filename
     * @return true or false
     */
    fun isImageFile(filename: String):Boolean{
        val suffix=getFileSuffix(filename)
        // Matching is case-sensitive and covers only all-lowercase or all-uppercase forms: "a.Jpg"
        // returns false.
        return suffix=="jpg"||suffix=="png"||suffix=="jpeg"||suffix=="JPG"||suffix=="PNG"||suffix=="JPEG"
    }

    /**
     * 判断是否是视频文件，且要和显示类型想对应
     * @param filename
     * @return true or false
     */
    fun isVideoFile(filename: String):Boolean{
        // Lowercased first, so "CLIP.MP4" matches; the list also holds the audio extensions mp3,
        // m4a, flac and ape, so every file isAudioFile accepts is accepted here as well.
        val suffix=getFileSuffix(filename).toLowerCase(Locale.ROOT)
        return suffix=="avi"||suffix=="wmv"||suffix=="mp4"||suffix=="m3u8"||suffix=="rmvb"||suffix=="rm"||suffix=="flv"||suffix=="mkv"||suffix=="mov"||suffix=="mpg"||suffix=="mpeg"
                ||suffix=="vob"||suffix=="3gp"||suffix=="ts"||suffix=="asx"||suffix=="asf"||suffix=="m4v"||suffix=="f4v"||suffix=="fly"||suffix=="mpe"||suffix=="xv"
                ||suffix=="mp3"||suffix=="m4a"||suffix=="flac"||suffix=="ape"
    }

    /**
     * 判断是否是音频文件，且要和显示类型想对应
     * @param filename
     * @return true or false
     */
    fun isAudioFile(filename: String):Boolean{
        val suffix=getFileSuffix(filename).toLowerCase(Locale.ROOT)
        return suffix=="mp3"||suffix=="m4a"||suffix=="flac"||suffix=="ape"
    }
    /**
     * rootPath是扫描的根目录，name是要找寻的文件的名称，全名
     */
    fun findFile(rootPath: String, name: String): String? {
        //先找完全一样的文件，再找包含有此字符串的文件
        val path = findSubFile(rootPath, name, true)
        // Runs a full tree search for the exact name before any substring search, so an exact
        // match deep in the tree beats a partial match near the root.
        return path ?: findSubFile(rootPath, name, false)
    }

    /**
     * Walks depth-first in listFiles order and enters each subfolder before later siblings;
     * folders never match themselves, unreadable folders are skipped, and the first hit's absolute
     * path is returned.
     */
    private fun findSubFile(rootPath: String, name: String, equals: Boolean): String? {
        val f = File(rootPath)
        if (!f.exists()) {
            return null
        }
        val files = f.listFiles()
        if (files != null) {
            for (subFile in files) {
                if (subFile.isDirectory) {
                    val filePath = subFile.absolutePath
                    val res = findSubFile(filePath, name, equals)
                    if (res != null) {
                        return res
                    }
                } else {
                    if (equals) {
                        if (subFile.name == name) {
                            return subFile.absolutePath
                        }
                    } else {
                        if (subFile.name.contains(name)) {
                            return subFile.absolutePath
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     *
     * @param path 要查找的目录
     * @param subFileName 附件名称
     * @return 子文件的绝对路径
     */
    fun getSubFilePath(path: String, subFileName: String): String? {
        return findFile("$path", subFileName)
    }

    fun getFilePath(savePath: String, name: String): String?{
        // The direct check looks at the path it returns, File(savePath, name); a miss goes through
        // the recursive search.
        return if (fileIsExits(File(savePath,name).path)){
            File(savePath,name).absolutePath
        }else{
            getSubFilePath(savePath, name)
        }
    }

    @JvmStatic
    fun openFile(context: Context,filePath:String){
        Log.d(TAG, "openFile")
        try {
            Log.d(TAG, "openFile2")
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            // A null intent means the path is missing or is a directory; run shows a toast and
            // returns from the whole method.
            val intent=openFile(filePath)?:run { Toast.makeText(context,"文件不存在", Toast.LENGTH_SHORT).show();return }
            context.startActivity(intent)
            Log.d(TAG, "openFile3")
        }catch (e: Exception){
            // Catches failures such as no app to handle the intent or FileProvider rejecting a
            // path outside its configured roots, and shows a failure toast.
            e.printStackTrace()
            Log.d(TAG, "$e")
            Toast.makeText(context,"打开失败", Toast.LENGTH_SHORT).show()
        }
    }
    private fun openFile(filePath: String): Intent?{
        val file=File(filePath)
        if (!file.exists()||file.isDirectory)return null
        // Takes the text after the last dot, lowercased with the default locale; a name without a
        // dot yields the whole name.
        val suffix = file.name.substring(file.name.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault())
        // Order matters: "song.MP3" becomes "mp3" and opens as audio here, even though isVideoFile
        // would also accept it.
        return when(suffix){
            "m4a", "mid", "xmf", "ogg", "wav", "mp3", "flac", "ape" -> {getAudioFileIntent(filePath)}
            "3gp", "mp4" -> {getVideoFileIntent(filePath)}
            else -> {
                // Receives the full path, which works because getFileSuffix only looks at the last
                // dot-separated piece.
                if (isVideoFile(filePath)){
                    getVideoFileIntent(filePath)
                }else{
                    when(suffix){
                        "bmp", "gif", "jpeg", "jpg", "png" -> {getImageFileIntent(filePath)}
                        "apk" -> {getApkFileIntent(filePath)}
                        "ppt" -> {getPptFileIntent(filePath)}
                        "xls" -> {getExcelFileIntent(filePath)}
                        "doc" -> {getWordFileIntent(filePath)}
                        "pdf" -> {getPdfFileIntent(filePath)}
                        "chm" -> {getChmFileIntent(filePath)}
                        "txt" -> {getTextFileIntent(filePath,false)}
                        else -> {getAllIntent(filePath)}
                    }
                }
            }
        }
    }

    private fun file2Uri(file: File?): Uri? {
        if (file == null) return null
        // The authority is the package name, so a FileProvider with that authority must be
        // declared in the manifest; both calls need BaseApp.context to be set.
        val authority = BaseApp.context!!.packageName
        return FileProvider.getUriForFile(BaseApp.context!!, authority, file)
    }

    private fun getAllIntent(path: String): Intent? {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.action = Intent.ACTION_VIEW
        val type = "*/*"
        val fileProvider = BaseApp.context!!.applicationContext.packageName
        intent.setDataAndType(FileProvider.getUriForFile(BaseApp.context!!, fileProvider, File(path)), type)
        return intent
    }

    private fun getApkFileIntent(path: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val type = "application/vnd.android.package-archive"
        val fileProvider = BaseApp.context!!.applicationContext.packageName
        intent.setDataAndType(FileProvider.getUriForFile(BaseApp.context!!, fileProvider, File(path)), type)
        Log.d(TAG, "getApkFileIntent")
        return intent
    }

    private fun getVideoFileIntent(path: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("oneshot", 0)
        intent.putExtra("configchange", 0)
        val type = "video/*"
        val fileProvider = BaseApp.context!!.applicationContext.packageName
        // Like the other builders, this resolves the file through FileProvider with the package
        // name as authority.
        intent.setDataAndType(FileProvider.getUriForFile(BaseApp.context!!, fileProvider, File(path)), type)
        return intent
    }

    fun getAudioFileIntent(path: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("oneshot", 0)
        intent.putExtra("configchange", 0)
        val type = "audio/*"
        val fileProvider = BaseApp.context!!.applicationContext.packageName
        Log.d(TAG,"fileProvider:$fileProvider")
        intent.setDataAndType(FileProvider.getUriForFile(BaseApp.context!!, fileProvider, File(path)), type)
        return intent
    }

    private fun getHtmlFileIntent(path: String): Intent? {
        // Builds a content URI with a fixed authority and the raw path as its encoded path,
        // without going through FileProvider.
        val uri = Uri.parse(path).buildUpon().encodedAuthority("com.android.htmlfileprovider").scheme("content").encodedPath(path).build()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "text/html")
        return intent
    }

    private fun getImageFileIntent(path: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        // The image, ppt, excel, word, chm and pdf builders share this shape: CATEGORY_DEFAULT, a
        // new task, a FileProvider URI with its read grant and a fixed MIME type.
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val fileProvider = BaseApp.context!!.applicationContext.packageName
        intent.setDataAndType(FileProvider.getUriForFile(BaseApp.context!!, fileProvider, File(path)), "image/*")
        return intent
    }

    private fun getPptFileIntent(path: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val fileProvider = BaseApp.context!!.applicationContext.packageName
        intent.setDataAndType(FileProvider.getUriForFile(BaseApp.context!!, fileProvider, File(path)), "application/vnd.ms-powerpoint")
        return intent
    }

    private fun getExcelFileIntent(path: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val fileProvider = BaseApp.context!!.applicationContext.packageName
        intent.setDataAndType(FileProvider.getUriForFile(BaseApp.context!!, fileProvider, File(path)), "application/vnd.ms-excel")
        return intent
    }

    private fun getWordFileIntent(path: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val fileProvider = BaseApp.context!!.applicationContext.packageName
        intent.setDataAndType(FileProvider.getUriForFile(BaseApp.context!!, fileProvider, File(path)), "application/msword")
        return intent
    }

    private fun getChmFileIntent(path: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val fileProvider = BaseApp.context!!.applicationContext.packageName
        intent.setDataAndType(FileProvider.getUriForFile(BaseApp.context!!, fileProvider, File(path)), "application/x-chm")
        return intent
    }

    private fun getTextFileIntent(path: String, isUri: Boolean): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (isUri) {
            val uri = Uri.parse(path)
            intent.setDataAndType(uri, "text/plain")
        } else {
            intent.setDataAndType(Uri.fromFile(File(path)), "text/plain")
        }
        return intent
    }

    private fun getPdfFileIntent(path: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val fileProvider = BaseApp.context!!.applicationContext.packageName
        intent.setDataAndType(FileProvider.getUriForFile(BaseApp.context!!, fileProvider, File(path)), "application/pdf")
        return intent
    }

    fun covertSize(context: Context?, size: Long): String{
        return Formatter.formatFileSize(context, size)
    }
    /**
     * @param desc true降序 false升序
     */
    fun orderByDate(filePath: String?, desc:Boolean): Array<File> {
        // listFiles returns null when the path is not a readable directory, and the assertion then
        // throws; a null filePath makes File throw first.
        val fileList=File(filePath).listFiles()!!
        Arrays.sort(fileList, object :Comparator<File?>{
            override fun compare(file: File?, newFile: File?): Int {
                val diff: Long?
                diff = if (newFile!=null && file!=null){
                    file.lastModified() - newFile.lastModified()
                }else{
                    // A null entry on either side compares as -1.
                    null
                }
                return if (diff == null){
                    -1
                }else if (diff>0){
                    1
                }else if (diff==0L){
                    0
                }else{
                    -1
                }
            }

            // This override affects only equality checks on the comparator object, not how the
            // array is ordered.
            override fun equals(other: Any?): Boolean {
                return true
            }

        })
        return if (desc){
            fileList.reversedArray()
        }else{
            fileList
        }

    }
}
