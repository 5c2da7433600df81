package app.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Holds no state, so every check reflects the grants at call time.
 */
object PermissionChecker {
    /**
     * Any result other than PERMISSION_GRANTED counts as not granted.
     */
    private fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    // True only when every listed permission is granted; an empty list counts as granted.
    @JvmStatic
    fun areAllGranted(context: Context, permissions: Array<String>): Boolean =
        permissions.all { isGranted(context, it) }
}
