/*
 * Collects the app's shared helpers in one singleton: connectivity and permission checks that feed
 * a kiosk-readiness test, a device id kept in a file on external storage, app launching with a
 * Play Store fallback, foreground-service notifications and alert dialogs, logging and
 * precondition checks, and a reader and writer for a header-prefixed Parcel layout. The mutable
 * fields act as global state: appContext must be set before loadDeviceId runs above Android Q, and
 * settings must be set before isKioskModeEnabled can return anything but its default. Each Parcel
 * writer emits an int header holding a field id and a size, and each reader consumes that same
 * layout and then seeks past the field. followRedirects loops over a backend function and turns
 * each redirect response into a new request.
 */
package app

import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat

import app.activity.BaseActivity
import app.kiosk.statusbar.ErrorDialogTask
import app.kiosk.statusbar.PermissionUtils
import app.kiosk.statusbar.PositiveButtonColorOnShow
import app.prefs.SettingsStore

import com.google.android.datatransport.cct.CctTransportBackend
import com.google.android.datatransport.runtime.retries.Function
import com.google.android.datatransport.runtime.retries.RetryStrategy
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.gson.Gson

import com.bravofen.launcher.R

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.Type
import java.net.URL
import java.util.UUID

object AppHelper
{
    // Device Id
    @JvmField
    var deviceId : String? = null

    // Context
    @JvmField
    var appContext: Context? = null

    // Settings
    @JvmField
    var settings: SettingsStore? = null

    // Dialog
    @JvmField
    var dialog: AlertDialog? = null

