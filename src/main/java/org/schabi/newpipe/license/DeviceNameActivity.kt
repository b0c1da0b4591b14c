/*
 * Activates a license with a remote server and, on success, stores the returned session token and
 * opens the main screen. onCreate reads the license key and phone number from the launching
 * intent, fires a health check whose result is only logged, then calls completeActivation.
 * completeActivation builds a JSON body from those two values plus collectDeviceInfo, posts it
 * asynchronously with OkHttp, and returns to the UI thread to handle each result. Every failure
 * path goes through showError, which re-enables the submit button so the user can send the same
 * activation again.
 */
package org.schabi.newpipe.license

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import java.io.IOException
import java.util.UUID

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject
import org.schabi.newpipe.FileLogger
import org.schabi.newpipe.MainActivity
import org.schabi.newpipe.R
import org.schabi.newpipe.databinding.ActivityDeviceNameBinding

class DeviceNameActivity : AppCompatActivity() {
    private lateinit var binding: ActivityDeviceNameBinding
    /**
     * One client serves both the health check and every activation attempt, so their calls share
     * its connection pool and dispatcher.
     */
    private val client = OkHttpClient()
    private val mediaType = "application/json; charset=utf-8".toMediaType()
    /**
     * Read from a JVM system property, falling back to the given address when the property is
     * unset; both endpoints are built by appending a path to this value.
     */
    private val baseUrl = System.getProperty("license.server.url", "http://203.0.113.10:8080")
    private lateinit var logger: FileLogger
    private lateinit var sessionManager: SessionManager
    /**
     * Null until onCreate reads the intent; a retry click sends the same key and phone pair again.
     */
    private var licenseKey: String? = null
    private var phoneNumber: String? = null

