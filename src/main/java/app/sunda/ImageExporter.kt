/*
 * Renders a Sundanese-script string and its Latin text into a PNG card and saves it to the
 * device's pictures. Construction builds every Paint from color resources and the supplied font
 * set, so the drawing helpers are usable right away. saveImage sizes a bitmap, then draws the
 * background, the watermark, four layered Sundanese passes and the quoted Latin caption. It writes
 * the PNG through MediaStore on Q and later, or to a file at the storage root before that. It then
 * shows a toast and asks the media scanner to index the path, whose callback posts a dialog
 * offering to open the image.
 */
package app.sunda

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.ContextCompat
import ce.konverteraksarasunda.MainActivity
import ce.konverteraksarasunda.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlin.math.roundToInt

class ImageExporter(var context: Context, var activity: MainActivity, val fonta: MainActivity.FontSet) {
    /**
     * These three colors can be read from outside but are assigned only by setupPaints, from color
     * resources.
     */
    var backColor = 0
        private set
    var sundaColor = 0
        private set
    var latinColor = 0
        private set
    /**
     * Used only for the "ku" part of the watermark; drawWatermark switches the shared watermark
     * paint between this and latinColor.
     */
    private var latinAlphaColor = 0

    /**
     * All of these are assigned in setupPaints, which init calls, so they are ready once the
     * constructor returns.
     */
    lateinit var backgroundPainter: Paint
    lateinit var sundaTextPainter: Paint
    lateinit var latinTextPainter: Paint
    lateinit var waterMarkPainter: Paint
    lateinit var ngalagenaPainter: Paint
    lateinit var swaraPaint: Paint
    lateinit var vokalPainter: Paint
    lateinit var sisipPainter: Paint
    lateinit var akhirPainter: Paint
    /**
     * Shared by every Sundanese paint and by the paint that measures the text width, so the
     * measured width matches what is drawn.
     */
    val textSize = 220f
    /**
     * Serves as the smallest bitmap width and is also passed as the h argument to the drawing
     * helpers, which is larger than the 550 px bitmap height.
     */
    private val minWidth = 800
    /**
     * Bound to the looper of the thread that constructs the exporter; the scan callback posts the
     * dialog through it.
     */
    private val handler = Handler()

    init {
        setupPaints(context.resources)
    }

    /**
     * Calling this again rebuilds every paint and reloads the asset typefaces from the current
     * resources.
     */
    fun setupPaints(res: Resources) {
        backColor = res.getColor(R.color.aksun_gbr_back)
        sundaColor = res.getColor(R.color.aksun_gbr_teks_sunda)
        latinColor = res.getColor(R.color.aksun_gbr_teks_latin)
        latinAlphaColor = res.getColor(R.color.aksun_gbr_teks_latin_transparan)

        val ngalagenaColor = res.getColor(R.color.ngalagena_gbr)
        val swaraColor = res.getColor(R.color.swara_gbr)
        val vokalColor = res.getColor(R.color.vokal_gbr)
        val sisipColor = res.getColor(R.color.sisip_gbr)
        val akhirColor = res.getColor(R.color.akhir_gbr)

        backgroundPainter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = backColor
            style = Paint.Style.FILL
        }

