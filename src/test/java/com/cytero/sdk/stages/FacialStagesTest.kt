/*
 * Drives the face-scan stages under Robolectric with synthetic camera frames. Tests either open a
 * stage through Journey.handleToken or build a FacialScanViewModel after setting
 * StageExecutionManager.currentStage. They then feed frames through the inner Camera helper.
 * Camera paints a skin-coloured rectangle on a white 480x640 bitmap, wraps it in the Frame
 * ImageProxy, passes it to a FaceMeshDetectorProcessor with a GraphicOverlay, and keeps a cropped
 * copy as its preview; holdStill runs the looper past the two-second countdown and hands that
 * preview to updatePhotos. setUpDevice runs before each test so ML Kit is initialised and CameraX
 * can resolve its configuration.
 */
package com.cytero.sdk.stages

import android.Manifest
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.lifecycle.ViewModelProvider
import com.cytero.sdk.JourneyTest
import com.cytero.sdk.application.Journey
import com.cytero.sdk.databinding.LayoutFacialScanBinding
import com.cytero.sdk.databinding.VisionCameraxLivePreviewBinding
import com.cytero.sdk.face_auth.GraphicOverlay
import com.cytero.sdk.face_auth.detector.FaceMeshDetectorProcessor
import com.cytero.sdk.managers.StageExecutionManager
import com.cytero.sdk.models.Stage
import com.cytero.sdk.models.facialenrollmentstage.FaceScanZone
import com.cytero.sdk.pages.FacialRecognitionPage
import com.cytero.sdk.viewmodels.FacialScanViewModel
import com.google.gson.JsonParser
import com.google.mlkit.common.internal.CommonComponentRegistrar
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.common.internal.VisionCommonRegistrar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.Base64