    /**
     * checkApiConnection and completeActivation are both enqueued without waiting on each other,
     * so the activation is sent whether or not the health check succeeds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The submit button starts disabled in the layout while the first request runs; showError
        // enables it, and a click sends the activation again.
        binding = ActivityDeviceNameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.submitButton.setOnClickListener {
            // Disabling the button here blocks a second click while a request is in flight, until
            // showError turns it back on.
            binding.submitButton.isEnabled = false
            binding.errorText.visibility = View.GONE
            completeActivation()
        }
        
        logger = FileLogger(applicationContext)
        sessionManager = SessionManager(applicationContext)
        logger.log("DeviceNameActivity: onCreate started")
        
        // Get license key and phone number from intent
        licenseKey = intent.getStringExtra("extra_license_key")
        phoneNumber = intent.getStringExtra("extra_phone_number")
        
        // Both extras are required; if either is missing, the activity closes at once and no
        // request is sent.
        if (licenseKey == null || phoneNumber == null) {
            showError("Thiếu thông tin cần thiết")
            finish()
            return
        }
        
        logger.log("DeviceNameActivity: License key: $licenseKey, Phone number: $phoneNumber")
        
        // Check API connection
        checkApiConnection()
        
        // Complete activation with the collected device information
        completeActivation()
    }
    
    /**
     * Sends one activation request; on success it hands off to MainActivity, and on any failure it
     * leaves the screen open with an error and an enabled submit button.
     */
    private fun completeActivation() {
        // Collect device information
        val deviceInfo = collectDeviceInfo()
        
        // Create JSON body
        val json = JSONObject().apply {
            put("license_key", licenseKey)
            put("phone_number", phoneNumber)
            // collectDeviceInfo always fills all seven keys, including app_version on failure, so
            // none of these lookups yields null.
            put("device_identifier", deviceInfo["device_identifier"])
            put("device_name", deviceInfo["device_name"])
            put("device_model", deviceInfo["device_model"])
            put("device_brand", deviceInfo["device_brand"])
            put("device_type", deviceInfo["device_type"])
            put("os_version", deviceInfo["os_version"])
            put("app_version", deviceInfo["app_version"])
        }
        
        logger.log("CompleteActivation: Gửi yêu cầu kích hoạt với dữ liệu: $json")
        
        val requestBody = json.toString().toRequestBody(mediaType)
        
        val request = Request.Builder()
            .url("$baseUrl/api/licenses/complete-activation")
            .post(requestBody)
            .build()
            
        // enqueue runs the call on OkHttp's background dispatcher, and both callbacks arrive off
        // the main thread, so each wraps its view work in runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    showError("Lỗi kết nối: ${e.message}")
                    logger.log("CompleteActivation: Lỗi kết nối - ${e.message}")
                }
            }
            
            override fun onResponse(call: Call, response: Response) {
                // Read the body on the network thread, not on the UI thread
                val responseBody = response.body?.string()
                runOnUiThread {
                    logger.log("LicenseActivity: License verification response: ${response.code}")
                    logger.log("LicenseActivity: License verification response body: $responseBody")
                    
                    try {
                        if (responseBody == null) {
                            showError("Lỗi: Không nhận được phản hồi từ server")
                            return@runOnUiThread
                        }
                        
                        // The JSONObject constructor throws on text that is not a JSON object, and
                        // the getters below throw when data.session.token is missing. Both cases
                        // fall into the catch and are shown as a processing error instead of
                        // crashing.
                        val jsonResponse = JSONObject(responseBody)
                        // A reply without a success field counts as failure and goes to the
                        // message branch.
                        if (jsonResponse.optBoolean("success", false)) {
                            // Get the session token from the response
                            val sessionToken = jsonResponse.getJSONObject("data")
                                .getJSONObject("session")
                                .getString("token")
                            logger.log("DeviceNameActivity: Got session token from server")
                            
                            // Save the session token
                            sessionManager.saveSessionToken(sessionToken)
                            logger.log("DeviceNameActivity: Session token saved successfully")
                            
                            // Start main activity
                            val intent = Intent(this@DeviceNameActivity, MainActivity::class.java)
                            // NEW_TASK together with CLEAR_TASK removes this activity and
                            // everything beneath it from the task, so Back from MainActivity does
                            // not return to activation.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            finish()
                        } else {
                            // When the server gives no message, the fixed fallback text is shown
                            // instead.
                            val errorMessage = jsonResponse.optString("message", "Lỗi không xác định")
                            showError(errorMessage)
                        }
                    } catch (e: Exception) {
                        showError("Lỗi xử lý dữ liệu: ${e.message}")
                    }
                }
            }
        })
    }
    
    private fun collectDeviceInfo(): Map<String, String> {
        val deviceInfo = mutableMapOf<String, String>()
        
        // Get or generate a persistent device identifier
        val prefs = getSharedPreferences("device_info", Context.MODE_PRIVATE)
        // The identifier is generated once and kept in the device_info preferences file, so later
        // activations from this install report the same value; clearing app data produces a new
        // one.
        var deviceId = prefs.getString("device_identifier", null)
        
        if (deviceId == null) {
            // Generate a new UUID if no identifier exists
            deviceId = UUID.randomUUID().toString()
            prefs.edit().putString("device_identifier", deviceId).apply()
        }
        
        deviceInfo["device_identifier"] = deviceId
        deviceInfo["device_name"] = "device_name"
        deviceInfo["device_model"] = Build.MODEL
        deviceInfo["device_brand"] = Build.BRAND
        
        // Determine device type
        val deviceType = when {
            // The first matching branch wins: the tablet resource flag takes priority over the
            // model name. For example, a non-tablet model "MiBox S" lowercases to "mibox s",
            // contains "box", and is reported as android_box.
            resources.getBoolean(R.bool.isTablet) -> "tablet"
            Build.MODEL.lowercase().contains("tv") -> "android_box"
            Build.MODEL.lowercase().contains("box") -> "android_box"
            else -> "smartphone"
        }
        deviceInfo["device_type"] = deviceType
        
        // OS version
        deviceInfo["os_version"] = "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})"
        
        // App version
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // For example, versionName 1.2 with code 42 gives "1.2 (42)". API 28 and above read
            // longVersionCode, and older releases read the deprecated int versionCode.
            deviceInfo["app_version"] = "${packageInfo.versionName} (${if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }})"
        } catch (e: Exception) {
            // A lookup failure still sets the key, so the request always carries app_version.
            deviceInfo["app_version"] = "Unknown"
        }
        
        return deviceInfo
    }
    
    /**
     * Touches views, so it must run on the UI thread; the network callbacks reach it through
     * runOnUiThread.
     */
    private fun showError(message: String) {
        binding.errorText.text = message
        binding.errorText.visibility = View.VISIBLE
        binding.submitButton.isEnabled = true
    }

    /**
     * Sends a GET to the health endpoint without waiting for it. Its callbacks only log the status
     * code and body and never touch the UI or gate activation.
     */
    private fun checkApiConnection() {
        val request = Request.Builder()
            .url("$baseUrl/api/health")
            .get()
            .build()
        
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.log("DeviceNameActivity: API connection check failed: ${e.message}")
            }
            
            override fun onResponse(call: Call, response: Response) {
                // These callbacks do not hop to the UI thread, because they only write to the
                // logger.
                val responseBody = response.body?.string()
                logger.log("DeviceNameActivity: API connection check response: ${response.code}")
                logger.log("DeviceNameActivity: API connection check response body: $responseBody")
            }
        })
    }

    companion object
}