        waterMarkPainter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = latinColor
            style = Paint.Style.FILL
            textSize = 30f
            typeface = Typeface.createFromAsset(context.assets, "fonts/Gilroy-ExtraBold.otf")
        }

        sundaTextPainter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = sundaColor
            style = Paint.Style.FILL
            textSize = this@ImageExporter.textSize
            typeface = fonta.utama
        }

        ngalagenaPainter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ngalagenaColor
            style = Paint.Style.FILL
            textSize = this@ImageExporter.textSize
            typeface = fonta.ngalagena
        }

        swaraPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = swaraColor
            style = Paint.Style.FILL
            textSize = this@ImageExporter.textSize
            typeface = fonta.ngalagena
        }

        vokalPainter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = vokalColor
            style = Paint.Style.FILL
            textSize = this@ImageExporter.textSize
            typeface = fonta.vokal
        }

        sisipPainter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = sisipColor
            style = Paint.Style.FILL
            textSize = this@ImageExporter.textSize
            typeface = fonta.sisip
        }

        akhirPainter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = akhirColor
            style = Paint.Style.FILL
            textSize = this@ImageExporter.textSize
            typeface = fonta.akhir
        }

        latinTextPainter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = latinColor
            style = Paint.Style.FILL
            textSize = 80f
            typeface = Typeface.createFromAsset(context.assets, "fonts/Gilroy-Light.otf")
        }
    }

    /**
     * Passes a single path and no MIME type to the scanner; the Uri the scan reports is what the
     * open-image dialog later views.
     */
    fun scanFile(file: String) {
        MediaScannerConnection.scanFile(
            context,
            arrayOf(file), null
        ) { s, uri ->
            Log.i("a", "onScanCompleted: $s")
            Log.i("a", "onScanCompleted: $uri")
            handler.post { showOpenImageDialog(uri) }
        }
    }

    fun saveImage(sunda: String, latin: String) {

        // Used only to measure the Sundanese width, with the same size and typeface as
        // sundaTextPainter.
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
            isFilterBitmap = true
            textSize = this@ImageExporter.textSize
            typeface = fonta.utama
        }

        // Widen the image beyond the minimum when the text does not fit
        var thisW = minWidth
        // The 180 px covers the 80 px left inset where text starts plus 100 px on the right. A 700
        // px text gives 880 > 800, so the width becomes 880; a 500 px text gives 680, which is
        // raised to 800.
        var w = textPaint.measureText(sunda).roundToInt().plus(180)
        // Fixed height; the Sundanese baseline is at 250, the Latin caption at 430 and the
        // watermark at 500.
        val h = 550
        if (w <= minWidth) {
            w = thisW
        } else
            thisW = w
        // After the branch above, w and thisW always hold the same value.
        val bmp = Bitmap.createBitmap(thisW, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        drawBackground(canvas, w.toFloat(), minWidth.toFloat())
        drawWatermark(canvas, w.toFloat(), minWidth.toFloat())
        // Each pass draws the whole string at the same position with its own typeface and color,
        // so later passes paint over earlier ones where their glyphs overlap.
        val sp = arrayOf(
            ngalagenaPainter,
            sisipPainter,
            vokalPainter,
            akhirPainter
        )
        for (s in sp)
            drawSundaText(canvas, w.toFloat(), minWidth.toFloat(), sunda, s)

        drawLatinText(canvas, w.toFloat(), minWidth.toFloat(), latin)
        // Spaces become underscores, double quotes are dropped and the current millisecond time is
        // appended, e.g. "aksara sunda" becomes "aksara_sunda" + millis + ".png".
        val fname = latin.replace(" ", "_").replace("\"", "") + System.currentTimeMillis() + ".png"
        var out: OutputStream? = null
        val imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // If the insert or the stream open fails, the method returns without a toast or a scan,
        // and the bitmap is discarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fname)
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
            contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            val resolver = activity.contentResolver
            var imageUri = activity.contentResolver.insert(imagesUri, contentValues)
            if (imageUri == null) return
            out = resolver.openOutputStream(imageUri)
            if (out == null) return
        } else {
            // Before Q the file goes straight into the external storage root, which is created
            // when it is missing.
            val imagesDir = File(Environment.getExternalStorageDirectory().absolutePath)
            if (!imagesDir.exists()) {
                imagesDir.mkdir()
            }
            var img_file: FileOutputStream? = null
            try {
                img_file = FileOutputStream(File(imagesDir, fname))
            } catch (e1: FileNotFoundException) {
                e1.printStackTrace()
            }
            // Stays null if the file could not be opened; the save then ends like a failed
            // stream above.
            out = img_file
            if (out == null) return
        }
            // PNG is lossless, so Android ignores the quality argument of 10 here.
            bmp.compress(Bitmap.CompressFormat.PNG, 10, out)
            try {
                // Flush and close failures are only printed; the toast and the scan below still
                // run.
                out!!.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                out!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        activity.showToast("Info", "Disimpan di Galeri", R.drawable.ic_download)
            // From Q the scan path points at the pictures folder; before Q at the file written at
            // the storage root.
            scanFile(Environment.getExternalStorageDirectory().absolutePath + (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) "/pictures/" else "/") + fname)
    }
    /**
     * The positive button opens the scanned image with an ACTION_VIEW intent; the negative one
     * only closes the dialog.
     */
    fun showOpenImageDialog(gbr: Uri) {
        val builder = AlertDialog.Builder(context).apply {
            setTitle("Buka gambar?")
            setPositiveButton("BUKA") { dialog, _ ->
                ContextCompat.startActivity(
                    context,
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(gbr.toString())
                    ), null
                )
                dialog.dismiss()
            }
            setNegativeButton("ENGKIN WAE") { dialog, _ -> dialog.dismiss() }
        }
        builder.create()
        builder.show()
    }

    /**
     * With h passed as 800, the rectangle extends past the 550 px bitmap; the canvas clips it to
     * the bitmap.
     */
    fun drawBackground(cv: Canvas, w: Float, h: Float) {
        cv.drawRect(0f, 0f, w, h, backgroundPainter)
    }

    /**
     * The w and h arguments play no part; a null paint falls back to sundaTextPainter, and text
     * starts at x 80 on baseline 250.
     */
    fun drawSundaText(cv: Canvas, w: Float, h: Float, sunda: String, fp: Paint?) {
        val fontPaint = fp ?: sundaTextPainter
        cv.drawText(sunda, 80f, 250f, fontPaint)
    }

    /**
     * The Latin text is wrapped in double quotes and drawn at the same 80 px inset as the
     * Sundanese line.
     */
    fun drawLatinText(cv: Canvas, w: Float, h: Float, latin: String) {
        cv.drawText("\"$latin\"", 80f, 430f, latinTextPainter)
    }

    // Right-aligned watermark: "ku" in the transparent color, then the app name
    fun drawWatermark(cv: Canvas, w: Float, h: Float) {
        // The "ku" is placed where the longer string "Konvérter Aksara Sundaku " would start,
        // right-aligned 50 px from the edge. The app name then ends exactly 50 px from the edge,
        // so it begins one "ku " width to the right, and "ku" sits in front of it separated by a
        // space.
        waterMarkPainter.color = latinAlphaColor
        waterMarkPainter.measureText("Konvérter Aksara Sundaku ").also { wmw ->
            cv.drawText(
                "ku",
                w - (wmw + 50),
                500f,
                waterMarkPainter
            )
            // Restores the normal color, so the next call starts again from the transparent one.
            waterMarkPainter.color = latinColor
            cv.drawText(
                "Konvérter Aksara Sunda",
                w - (waterMarkPainter.measureText("Konvérter Aksara Sunda") + 50),
                500f,
                waterMarkPainter
            )
        }
    }
}
