package app.task
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import io.flutter.plugin.common.MethodChannel
import app.compat.UpdateManifest
import app.config.ConfigParser
import app.format.FormatRegistry
import app.plugin.PropertyQueryPlugin
import app.share.ShareDelegate
import app.tunnel.EmptyResult
import app.tunnel.FailedResult
import app.tunnel.TunnelEventLogger
import app.tunnel.TunnelResult
import app.tunnel.ValueResult
import app.update.InstallTask
import app.widget.WidgetUpdater
import com.landevan.pro.update.GrapheneUpdateInstallActivity
import com.fluttercandies.flutter_image_compress.ImageCompressPlugin
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import kotlin.jvm.internal.Ref
import androidx.exifinterface.media.ExifInterface

/** BackgroundTask kind 0 (the image-compress plugin's task) and its default kind (the widget state reply): nothing in the app constructs these kinds. */
class BackgroundTask(private val kind: Int, private val first: Any, private val second: Any) {

    private fun imageCompressTask() {
        val plugin = first as AccountState
        val context = second as Context
        val args = plugin.call.arguments as List<*>
        val data = args.get(0) as ByteArray
        var _width = args.get(1) as Int
        var _height = args.get(2) as Int
        val minWidth = args.get(3) as Int
        val rotate = args.get(4) as Int
        val correctRotation = args.get(5) as Boolean
        val formatIndex = args.get(6) as Int
        val keepExif = args.get(7) as Boolean
        val quality = args.get(8) as Int
        run {
            // Rotation stays 0 when correction is off or when reading the EXIF data throws.
            var rotation = 0
            if (correctRotation) {
                try {
                    val exif = ExifInterface(ByteArrayInputStream(data))
                    rotation = exif.rotationDegrees
                } catch (_: Exception) {
                }
            }
            // A 90 or 270 degree EXIF rotation swaps the target size, so 800x600 becomes 600x800.
            if (rotation == 90 || rotation == 270) {
                val temp = _width
                _width = _height
                _height = temp
            }

            // An unknown format index replies null and skips compression.
            val format = FormatRegistry.formats.get(formatIndex) ?: run {
                ConfigParser.log("No support format.")
                plugin.reply(null)
                return
            }
            // Caller rotation is added to EXIF rotation, so 90 plus 270 gives 360.
            val lastRotation = rotate + rotation

            val byteArrayOutputStream = ByteArrayOutputStream()
            try {
                format.compress(
                    context,
                    data,
                    byteArrayOutputStream,
                    _width,
                    _height,
                    minWidth,
                    lastRotation,
                    keepExif,
                    quality
                )
                plugin.reply(byteArrayOutputStream.toByteArray())
            } catch (exception: Exception) {
                if (ImageCompressPlugin.showLog) {
                    exception.printStackTrace()
                }
                // A compression failure replies null instead of propagating.
                plugin.reply(null)
            } finally {
                byteArrayOutputStream.close()
            }
            return
        }
    }

    private fun widgetStateChangeTask() {
        val widgetStateChannel = first as WidgetUpdater
        val data = second
        widgetStateChannel.result.success(data)
    }
}