/** Facial enrollment and facial authentication 3D; Bitmap.compress needs native graphics for a real JPEG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FacialStagesTest : JourneyTest() {

    /**
     * Registers ML Kit's components and the CameraX config service on the shadow package manager;
     * every test here depends on both, whether it opens a page or builds a view model directly.
     */
    @Before
    fun setUpDevice() {
        // In an app ML Kit's manifest provider does this.
        MlKitContext.initializeIfNeeded(context, listOf(CommonComponentRegistrar(), VisionCommonRegistrar()))
        // The app's merged manifest holds camera-camera2's CameraX config; the device says it has
        // a front camera, but none can be opened here, so CameraX never starts.
        shadowOf(context.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = context.packageName
            // CameraX finds its default config provider through this service's meta-data, so the
            // service name and the meta-data key must match these strings exactly.
            name = "androidx.camera.core.impl.MetadataHolderService"
            applicationInfo = context.applicationInfo
            metaData = Bundle().apply {
                putString("androidx.camera.core.impl.MetadataHolderService.DEFAULT_CONFIG_PROVIDER",
                    "androidx.camera.camera2.Camera2Config\$DefaultProvider")
            }
        })
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true)
    }

    /**
     * Enrolment needs a small, then medium, then large photo; after the third, the stage is
     * submitted and the next pipeline stage opens on a fresh FacialRecognitionPage.
     */
    @Test
    fun enrollmentTakesThreePhotosInOrderThenOpensAuthentication() {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        val page = openPage("tok-face")
        // The page's texts before any scan, kept to compare with the next page once it opens.
        val instructions = texts(page.view)
        val scan = Camera(page)
        val model = scan.viewModel.scanningModel
        assertEquals("Align your face", scan.message())
        // Face widths as fractions of the overlay width, in zone order small, medium, large; each
        // zone's submitted box and photo are checked against these below.
        val frames = listOf(0.5f, 0.7f, 0.9f)
        for ((i, ratio) in frames.withIndex()) {
            scan.frame(ratio)
            assertEquals("Hold still", scan.message())
            scan.holdStill()
            // After each of the first two photos the message returns to aligning; the third photo
            // starts processing.
            assertEquals(if (i < 2) "Align your face" else "Processing...", scan.message())
            // Photos fill in order: after index 1 the expected non-null flags are [true, true,
            // false].
            assertEquals(List(3) { it <= i }, listOf(model.smallPhoto, model.mediumPhoto, model.largePhoto).map { it != null })
        }
        waitFor("success page") { scan.binding.successPage.root.isShown }
        // The next stage uses the same page class, so the wait also requires a different, resumed
        // instance.
        val next = waitFor("next page") { (Journey.currentStageFragment as? FacialRecognitionPage)?.takeIf { it !== page && it.isResumed } }
        assertEquals(listOf("facial-enrollment"), backend.completedStages("tok-face"))
        val sent = JsonParser.parseString(backend.acceptedSubmits("tok-face").single().data).asJsonObject
        // The backend payload names the zones far, medium and close, paired here with 0.5, 0.7 and
        // 0.9.
        listOf("far", "medium", "close").zip(frames).forEach { (name, ratio) ->
            val box = sent.getAsJsonObject("boxes").getAsJsonObject(name)
            // The box width is the face width in overlay pixels; for example, a 300-wide overlay
            // and ratio 0.5 give 150, a height of 180 and x of 75.
            val width = scan.overlay.width * ratio
            assertEquals(width, box["width"].asFloat, 2f)
            // frame() draws the face 1.2 times as tall as it is wide, so the box keeps that
            // aspect.
            assertEquals(width * 1.2f, box["height"].asFloat, 2f)
            // The face is centred horizontally, so x is half of the space left beside it.
            assertEquals((scan.overlay.width - width) / 2, box["x"].asFloat, 2f)
            // The photo shows the face across the box's width.
            val photo = decode(sent.getAsJsonObject("images")[name].asString)
            // Counts pixels on the middle row whose blue channel is below 160. The face colour
            // rgb(200, 150, 120) has blue 120 and white has 255, so the count is the face's width
            // in the photo, allowing 3 pixels for scaling.
            assertEquals(width, (0 until photo.width).count { Color.blue(photo.getPixel(it, photo.height / 2)) < 160 }.toFloat(), 3f)
        }
        // The authentication page starts afresh.
        waitFor { true }
        // The new page shows the same texts the first page showed before its scan.
        assertEquals(instructions, texts(next.view))
    }

    /**
     * A facial-authentication-3d stage takes only the large zone and submits a single image with
     * no boxes.
     */
    @Test
    fun authentication3dSendsOneLargeFrame() {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        // Adds a one-stage pipeline to the backend stub and opens it by the token it returns.
        val token = backend.addExecution("""{"token":"tok-face-3d","id":"exec-face-3d","userId":"user-1",
            "pipeline":{"id":"p-face-3d","title":"Face","stages":[{"type":"facial-authentication-3d"}]}}""")
        val scan = Camera(openPage(token))
        scan.frame(0.9f)
        assertEquals("Hold still", scan.message())
        scan.holdStill()
        assertEquals("Processing...", scan.message())
        // The drawer is held before waiting, so its removal can be checked once the stage has
        // completed.
        val drawer = Journey.drawer!!
        waitFor("drawer closed") { !drawer.isAdded }
        assertEquals(VISIBLE, scan.binding.successPage.root.visibility)
        assertEquals(listOf("facial-authentication-3d"), backend.completedStages(token))
        val sent = JsonParser.parseString(backend.acceptedSubmits(token).single().data).asJsonObject
        // The payload's only key is image; enrolment's boxes and per-zone images are absent.
        assertEquals(setOf("image"), sent.keySet())
        // The photo is the preview cropped to the overlay, so its width equals the overlay's
        // width.
        assertEquals(scan.overlay.width, decode(sent["image"].asString).width)
    }

    /**
     * With the permission denied, the footer button triggers a camera permission request; a denial
     * shows an error and keeps the camera hidden.
     */
    @Test
    fun cameraPermissionIsAskedAndItsDenialShown() {
        shadowOf(context).denyPermissions(Manifest.permission.CAMERA)
        val page = openPage("tok-face")
        val binding = LayoutFacialScanBinding.bind(page.requireView())
        binding.footer.cardButtonCustom.cardProgressButton.performClick()
        waitFor { true }
        // Robolectric records the request instead of showing a dialog, so the test answers it by
        // calling onRequestPermissionsResult with a denial.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor("error") { binding.footer.cardError.root.isShown }
        assertTrue(binding.footer.cardError.errorMessage.text.startsWith("Camera access is needed to scan your face."))
        assertFalse(binding.cameraView.root.isShown)
    }

    /**
     * The view model accepts a face only in the zone whose photo is due next, and only when the
     * face fits that zone's frame; authentication accepts only the large zone.
     */
    @Test
    fun facesFitTheFramesOnlyInZoneOrder() {
        val enrol = Camera(viewModel("facial-enrollment"))
        val model = enrol.viewModel.scanningModel
        // Medium and large frames before the small photo, or a face off the frame, start nothing.
        enrol.frame(0.7f)
        enrol.frame(0.9f)
        // A shift of 0.15 moves the face right by 15% of its width. On the 300x400 overlay at
        // ratio 0.5, left goes from 75 to 97.5, which is too far to fit.
        enrol.frame(0.5f, shift = 0.15f)
        enrol.holdStill()
        assertEquals("Align your face", model.scanningMessage.value)
        assertEquals(FaceScanZone.NONE, model.currentZone.value)
        // A face a little off still fits; a large face before the medium photo starts nothing.
        enrol.frame(0.5f, shift = 0.05f)
        assertEquals("Hold still", model.scanningMessage.value)
        // The countdown ends before the preview gives the photo: the face stays in its zone and
        // starts no second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Repeated small frames keep the SMALL zone, and once the countdown has passed, the
        // message is back to aligning.
        repeat(2) { enrol.frame(0.5f) }
        assertEquals(FaceScanZone.SMALL, model.currentZone.value)
        assertEquals("Align your face", model.scanningMessage.value)
        // The small photo is handed in directly. The next frame is then a large face before the
        // medium photo is taken, so it sets no zone.
        enrol.viewModel.updatePhotos(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        enrol.frame(0.9f)
        enrol.holdStill()
        assertEquals(FaceScanZone.NONE, model.currentZone.value)
        assertEquals("Align your face", model.scanningMessage.value)
        // No medium photo was taken, so no medium box was recorded.
        assertNull(model.mediumBox)

        // Authentication takes the large frame only.
        val auth = Camera(viewModel("facial-authentication-3d"))
        // In authentication, small and medium faces leave the message at aligning.
        auth.frame(0.5f)
        auth.frame(0.7f)
        assertEquals("Align your face", auth.viewModel.scanningModel.scanningMessage.value)
        auth.frame(0.9f)
        auth.holdStill()
        assertEquals(FaceScanZone.LARGE, auth.viewModel.scanningModel.currentZone.value)
        assertNotNull(auth.viewModel.scanningModel.largePhoto)
        assertNull(auth.viewModel.scanningModel.smallPhoto)
    }

    /**
     * updatePhotos stores a photo only for the zone whose turn it is, keeps the first photo for
     * each zone, and moves frame visibility on to the next zone.
     */
    @Test
    fun photosAreTakenOncePerZoneInOrderAndTheNextFrameShows() {
        val vm = viewModel("facial-enrollment")
        val model = vm.scanningModel
        fun frames() = listOf(vm.isSmallFrameVisible(), vm.isMediumFrameVisible(), vm.isLargeFrameVisible())
        // The zone is set before updatePhotos, because the zone decides which photo slot the
        // bitmap fills.
        fun take(zone: FaceScanZone, photo: Bitmap) {
            model.currentZone.value = zone
            vm.updatePhotos(photo)
        }
        val (a, b, c) = List(3) { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888) }
        assertEquals(listOf(VISIBLE, GONE, GONE), frames())
        // MEDIUM and LARGE are out of turn, and NONE names no zone, so none of the three stores
        // the bitmap.
        listOf(FaceScanZone.MEDIUM, FaceScanZone.LARGE, FaceScanZone.NONE).forEach { take(it, a) }
        assertEquals(listOf(null, null, null), listOf(model.smallPhoto, model.mediumPhoto, model.largePhoto))
        take(FaceScanZone.SMALL, a)
        // A second SMALL photo does not replace the first, and LARGE before MEDIUM is ignored,
        // which the asserts below confirm.
        take(FaceScanZone.SMALL, b)
        take(FaceScanZone.LARGE, b)
        assertSame(a, model.smallPhoto)
        assertNull(model.largePhoto)
        assertEquals(listOf(GONE, VISIBLE, GONE), frames())
        take(FaceScanZone.MEDIUM, b)
        assertSame(b, model.mediumPhoto)
        assertEquals(listOf(GONE, GONE, VISIBLE), frames())
        take(FaceScanZone.LARGE, c)
        // A second LARGE photo is ignored, so c stays.
        take(FaceScanZone.LARGE, a)
        assertSame(c, model.largePhoto)
        // With all three photos taken, no frame is visible.
        assertEquals(listOf(GONE, GONE, GONE), frames())

        val auth = viewModel("facial-authentication-3d")
        auth.scanningModel.currentZone.value = FaceScanZone.LARGE
        auth.updatePhotos(c)
        assertSame(c, auth.scanningModel.largePhoto)
        // Authentication shows only the large frame, even after its photo has been taken.
        assertEquals(listOf(GONE, GONE, VISIBLE), listOf(auth.isSmallFrameVisible(), auth.isMediumFrameVisible(), auth.isLargeFrameVisible()))
    }

    /**
     * Launches the journey, handles the token, and returns only once a resumed
     * FacialRecognitionPage is current, so its view exists.
     */
    private fun openPage(token: String): FacialRecognitionPage {
        launch()
        Journey.handleToken(token)
        return waitFor("page") { (Journey.currentStageFragment as? FacialRecognitionPage)?.takeIf { it.isResumed } }
    }

    /**
     * The MIME decoder skips line breaks in the Base64 text; the bytes are then decoded as an
     * image into a Bitmap.
     */
    private fun decode(base64: String) = Base64.getMimeDecoder().decode(base64).let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /**
     * The stage is set before the view model is built, because the view model is created from a
     * context alone and takes no stage argument.
     */
    private fun viewModel(stageType: String): FacialScanViewModel {
        StageExecutionManager.currentStage = Stage(stageType, null, null)
        return FacialScanViewModel(context)
    }

    /**
     * The camera of a face scan: 480x640 front camera frames, each with a face filling one of the
     * frames, go to a FaceMeshDetectorProcessor as the page's analyzer hands them on; the overlay is
     * drawn as the screen would draw it; the preview's bitmap goes to updatePhotos as the page reads
     * it on a zone change.
     */
    private inner class Camera(val overlay: GraphicOverlay, val viewModel: FacialScanViewModel, val page: FacialRecognitionPage? = null) {
        /**
         * Receives every frame that frame() makes, with the overlay it draws on.
         */
        val processor = FaceMeshDetectorProcessor(context, viewModel)
        /**
         * Lazy and only valid for a page camera: the view-model constructor passes no page, so
         * reading this there fails on page!!.
         */
        val binding by lazy { LayoutFacialScanBinding.bind(page!!.requireView()) }
        /**
         * The last frame as the overlay shows it; holdStill hands it to updatePhotos, and it is
         * null until frame() has run.
         */
        private var preview: Bitmap? = null

        /** A page's camera, opened with its "I'm ready" button. */
        constructor(page: FacialRecognitionPage) : this(
            VisionCameraxLivePreviewBinding.bind(LayoutFacialScanBinding.bind(page.requireView()).cameraView.root).graphicOverlay,
            ViewModelProvider(page)[FacialScanViewModel::class.java], page
        ) {
            // Camera permission must already be granted; the wait then lasts until the camera view
            // is shown.
            binding.footer.cardButtonCustom.cardProgressButton.performClick()
            waitFor("camera") { binding.cameraView.root.isShown }
        }

        /** A view model's camera on a 300x400 overlay of its own. */
        constructor(viewModel: FacialScanViewModel) : this(GraphicOverlay(context, null).apply {
            // Measured and laid out at 300x400 so that width and height are non-zero for frame()'s
            // geometry.
            measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            layout(0, 0, 300, 400)
        }, viewModel)

        /**
         * Reads the page's binding, so it works only for a camera built from a page.
         */
        fun message() = VisionCameraxLivePreviewBinding.bind(binding.cameraView.root).scanMessage.text.toString()

        /** A frame with the face in the frame of [ratio] of the overlay's width, moved right by [shift] of that. */
        fun frame(ratio: Float, shift: Float = 0f) {
            val w = overlay.width.toFloat()
            val h = overlay.height.toFloat()
            // The overlay fills its width with the frame and cuts its top and bottom.
            val scale = w / 480
            // Half the height of the scaled frame that overflows the overlay; it is 0 for 300x400.
            val offset = (640 * scale - h) / 2
            // For example, at 300 wide, ratio 0.5 and no shift, left is 75 and the face is 150
            // wide.
            val left = (w - w * ratio) / 2 + w * ratio * shift
            // The face is 1.2 times its width in height and centred vertically; at ratio 0.5 on
            // 400 high, top is 110.
            val top = (h - w * ratio * 1.2f) / 2
            // Maps the overlay rectangle back to frame pixels; the 300x400 example at ratio 0.5
            // gives (120, 176, 360, 464), a 240x288 face.
            val face = Rect((left / scale).toInt(), ((top + offset) / scale).toInt(),
                ((left + w * ratio) / scale).toInt(), ((h - top + offset) / scale).toInt())
            val bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.WHITE)
                // Fills the face rectangle row by row with one skin colour; everything else stays
                // white.
                setPixels(IntArray(face.width() * face.height()) { Color.rgb(200, 150, 120) }, 0, face.width(),
                    face.left, face.top, face.width(), face.height())
            }
            // Tells the overlay the source is 480x640 before the frame is processed.
            overlay.setImageSourceInfo(480, 640, true)
            processor.processImageProxy(Frame(bitmap), overlay)
            // Runs queued main-thread work before the overlay is drawn.
            shadowOf(Looper.getMainLooper()).idle()
            // Draws onto an off-screen canvas, so the overlay's graphics run as they would on
            // screen.
            overlay.draw(Canvas(Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888)))
            shadowOf(Looper.getMainLooper()).idle()
            val scaled = Bitmap.createScaledBitmap(bitmap, overlay.width, (640 * scale).toInt(), false)
            // The same fill-width crop the overlay uses: scale to the overlay's width, then cut
            // offset rows from the top, giving a bitmap of the overlay's size.
            preview = Bitmap.createBitmap(scaled, 0, offset.toInt(), overlay.width, overlay.height)
        }

        /**
         * The face held still for the two-second countdown. The page reads the preview's bitmap on
         * the zone change; here the preview has none, so the photo is handed in and the page sees
         * the zone again, as it would with the bitmap.
         */
        fun holdStill() {
            // Remembers the zone so that a change during the countdown can be spotted.
            val zone = viewModel.scanningModel.currentZone.value
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // Only a change of zone hands in the preview and re-sets the zone; if the zone is
            // unchanged, no photo is taken.
            viewModel.scanningModel.currentZone.value?.takeIf { it != zone }?.let {
                viewModel.updatePhotos(preview)
                viewModel.scanningModel.currentZone.value = it
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** A camera frame backed by a bitmap. */
    private class Frame(private val bitmap: Bitmap) : ImageProxy {
        override fun close() {}
        /**
         * The crop is the whole bitmap, and setCropRect ignores changes.
         */
        override fun getCropRect() = Rect(0, 0, bitmap.width, bitmap.height)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = ImageFormat.FLEX_RGBA_8888
        override fun getHeight() = bitmap.height
        override fun getWidth() = bitmap.width
        /**
         * Returns no planes and no Image, so this frame's pixels are reachable only through
         * toBitmap.
         */
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        override fun getImage(): android.media.Image? = null
        override fun toBitmap() = bitmap
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            // No rotation, so the frame is used upright as drawn.
            override fun getRotationDegrees() = 0
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
    }
}
