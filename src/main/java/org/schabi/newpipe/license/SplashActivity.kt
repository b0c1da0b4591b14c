/*
 * Decides at launch whether to open the main screen or the license screen. onCreate checks
 * connectivity and shows a blocking retry/exit dialog when offline. continueAppStartup then looks
 * for a stored session token: with none it goes straight to LicenseActivity, otherwise it POSTs
 * the token as JSON to the verify endpoint. The OkHttp callback runs on a background thread and
 * returns to the main thread before navigating. A true success flag opens MainActivity and an
 * explicit rejection clears the token, while network, HTTP or parse errors trigger an exponential
 * backoff that re-reads the token and tries again until retries run out.
 */
package org.schabi.newpipe.license

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import java.io.IOException
import java.util.concurrent.TimeUnit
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
import org.schabi.newpipe.util.NetworkUtils

class SplashActivity : AppCompatActivity() {
    private lateinit var sessionManager: SessionManager
    /**
     * Assigned in onCreate; the interceptor and every callback use it, so none of them may run
     * before onCreate.
     */
    lateinit var logger: FileLogger
    /**
     * Built lazily on the first verify call, which is after onCreate, so logger is already set
     * when the interceptor first runs. The interceptor logs every attempt, retries included, and
     * rethrows failures so the Callback's onFailure still receives them.
     */
    private val client by lazy {
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor { chain ->
                val originalRequest = chain.request()
                logger.log("Making request to: ${originalRequest.url}")
                try {
                    val response = chain.proceed(originalRequest)
                    logger.log("Response received from: ${originalRequest.url}")
                    logger.log("Response code: ${response.code}")
                    response
                } catch (e: Exception) {
                    logger.log("Request failed: ${e.message}")
                    throw e
                }
            }
            .build()
    }
    /**
     * Reads a JVM system property and falls back to the built-in address when it is unset; the
     * verify path is appended to it.
     */
    private val baseUrl = System.getProperty("license.server.url", "http://203.0.113.10:8080")
    private val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()
    /**
     * These request codes are only compared in the result callbacks below, so they just need to
     * differ from each other.
     */
    private val STORAGE_PERMISSION_CODE = 1001
    private val MANAGE_STORAGE_PERMISSION_CODE = 1002

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger = FileLogger(applicationContext)
        sessionManager = SessionManager(applicationContext)

