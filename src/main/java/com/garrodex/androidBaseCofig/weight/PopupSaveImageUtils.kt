/*
 * Checks and requests permission to write external storage. A request goes through a
 * PermissionFragment with no view, added to the activity behind the context. The fragment receives
 * the system's answer, removes itself and passes a granted flag back, which
 * requestStoragePermissions maps to one of its three callbacks.
 */
package com.garrodex.androidBaseCofig.weight

import android.Manifest
import android.app.Fragment
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.belnofen.yfoo.host.utils.ActivityUtils

/**
 * 保存图片所需的存储权限
 */
object PopupSaveImageUtils {
    private const val PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE
    /**
     * Passed with the request, but PermissionFragment never checks it and treats any result it
     * receives as this request's.
     */
    private const val REQUEST_CODE = 0x5AE
    private const val TAG = "PopupSaveImageUtils"

    fun isHasStoragePermissions(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks the activity behind context for the storage permission, then calls onGranted, onDenied
     * (denied, may be asked again) or onDeniedForever (denied with "don't ask again").
     */
    fun requestStoragePermissions(
        context: Context,
        onGranted: () -> Unit,
        onDenied: () -> Unit,
        onDeniedForever: () -> Unit,
    ) {
        if (isHasStoragePermissions(context)) return onGranted()
        // Without an activity the permission cannot be asked for, so this reports a plain denial.
        val activity = ActivityUtils.scanForActivity(context) ?: return onDenied()
        val fragment = PermissionFragment()
        fragment.onResult = { granted ->
            when {
                granted -> onGranted()
                // After a denial, the rationale flag is true while the system will still ask
                // again. It is false once the user chose not to be asked.
                activity.shouldShowRequestPermissionRationale(PERMISSION) -> onDenied()
                else -> onDeniedForever()
            }
        }
        activity.fragmentManager.beginTransaction().add(fragment, TAG).commit()
        // Runs the add at once so the fragment is attached before requestPermissions. A platform
        // Fragment that is not attached throws IllegalStateException from that call.
        activity.fragmentManager.executePendingTransactions()
        fragment.requestPermissions(arrayOf(PERMISSION), REQUEST_CODE)
    }

    /**
     * Receives the permission result for requestStoragePermissions, then removes itself.
     */
    class PermissionFragment : Fragment() {
        var onResult: ((Boolean) -> Unit)? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            // The fragment removes itself before reporting, so a request leaves no fragment
            // behind.
            fragmentManager.beginTransaction().remove(this).commit()
            // An empty result array, such as an interrupted request gives, counts as not granted.
            onResult?.invoke(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        }
    }
}
