/*
 * Checks that both inputs are filled, posts them as JSON to the licence server's verify endpoint
 * on OkHttp's background thread, and returns to the UI thread for every outcome. A reply whose
 * JSON has success true starts DeviceNameActivity with both values and finishes this screen. Any
 * other reply, an unreadable body or a network failure shows an error and enables the button
 * again. The button stays disabled while a request is in flight, so only one check runs at a time.
 */
package org.schabi.newpipe.license

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject
import org.schabi.newpipe.FileLogger
import org.schabi.newpipe.R

/**
 * Collects the licence key and phone number, checks them with the licence server and hands them
 * to DeviceNameActivity, which activates this device.
 */
class LicenseActivity : AppCompatActivity() {
    private val client = OkHttpClient()
    private val mediaType = "application/json; charset=utf-8".toMediaType()
    /**
     * A system property of this name overrides the default server, and every request URL is built
     * from it.
     */
    private val baseUrl = System.getProperty("license.server.url", "http://203.0.113.10:8080")
    private lateinit var logger: FileLogger
    private lateinit var licenseKeyInput: EditText
    private lateinit var phoneNumberInput: EditText
    private lateinit var errorText: TextView
    private lateinit var submitButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license)
        logger = FileLogger(applicationContext)
        licenseKeyInput = findViewById(R.id.licenseKeyInput)
        phoneNumberInput = findViewById(R.id.phoneNumberInput)
        errorText = findViewById(R.id.errorText)
        submitButton = findViewById(R.id.submitButton)
        submitButton.setOnClickListener { verifyLicense() }
    }

    private fun verifyLicense() {
        val licenseKey = licenseKeyInput.text.toString().trim()
        val phoneNumber = phoneNumberInput.text.toString().trim()
        // Both inputs are trimmed first, so input of only whitespace counts as empty.
        if (licenseKey.isEmpty() || phoneNumber.isEmpty()) {
            showError(getString(R.string.license_fields_required))
            return
        }
        // The button stays disabled until showError runs, and on success the screen finishes
        // instead.
        submitButton.isEnabled = false
        errorText.visibility = View.GONE

        val json = JSONObject().apply {
            put("license_key", licenseKey)
            put("phone_number", phoneNumber)
        }
        val request = Request.Builder()
            .url("$baseUrl/api/licenses/verify")
            .post(json.toString().toRequestBody(mediaType))
            .build()
        logger.log("LicenseActivity: Verifying licence with ${request.url}")

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.log("LicenseActivity: Licence verification failed - ${e.message}")
                // OkHttp runs its callbacks off the main thread, so view updates go through
                // runOnUiThread.
                runOnUiThread { showError(getString(R.string.license_connection_error, e.message)) }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response once the body is read, and the read happens here on the
                // background thread before anything is posted to the UI.
                val responseBody = response.use { it.body?.string() }
                logger.log("LicenseActivity: License verification response: ${response.code}")
                runOnUiThread {
                    try {
                        // A null body becomes an empty string, which JSONObject rejects, so it
                        // lands in the catch as a connection error.
                        val jsonResponse = JSONObject(responseBody ?: "")
                        // A missing success field counts as false.
                        if (jsonResponse.optBoolean("success", false)) {
                            startActivity(Intent(this@LicenseActivity, DeviceNameActivity::class.java)
                                .putExtra("extra_license_key", licenseKey)
                                .putExtra("extra_phone_number", phoneNumber))
                            finish()
                        } else {
                            // The server's message is shown when present, and otherwise the stock
                            // refusal text is used.
                            showError(jsonResponse.optString("message",
                                getString(R.string.license_refused)))
                        }
                    } catch (e: Exception) {
                        showError(getString(R.string.license_connection_error, e.message))
                    }
                }
            }
        })
    }

    /**
     * Every error path ends here, which enables submitting again.
     */
    private fun showError(message: String) {
        errorText.text = message
        errorText.visibility = View.VISIBLE
        submitButton.isEnabled = true
    }
}
