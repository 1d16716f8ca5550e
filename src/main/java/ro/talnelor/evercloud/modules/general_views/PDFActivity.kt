/*
 * Shows a PDF from a URL inside the app, and can also save it to the device. For display, a
 * background thread downloads the file into a temporary file, then back on the UI thread every
 * page is rendered with PdfRenderer into a scaled ImageView, the views are stacked in a
 * ConstraintLayout, and the temporary file is deleted. The top bar action button sends the same
 * URL to the system DownloadManager; below Android Q it first asks for write-storage permission. A
 * receiver registered in onCreate matches the download-complete broadcast against the stored
 * downloadId and opens the saved file in another app through a FileProvider URI. User interaction
 * is turned off while the in-app download runs and is turned back on, on the UI thread, on both
 * the success and failure paths.
 */
package ro.talnelor.evercloud.modules.general_views

import android.Manifest
import android.app.ActivityOptions
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.os.StrictMode
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import androidx.core.view.get
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.util.Calendar
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.databinding.ActivityPdfBinding
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.BaseFragment

class PDFActivity : BaseActivity() {
    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_PDF_URL = "pdfUrl"
        const val EXTRA_BACK_BUTTON_RESOURCE_ID = "backButtonResourceId"

        /**
         * Request code for the storage permission prompt in tapDownload;
         * onRequestPermissionsResult only acts on this code.
         */
        const val RC_WRITE_EXTERNAL_STORAGE = 1

