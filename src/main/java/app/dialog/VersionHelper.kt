/*
 * Reads the versionName from the package manager's info for this app's own package.
 */
package app.dialog

import android.content.Context

class VersionHelper(private val context: Context) {

    /**
     * The versionName of the manifest.
     */
    fun getVersionName(): String? {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
