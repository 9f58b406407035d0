/*
 * An activity whose whole screen is the camera scanner view. onCreate arms a single decode, and
 * onResume and onPause start and stop the camera with the activity. The first decoded text goes
 * back to the caller and closes the screen.
 */
package com.misavo.app.ui.barcodereader

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * Scans one QR code with the camera and returns its text as extra "barcode" with RESULT_OK.
 */
class Barcode : AppCompatActivity(), BarcodeCallback {
    private lateinit var scanner: DecoratedBarcodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scanner = DecoratedBarcodeView(this)
        setContentView(scanner)
        // decodeSingle reports one result and then stops decoding, so barcodeResult has no guard
        // against a second call.
        scanner.decodeSingle(this)
    }

    override fun onResume() {
        super.onResume()
        // The camera runs only while the activity is in the foreground; onPause releases it again.
        scanner.resume()
    }

    override fun onPause() {
        super.onPause()
        scanner.pause()
    }

    override fun barcodeResult(result: BarcodeResult) {
        setResult(Activity.RESULT_OK, Intent().putExtra("barcode", result.text))
        finish()
    }

    /**
     * Intermediate candidate points are ignored; only a finished decode matters here.
     */
    override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>) {}
}