        // Kiểm tra kết nối mạng trước
        checkNetworkAndProceed()
    }

    /**
     * Reached from onCreate and from the dialog's retry button, so the user can loop here until
     * the network is up.
     */
    private fun checkNetworkAndProceed() {
        logger.log("SplashActivity: Checking network connection")
        if (NetworkUtils.isNetworkAvailable(this)) {
            logger.log("SplashActivity: Network is available")
            checkAndRequestStoragePermission()
        } else {
            logger.log("SplashActivity: Network is not available")
            showNetworkErrorDialog()
        }
    }

    private fun showNetworkErrorDialog() {
        // Not cancelable, so back presses and outside taps cannot dismiss it; exit finishes the
        // activity without opening any other screen.
        AlertDialog.Builder(this, R.style.CustomAlertDialog)
            .setTitle("Lỗi kết nối")
            .setMessage("Không thể kết nối đến mạng. Vui lòng kiểm tra kết nối mạng và thử lại.")
            .setPositiveButton("Thử lại") { _, _ ->
                logger.log("SplashActivity: User requested network check retry")
                checkNetworkAndProceed()
            }
            .setNegativeButton("Thoát") { _, _ ->
                logger.log("SplashActivity: User chose to exit app")
                finish()
            }
            .setCancelable(false)
            .show()
    }

    private fun checkAndRequestStoragePermission() {
        logger.log("SplashActivity: Kiểm tra quyền truy cập bộ nhớ ngoài")
        continueAppStartup()
    }

    // Xử lý kết quả từ Settings cho quyền quản lý bộ nhớ ngoài
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored here and do not resume startup. On Android 11+ the grant
        // state is only logged, and below that it is not checked; startup continues either way.
        if (requestCode == MANAGE_STORAGE_PERMISSION_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    logger.log("SplashActivity: Đã được cấp quyền MANAGE_EXTERNAL_STORAGE")
                } else {
                    logger.log("SplashActivity: Không được cấp quyền MANAGE_EXTERNAL_STORAGE")
                }
            }
            continueAppStartup()
        }
    }

    // Xử lý kết quả từ yêu cầu quyền WRITE_EXTERNAL_STORAGE thông thường
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty grantResults array, as from an interrupted request, counts as denied;
            // startup continues regardless.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                logger.log("SplashActivity: Đã được cấp quyền WRITE_EXTERNAL_STORAGE")
            } else {
                logger.log("SplashActivity: Không được cấp quyền WRITE_EXTERNAL_STORAGE")
            }
            continueAppStartup()
        }
    }

    // Tiếp tục khởi động app sau khi kiểm tra hoặc xin quyền
    private fun continueAppStartup() {
        // Kiểm tra session token
        val sessionToken = sessionManager.getSessionToken()
        // With no token no server call is made, and the user goes directly to the license screen.
        if (sessionToken != null) {
            logger.log("SplashActivity: Found session token, verifying with server")
            verifySession(sessionToken)
        } else {
            logger.log("SplashActivity: No session token found, starting license activity")
            startLicenseActivity()
        }
    }

    /**
     * With the defaults the first try plus 10 retries gives at most 11 attempts, shown in the log
     * as 1/11 through 11/11. The request is rebuilt on every attempt.
     */
    private fun verifySession(token: String, maxRetries: Int = 10, currentRetry: Int = 0, baseDelayMillis: Long = 2000) {
        logger.log("=== Verifying session (attempt ${currentRetry + 1}/${maxRetries + 1}) ===")
        
        // JSONObject escapes the token, so quotes or backslashes in it cannot break the body.
        val jsonBody = JSONObject().apply {
            put("token", token)
        }
        
        val requestBody = jsonBody.toString().toRequestBody(MEDIA_TYPE_JSON)
        // The session token is masked so it never ends up in the log file
        logger.log("Request body: {\"token\":\"***\"}")
        
        val request = Request.Builder()
            .url("$baseUrl/api/sessions/verify")
            .post(requestBody)
            .addHeader("Accept", "application/json")
            .addHeader("Content-Type", "application/json")
            .addHeader("User-Agent", "WincaTube-App/1.4.1")
            .build()

        logger.log("Sending request to ${request.url}")
        
        // Returns at once; the outcome arrives later on an OkHttp background thread.
        executeRequestWithRetry(request, maxRetries, currentRetry, baseDelayMillis)
    }
    
    private fun executeRequestWithRetry(request: Request, maxRetries: Int, currentRetry: Int, baseDelayMillis: Long) {
        client.newCall(request).enqueue(object : Callback {
            // Covers connection errors, timeouts and cancellation, all of which go to the same
            // backoff.
            override fun onFailure(call: Call, e: IOException) {
                logger.log("API request failed: ${e.message}")
                logger.log("Request URL: ${call.request().url}")
                logger.log("Failure type: ${e.javaClass.simpleName}")
                
                handleRetryAfterError(e, maxRetries, currentRetry, baseDelayMillis)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // use closes the response on every path, including the early return, so the
                    // connection is released. The body can be read only once, so it is kept in
                    // responseBody.
                    response.use {
                        val responseBody = response.body?.string()
                        logger.log("API Response status: ${response.code}")
                        logger.log("API Response headers: ${response.headers}")
                        // For example, a 350-character body is logged as its first 200 characters
                        // followed by "...".
                        logger.log("API Response body: ${responseBody?.let { 
                            if (it.length > 200) it.take(200) + "..." else it 
                        }}")

                        // Non-2xx codes are retried like transport failures and leave the stored
                        // token alone; only a parsed success=false clears it.
                        if (!response.isSuccessful) {
                            handleRetryAfterError(IOException("Unexpected response code: ${response.code}"), 
                                maxRetries, currentRetry, baseDelayMillis)
                            return
                        }

                        // startActivity and finish run on the main thread. Exceptions thrown in
                        // this block are caught by its own catch, not the outer one, because it
                        // runs later on a different thread.
                        runOnUiThread {
                            try {
                                // A null or non-JSON body throws here and is retried rather than
                                // treated as a rejection.
                                val jsonResponse = JSONObject(responseBody)
                                // A missing success field counts as false, so the token is
                                // cleared.
                                val success = jsonResponse.optBoolean("success", false)
                                logger.log("Response success: $success")

                                if (success) {
                                    logger.log("Session valid, starting MainActivity")
                                    startMainActivity()
                                } else {
                                    val message = jsonResponse.optString("message", "Unknown error")
                                    logger.log("Session invalid: $message")
                                    clearSessionAndStartLicense()
                                }
                            } catch (e: Exception) {
                                logger.log("Error parsing response: ${e.message}")
                                logger.log("Stack trace: ${e.stackTraceToString()}")
                                
                                handleRetryAfterError(e, maxRetries, currentRetry, baseDelayMillis)
                            }
                        }
                    }
                } catch (e: Exception) {
                    logger.log("Error processing response: ${e.message}")
                    logger.log("Stack trace: ${e.stackTraceToString()}")
                    
                    // Reached when reading the body or logging it throws on the background thread.
                    handleRetryAfterError(e, maxRetries, currentRetry, baseDelayMillis)
                }
            }
        })
    }
    
    private fun handleRetryAfterError(e: Exception, maxRetries: Int, currentRetry: Int, baseDelayMillis: Long) {
        if (currentRetry < maxRetries) {
            // The jitter is uniform in [0, baseDelayMillis), which spreads retries from many
            // clients apart.
            val jitterMillis = (Math.random() * baseDelayMillis).toLong()
            // The delay doubles with each retry. With a base of 2000 ms, retry 0 waits 2000–3999
            // ms, retry 3 waits 16000–17999 ms, and retry 9 waits 1,024,000 ms plus jitter.
            val backoffMillis = (baseDelayMillis * (1L shl currentRetry)) + jitterMillis
            logger.log("Retry attempt ${currentRetry + 1} scheduled after ${backoffMillis}ms")
            logger.log("Error was: ${e.message}")
            
            runOnUiThread {
                Handler(Looper.getMainLooper()).postDelayed({
                    // The token is re-read at fire time, so the latest stored value is sent. If it
                    // is gone, an empty string is sent.
                    val token = sessionManager.getSessionToken()
                    verifySession(token ?: "", maxRetries, currentRetry + 1, baseDelayMillis)
                }, backoffMillis)
            }
        } else {
            logger.log("Max retries ($maxRetries) reached. Session verification failed.")
            logger.log("Final error: ${e.message}")
            // When retries are exhausted the stored token is kept, unlike an explicit rejection,
            // so the next launch verifies it again.
            runOnUiThread {
                startLicenseActivity()
            }
        }
    }

    private fun clearSessionAndStartLicense() {
        logger.log("SplashActivity: Clearing session data")
        // The token is cleared before navigating, so the next launch skips verification and opens
        // the license screen.
        sessionManager.clearSessionToken()
        logger.log("SplashActivity: Starting license activity after clearing session")
        startLicenseActivity()
    }

    private fun startLicenseActivity() {
        startActivity(Intent(this, LicenseActivity::class.java))
        // finish removes the splash from the back stack, so back does not return to it.
        finish()
    }

    private fun startMainActivity() {
        logger.log("SplashActivity: Starting MainActivity")
        startActivity(Intent(this, MainActivity::class.java))
        finish() // Đóng SplashActivity để tránh quay lại bằng nút back
    }
}