    // Counts only Wi-Fi and cellular as available, so other transports such as Ethernet give
    // false, and no active network also gives false. Before M it uses the legacy NetworkInfo type
    // and connected flag. From M on it checks only the transports of the active network's
    // capabilities, not whether that network has working internet.
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean
    {
        var result = false
        val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null) {
                result = networkInfo.isConnected && (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE)

            }

        }
        else
        {
            connectivityManager.activeNetwork?.let { nw->
                val actNw = connectivityManager.getNetworkCapabilities(nw)!!
                result = actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            }
        }
        return result
    }

    // Without storage permission it returns at once and leaves deviceId unchanged. Above Q the
    // file lives in the app-specific external directory taken from appContext, so appContext must
    // already be set or the !! throws. On older versions the file sits at the root of shared
    // external storage.
    @JvmStatic
    fun loadDeviceId(context: Context) {

        if(!PermissionUtils.hasPermissions(context, PermissionUtils.STORAGE_PERMISSIONS)) return

        val dir : File =
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                appContext?.getExternalFilesDir(null)!!
            } else {
                Environment.getExternalStorageDirectory()}


        // On the first run the file is missing, so an id is generated and written. Later calls
        // read the same id back, so the id stays stable for as long as the file survives.
        val file = File(dir, "idenfit.bin")
        if (file.exists()) {

            try {

                BufferedReader(FileReader(file)).use {
                    // Only the first line is used. An empty file makes readLine return null, which
                    // sets deviceId to null.
                    deviceId = it.readLine()
                }
            } catch (ignored: IOException) {
                // The device id stays unchanged when the file can't be read
            }
        } else {
            deviceId= UUID.randomUUID().toString()
            try {

                BufferedWriter(FileWriter(file)).use { writer ->
                    writer.write(deviceId!!)
                    writer.flush()
                }
            } catch (ignored: IOException) {
                // The generated id is kept in memory only when the file can't be written
            }
        }
    }

    // Returns the plain text of the markup. From N on, compact mode separates block elements with
    // single line breaks. Older versions fall back to the one-argument overload.
    @JvmStatic
    fun htmlToText(text: String): String {
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString()
        } else {
            Html.fromHtml(text).toString()
        }
    }

    // Maps a numeric code to its name. Any code without an entry, such as 1, 9, 11 or 12, falls
    // through to the else branch, so 9 yields "unknown status code: 9".
    fun statusCodeToString(statusCode: Int): String {
        return when (statusCode) {
            -1 -> "SUCCESS_CACHE"
            0 -> "SUCCESS"
            2 -> "SERVICE_VERSION_UPDATE_REQUIRED"
            3 -> "SERVICE_DISABLED"
            4 -> "SIGN_IN_REQUIRED"
            5 -> "INVALID_ACCOUNT"
            6 -> "RESOLUTION_REQUIRED"
            7 -> "NETWORK_ERROR"
            8 -> "INTERNAL_ERROR"
            10 -> "DEVELOPER_ERROR"
            13 -> "ERROR"
            14 -> "INTERRUPTED"
            15 -> "TIMEOUT"
            16 -> "CANCELED"
            17 -> "API_NOT_CONNECTED"
            18 -> "DEAD_CLIENT"
            else -> {
                StringBuilder(32).append("unknown status code: ").append(statusCode).toString()
            }
        }
    }

    // Every log helper below sends its tag through this prefix, so the tag "Foo" is logged as
    // "TransportRuntime.Foo".
    fun prefixTag(tag: String): String {
        return "TransportRuntime.$tag"
    }

    fun logInfo(tag: String, message: String) {
        Log.i(prefixTag(tag), message)
    }

    // Kotlin picks this overload over the vararg one when exactly one argument is passed. The
    // message is formatted even when debug logging is filtered out.
    fun logDebug(tag: String, format: String, arg: Any?) {
        Log.d(prefixTag(tag), String.format(format, arg))
    }

    fun logDebug(tag: String, format: String, vararg args: Any?) {
        Log.d(prefixTag(tag), String.format(format, *args))
    }

    // A null throwable is allowed, and then only the message is logged.
    fun logError(tag: String, message: String, throwable: Throwable?) {
        Log.e(prefixTag(tag), message, throwable)
    }

    @Suppress("UNCHECKED_CAST")
    fun <TInput, TResult, TException: Throwable> followRedirects(
        maxRedirects: Int,
        initialInput: TInput,
        backend: Function<TInput, TResult, TException>,
        retryStrategy: RetryStrategy<TInput, TResult>): TResult {

        // A limit below 1 turns off redirect handling, so the backend is called exactly once and
        // its response is returned whatever it holds.
        if (maxRedirects < 1) {
            return backend.apply(initialInput)
        }

        var input: TInput? = initialInput
        var response: TResult? = null
        // The decrement runs only when a redirect URL was found. With maxRedirects 1, the first
        // call redirects, the counter drops to 0 and the loop ends, so the redirect response
        // itself is returned.
        var remainingAttempts: Int = maxRedirects

        // Each response that carries a redirect URL is resent to that URL with the request's body
        // and API key.
        // With maxRedirects 3 the backend is called at most 3 times, and if the third response
        // still redirects, that response is returned as is. The casts assume the input is an
        // HttpRequest and the result an HttpResponse; other types throw ClassCastException.
        do {
            response = backend.apply(input as TInput)
            val request = input as CctTransportBackend.HttpRequest
            val result = response as CctTransportBackend.HttpResponse
            val newUrl: URL? = result.redirectUrl
            // The follow-up request keeps the previous body and API key and changes only the URL.
            // A null URL ends the loop.
            input = if (newUrl != null)
            {
                logDebug("CctTransportBackend","Following redirect to: %s", newUrl)
                CctTransportBackend.HttpRequest(newUrl, request.requestBody, request.apiKey) as TInput
            }
            else
            {
                null
            }
        } while (input != null && --remainingAttempts >= 1)

        // This is the last backend response, and it can still be a redirect when the limit ran
        // out.
        return response as TResult
    }


    @JvmStatic
    fun isKioskModeEnabled() : Boolean
    {
        // Gives true when the key is missing and also when settings or its prefs are null. Kiosk
        // mode therefore stays on unless false has been stored explicitly.
        return settings?.prefs?.getBoolean("KIOSK_MODE_ENABLE",true) ?: true
    }

    @JvmStatic
    fun isDefaultLauncher(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        // With MATCH_DEFAULT_ONLY and no default home app chosen, Android resolves to its chooser
        // activity, so the package comparison fails and the result is false.
        val resolveInfo = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)

        var defaultLauncherName = ""

        resolveInfo?.let {
            defaultLauncherName = resolveInfo.activityInfo.packageName
        }

        // A null resolve result leaves the name empty, which never equals this app's package, so
        // the result is false.
        return defaultLauncherName == context.packageName
    }

    // Matches on the fully qualified class name against the running services that ActivityManager
    // reports. The MAX_VALUE limit asks for the whole list.
    @JvmStatic
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in activityManager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.name == service.service.className)
            {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun hasUsageStatsPermission(context: Context): Boolean {
        return try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, 0)
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // Only MODE_ALLOWED counts. MODE_DEFAULT and the modes for an ignored or errored op
            // all return false.
            val mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, ai.uid, ai.packageName)
            mode == AppOpsManager.MODE_ALLOWED
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * interleave two string via character by character: ab + cd = acbd
     */
    @Throws(IllegalArgumentException::class)
    fun interleave(s1: String, s2: String): String {
        // s1 must be the same length as s2 or exactly one character longer. For example, "abc" and
        // "de" give "adbec", while "ab" and "cde" throw.
        val diff = s1.length - s2.length
        if (!(diff in 0..1)) {
            throw IllegalArgumentException("Invalid input received")
        }

        val sb = StringBuilder(s1.length + s2.length)
        for (i in s1.indices) {
            sb.append(s1[i])
            // This guard matters only for the last character of s1 when s1 is one longer.
            if (s2.length > i) {
                sb.append(s2[i])
            }
        }

        return sb.toString()
    }

    @JvmStatic
    fun launchApp(baseActivity: BaseActivity, appPackage: String) {
        // A package with no launch intent, for example because it is not installed or has no
        // launcher activity, leaves the call silently doing nothing.
        val launchIntent = baseActivity.packageManager?.getLaunchIntentForPackage(appPackage)
        launchIntent?.apply {
            // The flags ask Android to bring an existing task of that app to the front rather than
            // stack a new instance on top of it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            baseActivity.startActivity(this)
        }
    }

    // Returns true only when all four conditions hold: overlay permission (treated as granted
    // below M), usage-stats access, being the default launcher, and storage permissions. Every
    // check runs even when an earlier one has already failed, and then false is carried through
    // the chain.
    @JvmStatic
    fun isReadyForKiosk(context: Context): Boolean
    {
        val isOverlayReady = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context))
        val isUsageReady = if (!hasUsageStatsPermission(context)) false else isOverlayReady
        val isDefaultLauncher = if (!isDefaultLauncher(context)) false else isUsageReady
        return if (!PermissionUtils.hasPermissions(
                context,
                PermissionUtils.STORAGE_PERMISSIONS
            )
        ) false else isDefaultLauncher
    }

    @JvmStatic
    fun openPlayStore(context: Context, packageName: String)
    {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=$packageName")
        ).apply {
            // NO_HISTORY keeps the store screen out of the back stack. NEW_DOCUMENT together with
            // MULTIPLE_TASK opens it as a separate task.
            flags = (Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    @JvmStatic
    fun startForegroundNotification(service: Service, notificationId: Int)
    {
        // Below O nothing happens, so the service is not promoted to the foreground on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Each service class gets its own channel, named
            // "<package>.notification.<SimpleClassName>".
            val channelId: String =
                service.packageName + ".notification." + service.javaClass.simpleName
            val builder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val appName: CharSequence = service.getString(R.string.app_name)
                val description = service.javaClass.simpleName
                // IMPORTANCE_NONE means notifications on this channel are not shown to the user,
                // while the service can still be marked as foreground.
                val notificationChannel = NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_NONE)
                val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                notificationChannel.description = description
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = Color.RED

                // The channel is created only when it is missing, so a later change to the
                // description or light settings in this code does not reach a channel that already
                // exists.
                if (notificationManager.getNotificationChannel(channelId) == null)
                {
                    notificationManager.createNotificationChannel(notificationChannel)
                }

                NotificationCompat.Builder(service.applicationContext, channelId)
            }
            else
            {
                NotificationCompat.Builder(service.applicationContext)
            }

            builder
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification_service)
                .setContentTitle(service.javaClass.simpleName)

            // notificationId must not be 0, because Android rejects 0 as a foreground notification
            // id.
            service.startForeground(notificationId, builder.build())
        }
    }

    // The negative button is labeled with R.string.later and has no listener, so it only dismisses
    // the dialog. No neutral button is added because the neutral listener passed on is null.
    @JvmStatic
    fun showDialogWithResources(activity: Activity, iconResId: Int, titleResId: Int, messageResId: Int, positiveText: String, onPositiveClick: DialogInterface.OnClickListener) {
        val titleText = activity.getString(titleResId)
        val messageText = activity.getString(messageResId)
        val negBtnText = activity.getString(R.string.later)

        showAlertDialog(
            activity,
            iconResId,
            titleText,
            messageText,
            negBtnText,
            "",
            positiveText,
            onPositiveClick,
            null,
            null
        )
    }


    @JvmStatic
    fun showDialogOnMainThread(activity: BaseActivity, title: String, message: String, positiveListener: DialogInterface.OnClickListener?, neutralListener: DialogInterface.OnClickListener?) {
        // A finishing activity gets no dialog. Otherwise the task is posted to the main looper, so
        // it runs on a later pass even when the caller is already on the main thread.
        if (activity.isFinishing) return
        Handler(Looper.getMainLooper()).post(ErrorDialogTask(activity, title, message, positiveListener, neutralListener))
    }

    @JvmStatic
    fun showAlertDialog(
        activity: Activity,
        iconResId: Int,
        title: String,
        message: String,
        negativeText: String,
        neutralText: String,
        positiveText: String,
        onPositiveClick: DialogInterface.OnClickListener,
        onNegativeClick: DialogInterface.OnClickListener?,
        onNeutralClick: DialogInterface.OnClickListener?
    )
    {
        // Any caller must be on the main thread and hold a live activity, because the dialog is
        // built and shown right away.
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        builder.setIcon(iconResId)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(positiveText, onPositiveClick)
        // An empty negativeText leaves the negative button hidden.
        builder.setNegativeButton(negativeText, onNegativeClick)
        // A dialog that cannot be cancelled ignores back presses and outside touches, so only a
        // button closes it.
        builder.setCancelable(false)

        // The neutral button is added only when its listener is non-null, and neutralText is
        // ignored otherwise.
        onNeutralClick?.let {
            builder.setNeutralButton(neutralText, onNeutralClick)
        }

        val alert = builder.create()

        // The show listener is attached before show() so that it runs when the dialog appears.
        alert.setOnShowListener(PositiveButtonColorOnShow(alert, activity))
        alert.show()
    }

    // Compares the Looper objects, not the thread names. The names only build the message, which
    // is assembled even when the check passes.
    fun assertOnHandlerThread(handler: Handler) {
        val currentThreadName: String
        if (Looper.myLooper() != null) {
            currentThreadName = Looper.myLooper()!!.thread.name
        } else {
            currentThreadName = "null current looper"
        }

        val handlerThreadName: String = handler.looper.thread.name

        val message: StringBuilder =
            StringBuilder(handlerThreadName.length + 36 + currentThreadName.length)
        message.append("Must be called on ")
        message.append(handlerThreadName)
        message.append(" thread, but got ")
        message.append(currentThreadName)
        message.append(".")

        if (Looper.myLooper() != handler.looper) {
            throw IllegalStateException(message.toString())
        }
    }

    fun assertMainThread(message: String) {
        // A thread with no looper has a null myLooper, which never equals the main looper, so that
        // thread throws too.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException(message)
        }
    }

    fun assertNotMainThread(message: String) {
        // Threads without a looper pass, because null differs from the main looper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw IllegalStateException(message)
        }
    }

    // Reads an object header and returns the parcel position where that object ends, so callers
    // can read fields until dataPosition reaches it. readSize runs before the id check, so a
    // long-form header has its size int consumed even when the id then fails.
    fun readHeader(parcel: Parcel): Int {
        val header = parcel.readInt()
        val size = readSize(parcel, header)
        val startPos = parcel.dataPosition()

            // The low 16 bits of an object header hold the id 20293
            if ((65535 and header) != 20293) {
                val hexString = Integer.toHexString(header)
                throw SafeParcelReader.ParseException(
                    "Expected object header. Got 0x$hexString",
                    parcel
                )
            }
            val endPos = startPos + size
            // The first bound catches negative sizes and int overflow: start 100 with size -8
            // gives 92, which is rejected. The second bound rejects sizes that run past the
            // parcel's data.
            return if (endPos >= startPos && endPos <= parcel.dataSize()) {
                endPos
            } else {

                val message = StringBuilder(54)
                    .append("Size read is invalid start=").append(startPos).append(" end=")
                    .append(endPos).toString()

                throw SafeParcelReader.ParseException(message, parcel)
            }
    }

    fun readString(parcel: Parcel, header: Int): String? {
        val size = readSize(parcel, header)
        val start = parcel.dataPosition()
        // A size of 0 marks a null field written with writeNull. After a read, seeking to start
        // plus size skips any padding, whatever readString actually consumed.
        return if (size == 0) null else {
            val str = parcel.readString()
            parcel.setDataPosition(size + start)
            str
        }
    }

    // The size sits in the upper 16 bits of the header, or in the next int when those bits are all set
    fun readSize(parcel: Parcel, header: Int): Int {
        // The header 0x00080003 gives size 8. The header 0xFFFF0003 makes it read the next int as
        // the size. Because the long form consumes an int, call this exactly once per header and
        // record dataPosition only afterward.
        return if (header and -0x10000 != -0x10000) (header shr 16) and 0xffff else parcel.readInt()
    }

    fun checkState(expression: Boolean) {
        if (!expression) {
            throw java.lang.IllegalStateException()
        }
    }

    // A null errorMessage becomes the text "null".
    fun checkState(expression: Boolean, errorMessage: Any?) {
        if (!expression) {
            throw java.lang.IllegalStateException(errorMessage.toString())
        }
    }

    fun <T> checkNotNull(reference: T): T {
        // Returns the reference unchanged when it is non-null and otherwise throws with a fixed
        // message.
        return reference ?: throw java.lang.NullPointerException("null reference")
    }

    @JvmStatic
    fun <T> checkNotNull(reference: T, errorMessage: Any?): T {
        return reference ?: throw java.lang.NullPointerException(errorMessage.toString())
    }

    @JvmStatic
    fun checkNotEmpty(string: String?): String {
        // TextUtils.isEmpty treats both null and "" as empty, so a string of spaces passes.
        if (!TextUtils.isEmpty(string)) {
            return string!!
        }

        throw java.lang.IllegalArgumentException("Given String is empty or null")
    }

    fun checkNotEmpty(string: String?, errorMessage: Any?): String {
        if (!TextUtils.isEmpty(string)) {
            return string!!
        }

        throw java.lang.IllegalArgumentException(errorMessage.toString())
    }

    fun checkArgument(expression: Boolean) {
        if (!expression) {
            throw java.lang.IllegalArgumentException()
        }
    }

    fun checkArgument(expression: Boolean, errorMessage: Any?) {
        if (!expression) {
            throw java.lang.IllegalArgumentException(errorMessage.toString())
        }
    }

    // The size must be exactly 4. Any nonzero int reads as true.
    fun readBoolean(parcel: Parcel, header: Int): Boolean {
        assertSize(parcel, header, 4)
        return parcel.readInt() != 0
    }

    fun assertSize(parcel: Parcel, header: Int, expectedSize: Int) {
        // The message shows the size in decimal and in hex, so expected 4 but got 8 reads
        // "Expected size 4 got 8 (0x8)".
        val size = readSize(parcel, header)
        if (size == expectedSize) {
            return
        }
        val str = Integer.toHexString(size)
        throw SafeParcelReader.ParseException(
            StringBuilder(str.length + 46).append("Expected size ").append(expectedSize)
                .append(" got ")
                .append(size).append(" (0x").append(str).append(")").toString(), parcel
        )
    }

    fun readLong(parcel: Parcel, header: Int): Long {
        assertSize(parcel, header, 8)
        return parcel.readLong()
    }

    fun readInt(parcel: Parcel, header: Int): Int {
        assertSize(parcel, header, 4)
        return parcel.readInt()
    }

    // The creator reads in place. Seeking to start plus size afterward keeps the next field
    // aligned even if the creator read fewer bytes than were written.
    fun <T : Parcelable> readParcelable(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): T? {
        val size = readSize(parcel, header)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }
        val parcelable: T = creator.createFromParcel(parcel)
        parcel.setDataPosition(size + start)
        return parcelable
    }

    // Uses the same null-on-zero and seek-to-end rule as readParcelable, so a zero size gives
    // null, not an empty Bundle.
    fun readBundle(parcel: Parcel, header: Int): Bundle? {
        val size = readSize(parcel, header)
        val start = parcel.dataPosition()
            if (size == 0) {
                return null
            }

            val bundle = parcel.readBundle()
            parcel.setDataPosition(size + start)
            return bundle
    }

    // The element count comes from the array payload itself, and the header size is used only to
    // seek to the end.
    fun <T> readTypedArray(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): Array<T>? {
        val size = readSize(parcel, header)
        val start = parcel.dataPosition()
        if (size == 0) {
            return null
        }

        val typedArray = parcel.createTypedArray(creator)
        parcel.setDataPosition(size + start)
            return typedArray
    }

    fun readStringList(parcel: Parcel, header: Int): ArrayList<String>? {
        val size = readSize(parcel, header)
        val start = parcel.dataPosition()
        return if (size == 0) null else {
            val arrayList = parcel.createStringArrayList()
            parcel.setDataPosition(size + start)
            arrayList
        }
    }

    fun <T> readTypedList(parcel: Parcel, header: Int, creator: Parcelable.Creator<T>): ArrayList<T>? {
        val size = readSize(parcel, header)
        val start = parcel.dataPosition()
            if (size == 0) {
                return null
            }

                val arrayList = parcel.createTypedArrayList(creator)
                parcel.setDataPosition(size + start)
                return arrayList

    }

    // Unlike readLong, a size of 0 gives null, and any other size besides 8 throws. No seek is
    // needed because the payload length is fixed.
    fun readLongObject(parcel: Parcel, header: Int): Long? {
        val size = readSize(parcel, header)
        return if (size == 0) null else {
            assertExactSize(parcel, size, 8)
            parcel.readLong()
        }
    }

    // Takes a size that was already read, so the long-form size int is not consumed a second time
    // the way assertSize would consume it.
    fun assertExactSize(parcel: Parcel, size: Int, expectedSize: Int) {
        if (size == expectedSize) {
            return
        }
        val str = Integer.toHexString(size)
        throw SafeParcelReader.ParseException(
            StringBuilder(str.length + 46).append("Expected size ").append(expectedSize)
                .append(" got ")
                .append(size).append(" (0x").append(str).append(")").toString(), parcel
        )
    }

    fun readBooleanObject(parcel: Parcel, header: Int): Boolean? {
        val size = readSize(parcel, header)
        return if (size == 0) null else {
            assertExactSize(parcel, size, 4)
            parcel.readInt() != 0
        }
    }

    fun readStrongBinder(parcel: Parcel, header: Int): IBinder? {
        val size = readSize(parcel, header)
        val start = parcel.dataPosition()
        return if (size == 0) null else {
            val iBinder = parcel.readStrongBinder()
            parcel.setDataPosition(size + start)
            iBinder
        }
    }

    // A null value with writeNull writes a size-0 header, which readers turn back into null.
    // Without writeNull the field is left out of the parcel entirely.
    fun writeBoolean(parcel: Parcel, id: Int, value: Boolean?, writeNull: Boolean) {
        if (value != null) {
            writeHeader(parcel, id, 4)
            parcel.writeInt(if (value) 1 else 0)
        } else if (writeNull) {
            writeHeader(parcel, id, 0)
        }
    }

    // Sizes below 65535 are packed above the id: id 3 with size 8 becomes 0x00080003. Larger sizes
    // set the upper half to all ones and write the size as the next int, which matches readSize.
    // The id must fit in 16 bits or it spills into the size bits.
    fun writeHeader(parcel: Parcel, id: Int, size: Int) {
        if (size >= 65535) {
            parcel.writeInt(id or -65536)
            parcel.writeInt(size)
        } else {
            parcel.writeInt(id or (size shl 16))
        }
    }

    // Always writes the long form with a placeholder size of 0 and returns the payload start. Each
    // call must be paired with finishHeader after the payload has been written.
    fun beginHeader(parcel: Parcel, id: Int): Int {
        parcel.writeInt(id or -65536)
        parcel.writeInt(0)
        return parcel.dataPosition()
    }

    fun finishHeader(parcel: Parcel, startPosition: Int) {
        val end = parcel.dataPosition()
        // Steps back over the placeholder, writes the payload length and restores the position: a
        // start of 24 and an end of 60 writes 36 at position 20.
        parcel.setDataPosition(startPosition - 4)
        parcel.writeInt(end - startPosition)
        parcel.setDataPosition(end)
    }

    fun writeLongObject(parcel: Parcel, id: Int, value: Long?, writeNull: Boolean) {
        if (value != null) {
            writeHeader(parcel, id, 8)
            parcel.writeLong(value)
        } else if (writeNull) {
            writeHeader(parcel, id, 0)
        }
    }

    fun writeBundle(parcel: Parcel, id: Int, bundle: Bundle?, writeNull: Boolean) {
        if (bundle != null) {
            val start = beginHeader(parcel, id)
            parcel.writeBundle(bundle)
            finishHeader(parcel, start)
        } else if (writeNull) {
            writeHeader(parcel, id, 0)
        }
    }

    fun writeBinder(parcel: Parcel, id: Int, binder: IBinder?, writeNull: Boolean) {
        if (binder != null) {
            val start = beginHeader(parcel, id)
            parcel.writeStrongBinder(binder)
            finishHeader(parcel, start)
        } else if (writeNull) {
            writeHeader(parcel, id, 0)
        }
    }

    fun writeString(parcel: Parcel, id: Int, value: String?, writeNull: Boolean) {
        if (value != null) {
            val start = beginHeader(parcel, id)
            parcel.writeString(value)
            finishHeader(parcel, start)
        } else if (writeNull) {
            writeHeader(parcel, id, 0)
        }
    }

    fun writeStringList(parcel: Parcel, id: Int, list: List<String>?, writeNull: Boolean) {
        if (list != null) {
            val start = beginHeader(parcel, id)
            parcel.writeStringList(list)
            finishHeader(parcel, start)
        } else if (writeNull) {
            writeHeader(parcel, id, 0)
        }
    }

    fun <T : Parcelable> writeParcelable(parcel: Parcel, id: Int, parcelable: T?, flags: Int, writeNull: Boolean) {
        if (parcelable != null) {
            val start = beginHeader(parcel, id)
            parcelable.writeToParcel(parcel, flags)
            finishHeader(parcel, start)
        } else if (writeNull) {
            writeHeader(parcel, id, 0)
        }
    }

    fun <T : Parcelable> writeParcelableWithLength(parcel: Parcel, parcelable: T, flags: Int) {
        val lengthPosition = parcel.dataPosition()
        // The 1 is a placeholder that is patched with the real byte length once the parcelable has
        // been written. This is a bare length prefix, not a field header.
        parcel.writeInt(1)
        val startPosition = parcel.dataPosition()
        parcelable.writeToParcel(parcel, flags)
        val endPosition = parcel.dataPosition()
        parcel.setDataPosition(lengthPosition)
        parcel.writeInt(endPosition - startPosition)
        parcel.setDataPosition(endPosition)
    }

    // The layout is a long-form header, then the element count, then each element as a
    // length-prefixed parcelable, with 0 written for a null element.
    fun <T: Parcelable> writeParcelableArray(parcel: Parcel, id: Int, parcelables: Array<out T?>?, flags: Int, writeNull: Boolean) {
        if (parcelables != null) {
            val start = beginHeader(parcel, id)
            val count = parcelables.size
            parcel.writeInt(count)
            for (index in 0 until count) {
                val parcelable = parcelables[index]
                if (parcelable == null)
                    parcel.writeInt(0)
                else
                    writeParcelableWithLength(parcel, parcelable, flags)
            }
            finishHeader(parcel, start)
        } else if (writeNull) writeHeader(parcel, id, 0)
    }

    fun <T: Parcelable> writeParcelableList(
        parcel: Parcel,
        id: Int,
        list: List<T?>?,
        writeNull: Boolean
    ) {
        // Uses the same layout as writeParcelableArray, but each element is always written with
        // flags 0.
        if (list != null) {
            val start = beginHeader(parcel, id)
            val count = list.size
            parcel.writeInt(count)
            for (index in 0 until count) {
                val parcelable = list[index]
                if (parcelable == null) {
                    parcel.writeInt(0)
                } else {
                    writeParcelableWithLength(
                        parcel,
                        parcelable,
                        0
                    )
                }
            }
            finishHeader(parcel, start)
        } else if (writeNull) {
            writeHeader(parcel, id, 0)
        }
    }

    fun objectsEqual(a: Any?, b: Any?): Boolean {
        // Two nulls are equal through the identity check. A null a with a non-null b gives false
        // without calling equals.
        return a === b || a != null && a.equals(b)
    }

    @JvmStatic
    fun fromJson(data: Map<String, Any>, type: Type): Any? {
        // Converts the map by serializing it to JSON and parsing that JSON into the requested
        // type, using a new Gson instance for each step. JSON that does not fit the type makes
        // Gson throw.
        return Gson().fromJson<Any?>(Gson().toJson(data), type)
    }
}