        /**
         * Starts the viewer from a fragment, passing title, URL and back icon as extras, with a
         * slide-in-from-bottom enter animation that the back callback mirrors on exit.
         */
        fun show(parent: BaseFragment, title: String, pdfUrl: String, backButtonResId: Int) {
            val intent = Intent(parent.activity, PDFActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_PDF_URL, pdfUrl)
            intent.putExtra(EXTRA_BACK_BUTTON_RESOURCE_ID, backButtonResId)

            var animation = ActivityOptions.makeCustomAnimation(
                parent.context,
                R.anim.slide_in_from_bottom,
                R.anim.none
            )

            parent.startActivity(intent, animation.toBundle())
        }
    }

    private lateinit var binding: ActivityPdfBinding

    private var title: String? = null
    private var pdfUrl: String? = null
    /**
     * Nullable, but getIntExtra always returns an Int, so after onCreate it holds either the
     * passed resource or the down-arrow default.
     */
    private var backButtonResourceId: Int? = null

    /**
     * Enabled from creation, so every back press finishes the activity and sets the
     * slide-out-to-bottom animation, mirroring the enter animation in show().
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.slide_out_to_bottom)
        }
    }

    private var pdfDownloadCompleteReceiver: BroadcastReceiver? = null
    /**
     * Id returned by the last DownloadManager enqueue from this screen, or null before any. Each
     * tap overwrites it, so only the most recent download is opened when it completes.
     */
    private var downloadId: Long? = null

    /**
     * Pages are rendered at this multiple of their PDF size before being scaled to screen width; a
     * 612x792 page becomes a 1836x2376 ARGB_8888 bitmap, about 17.4 MB, before scaling.
     */
    private var bitmapDimensionMultiplier = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityPdfBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setViewMain(binding.viewMain)

        baseController?.setLogoutSensitive(true)

        // The extras are read before super.onCreate, so they are already set if the base class
        // sets up views during its own onCreate.
        title = intent.getStringExtra(EXTRA_TITLE)
        pdfUrl = intent.getStringExtra(EXTRA_PDF_URL)
        backButtonResourceId =
            intent.getIntExtra(EXTRA_BACK_BUTTON_RESOURCE_ID, R.drawable.img_down_blue_arrow)

        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(
            this.javaClass.simpleName,
            this.javaClass.simpleName,
            "general_views"
        )

        // Replaces the process VM policy with one built with no checks enabled, for the whole
        // process and not just this screen.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        // The receiver is registered before any DownloadManager request can be enqueued, so a
        // completion cannot arrive before it is listening; downloadPdf separately starts the
        // in-app display.
        setupPdfDownloadCompleteReceiver()
        downloadPdf()
    }

    override fun onDestroy() {
        // Undoes the registration made in setupPdfDownloadCompleteReceiver so the receiver does
        // not outlive the activity.
        unregisterReceiver(pdfDownloadCompleteReceiver)
        super.onDestroy()
    }

    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.lblTitle.text = title
        if (backButtonResourceId != null) binding.viewTopBar.btnBack.setImageResource(
            backButtonResourceId!!
        )
        // The action button is hidden by default in the top bar layout and is shown here to start
        // the save-to-device flow.
        binding.viewTopBar.btnAction.visibility = View.VISIBLE
    }

    override fun setupListeners() {
        super.setupListeners()

        binding.viewTopBar.btnAction.setOnSafeClickListener { tapDownload() }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            RC_WRITE_EXTERNAL_STORAGE -> {
                // Only one permission is requested, so only the first result is checked; on denial
                // nothing is enqueued and no message is shown.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestDownloadPdfFile()
                }
                return
            }
        }
    }

    private fun setupPdfDownloadCompleteReceiver() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Interaction is re-enabled for every download-complete broadcast, including ones
                // for other downloads.
                setUserInteraction(true, true)

                intent?.let {
                    val downloadId = it.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                    // A missing extra gives -1, and a null downloadId never equals a Long, so only
                    // this screen's latest request leads to opening the file.
                    if (downloadId == this@PDFActivity.downloadId) {
                        showMessage(getString(R.string.file_was_successfuly_downloaded))
                        openDownloadedFile(downloadId)
                    }
                }
            }
        }
        pdfDownloadCompleteReceiver = receiver

        // Exported because DownloadManager's completion broadcast comes from a system process, not
        // from this app.
        ContextCompat.registerReceiver(
            this,
            receiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    private fun openDownloadedFile(downloadedFileId: Long) {
        // If the service is unavailable the completed download is silently not opened.
        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager

        if (manager != null) {
            val cursor: Cursor = manager.query(DownloadManager.Query().setFilterById(downloadedFileId))
            try {
            val statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            // An empty cursor or any status other than successful leaves the method without a
            // message.
            if (cursor.moveToFirst()) {
                if (cursor.getInt(statusColumn) == DownloadManager.STATUS_SUCCESSFUL) {
                    val uriStringIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                    val downloadedFileUri = cursor.getString(uriStringIndex)

                    // The androidx toFile extension only accepts file-scheme URIs and throws for
                    // any other scheme.
                    val downloadedFile =
                        Uri.parse(downloadedFileUri).toFile()
                    if (!downloadedFile.exists()) {
                        showMessage(getString(R.string.file_does_not_exist))
                        return
                    }
                    if (downloadedFile.length() == 0L) {
                        showMessage(getString(R.string.file_is_empty))
                        return
                    }
                    // The authority has to match a FileProvider declared for this package, and its
                    // paths must cover the Downloads file, or getUriForFile throws.
                    val uri = FileProvider.getUriForFile(
                        /* context = */ this,
                        /* authority = */ "${packageName}.provider",
                        /* file = */ downloadedFile
                    )
                    var openPdfFileIntent =
                        Intent().apply {
                            action = Intent.ACTION_VIEW
                            setDataAndType(uri, "application/pdf")
                            // The read grant lets the receiving viewer open the content URI.
                            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                    // If nothing handles ACTION_VIEW the intent falls back to
                    // ACTION_OPEN_DOCUMENT; if that also has no handler, nothing is started and no
                    // message is shown.
                    var activityList = packageManager.queryIntentActivities(openPdfFileIntent, 0)
                    var isIntentSafe = true

                    if (activityList.size == 0) {
                        openPdfFileIntent.action = Intent.ACTION_OPEN_DOCUMENT

                        activityList = packageManager.queryIntentActivities(openPdfFileIntent, 0)

                        if (activityList.size == 0) {
                            openPdfFileIntent.action = Intent.ACTION_OPEN_DOCUMENT

                            isIntentSafe = false
                        }
                    }
                    if (isIntentSafe) {
                        // A failed direct start is retried through a chooser, and only a second
                        // failure shows the error message.
                        try {
                            displayLogMessage("Open PDF FILE")
                            startActivity(openPdfFileIntent)
                        } catch (ae: java.lang.Exception) {
                            try {
                                startActivity(Intent.createChooser(openPdfFileIntent, getString(R.string.open_pdf)))
                            } catch (e: java.lang.Exception) {
                                showMessage(getString(R.string.failed_to_open_file))
                            }
                        }
                    }
                }
            }
            } finally {
                // Runs on every path, including the early returns for a missing or empty file.
                cursor.close()
            }
        }
    }

    private fun downloadPdf() {
        // Interaction stays off until the worker thread posts one of its runOnUiThread blocks.
        setUserInteraction(false, false)

        val thread = Thread {
            // Below Android O the body is streamed through HttpURLConnection in 1 KB chunks; from
            // O onward java.nio.file.Files, added in API 26, is used and the whole body is read
            // into memory first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                try {
                    val url = URL(pdfUrl)
                    val connection = url.openConnection() as HttpURLConnection
                    connection.setRequestMethod("GET")
                    connection.setDoOutput(false)
                    connection.connect()
                    // The prefix combines a resource string with the current time's string form,
                    // so each download gets a distinct temp name.
                    val pdfTempFile = File.createTempFile(
                        getString(R.string.temp_files_prefix) + Calendar.getInstance().time,
                        "pdf"
                    )
                    try {
                        FileOutputStream(pdfTempFile).use { fos ->
                            connection.inputStream.use { `is` ->
                                val buffer = ByteArray(1024)
                                var len1 = 0
                                // Copies until read returns -1 at end of stream; the condition
                                // also stops on a zero-length read.
                                while (`is`.read(buffer).also { len1 = it } > 0) {
                                    fos.write(buffer, 0, len1)
                                }
                            }
                        }
                    } finally {
                        // Disconnects after both streams are closed by use, also when the copy
                        // throws.
                        connection.disconnect()
                    }
                    // loadPdf adds views, so it must run on the UI thread. The temp file can be
                    // deleted right after, because the pages are already in bitmaps and loadPdf
                    // closes the renderer before returning.
                    runOnUiThread {
                        setUserInteraction(true, true)

                        loadPdf(pdfTempFile.path)
                        pdfTempFile.delete()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // On this path a failure re-enables interaction and shows a message.
                    runOnUiThread {
                        setUserInteraction(true, true)
                        showMessage(getString(R.string.could_not_load_pdf))
                    }
                }
            } else {
                try {
                    val inputStream = URL(pdfUrl).openStream()

                    val path = try {
                        // With a null prefix and suffix, Files.createTempFile uses a generated
                        // name ending in .tmp; loadPdf opens it by path, so the suffix does not
                        // matter.
                        Files.createTempFile(null, null).also {
                            Files.write(it, inputStream.readBytes())
                        }
                    } finally {
                        // Close streams
                        inputStream.close()
                    }

                    runOnUiThread {
                        setUserInteraction(true, true)

                        loadPdf(path.toString())
                        path.toFile().delete()
                    }
                } catch (e: Exception) {
                    // Any failure, including a malformed or null URL, re-enables interaction and
                    // shows the same message as the other path.
                    e.printStackTrace()
                    runOnUiThread {
                        setUserInteraction(true, true)
                        showMessage(getString(R.string.could_not_load_pdf))
                    }
                }
            }
        }
        thread.start()
    }

    /**
     * Renders every page of the file at filePath and appends one ImageView per page, chained top
     * to bottom in the page container. A missing or empty file shows a message and adds nothing.
     */
    private fun loadPdf(filePath: String) {
        displayLogMessage("Downloaded file: $filePath")
        val file = File(filePath)
        displayLogMessage("File exists: ${file.exists()}")
        if (!file.exists()) {
            showMessage(getString(R.string.file_does_not_exist))
            return
        }
        if (file.length() == 0L) {
            showMessage(getString(R.string.file_is_empty))
            return
        }
        try {
            val fileDescriptor =
                ParcelFileDescriptor.open(File(filePath), ParcelFileDescriptor.MODE_READ_ONLY)
            val pdfRenderer = try {
                PdfRenderer(fileDescriptor)
            } catch (e: Exception) {
                // Until the constructor succeeds the renderer does not own the descriptor, so it
                // is closed here; after that, closing the renderer also closes it.
                fileDescriptor.close()
                throw e
            }
            try {
            displayLogMessage("Pdf contains ${pdfRenderer.pageCount} pages")

            val margin = 5.pxFromDp(this)
            // Screen width minus a margin on both sides, for example 1080 px minus 2 x 15 px gives
            // 1050 px at a density of 3.
            val targetWidth = resources.displayMetrics.widthPixels - 2 * (margin)
            for (pageIndex in 0 until pdfRenderer.pageCount) {
                val page = pdfRenderer.openPage(pageIndex)
                val bitmap = try {
                    Bitmap.createBitmap(
                        page.width * bitmapDimensionMultiplier,
                        page.height * bitmapDimensionMultiplier,
                        Bitmap.Config.ARGB_8888
                    ).also {
                        page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
                } catch (e: Throwable) {
                    // Closes the page before rethrowing, because PdfRenderer allows only one open
                    // page and the renderer is closed in the finally below.
                    page.close()
                    throw e
                }

                val newWidth = targetWidth
                // Keeps the aspect ratio; the 1836x2376 bitmap at width 1050 gives 2376 x 1050 /
                // 1836 = 1358.8, truncated to 1358.
                val newHeight = ((bitmap.height * newWidth).toFloat() / bitmap.width).toInt()
                // Closed before the next loop pass, since openPage fails while another page is
                // still open.
                page.close()
                // Only the page at its shown size is kept; the rendered one is freed at once.
                val pageBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
                // createScaledBitmap can hand back the same bitmap when no scaling is needed, so
                // it is only recycled when a new one was made.
                if (pageBitmap !== bitmap) bitmap.recycle()
                val view = ImageView(this)
                // A generated id is needed because ConstraintSet addresses views only by id.
                view.id = View.generateViewId()
                view.setImageBitmap(pageBitmap)
                view.adjustViewBounds = true
                view.setPadding(5.pxFromDp(this), 5.pxFromDp(this), 5.pxFromDp(this), 5.pxFromDp(this))
                view.setBackgroundColor(this.getThemeColor(R.color.white))
                view.elevation = 5f.pxFromDp(this).toFloat()
                // The target size also stays on the view.
                view.tag = Pair(newWidth, newHeight)

                // The view is added before cloning so that the cloned ConstraintSet already
                // contains it.
                binding.viewPageContainer.addView(view)

                // Each pass clones the container's current constraints, adds this page's
                // constraints and applies them again, so earlier pages keep theirs.
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding.viewPageContainer)

                if (pageIndex == 0) {
                    constraintSet.connect(
                        view.id,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP,
                        margin
                    )
                } else {
                    // Finds the previous page by child index, so this depends on the container
                    // holding only the page views, in the order they were added.
                    val previousView = binding.viewPageContainer[pageIndex - 1]
                    constraintSet.connect(
                        view.id,
                        ConstraintSet.TOP,
                        previousView.id,
                        ConstraintSet.BOTTOM,
                        margin
                    )
                }
                constraintSet.connect(
                    view.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    margin
                )
                constraintSet.connect(
                    view.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    margin
                )
                // Only the last page is tied to the parent bottom, so the container's height wraps
                // the whole column; a one-page PDF gets both top and bottom tied to the parent.
                if (pageIndex == pdfRenderer.pageCount - 1) {
                    constraintSet.connect(
                        view.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM,
                        margin
                    )
                }

                constraintSet.constrainWidth(view.id, newWidth)
                constraintSet.constrainHeight(view.id, newHeight)
                // A bias of 0 keeps a view at the top of its range when it is tied both above and
                // below, as the last page is.
                constraintSet.setVerticalBias(view.id, 0f)
                constraintSet.applyTo(binding.viewPageContainer)
            }
            } finally {
                pdfRenderer.close()
            }
        } catch (e: Exception) {
            displayLogMessage(e.localizedMessage ?: "")
            showMessage(getString(R.string.could_not_load_pdf))
        }

        // Runs after both success and failure, storing the container's size in its tag either at
        // once or after the next layout.
        if (binding.viewPageContainer.isLaidOut && !binding.viewPageContainer.isLayoutRequested) {
            // View is laid out, store its size
            binding.viewPageContainer.tag = Pair(binding.viewPageContainer.width, binding.viewPageContainer.height)
        } else {
            // Wait for the next layout pass, then store the size once
            binding.viewPageContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removes itself first so the size is stored only on the first layout change.
                    v.removeOnLayoutChangeListener(this)
                    binding.viewPageContainer.tag = Pair(binding.viewPageContainer.width, binding.viewPageContainer.height)
                }
            })
        }
    }

    private fun requestDownloadPdfFile() {
        // Derives a file name from the URL, using the PDF MIME type to choose the extension when
        // the URL gives none.
        val downloadFileTitle = URLUtil.guessFileName(
            /* url = */pdfUrl,
            /* contentDisposition = */null,
            /* mimeType = */"application/pdf"
        )

        val request =
            DownloadManager.Request(Uri.parse(pdfUrl))
                .setTitle(downloadFileTitle)
                .setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileTitle)
                .setRequiresCharging(false)
                .setMimeType("application/pdf")
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)

        val downloadManager = this.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        if (downloadManager != null) {
            // The id is what the completion receiver compares against; if the service is
            // unavailable nothing is enqueued and the previous id stays.
            downloadId = downloadManager.enqueue(request)
        }
    }

    private fun tapDownload() {
        // From Android Q onward the download is enqueued without a permission check; below Q a
        // missing permission triggers a prompt whose result comes back in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val perms =
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    perms,
                    RC_WRITE_EXTERNAL_STORAGE
                )
            } else {
                requestDownloadPdfFile()
            }
        } else {
            requestDownloadPdfFile()
        }
    }
}
