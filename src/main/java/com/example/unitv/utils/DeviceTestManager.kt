/*
 * Checks and records, against a remote server, whether this device has already used a trial, keyed
 * by the Android ID. canPerformTest downloads a JSON array of earlier registrations and allows a
 * test only when no entry carries this device's ID; registerTest posts the ID as a form field.
 * Both run on the IO dispatcher and turn every exception into false, so callers cannot tell a
 * refusal from a failed request. The server root comes from the "unitv.server" system property,
 * read on each access.
 */
package com.example.unitv.utils

import android.content.Context
import android.provider.Settings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

object DeviceTestManager {

    /**
     * Getters rebuild the URL on each use, so a property set later still applies; the root must
     * end with "/" because the path is appended directly.
     */
    private val TESTS_JSON_URL get() = System.getProperty("unitv.server", "https://tests.example/") + "api/json/registro_testes.json"
    private val REGISTER_TEST_URL get() = System.getProperty("unitv.server", "https://tests.example/") + "api/registrar_teste.php"

    suspend fun canPerformTest(context: Context): Boolean = withContext(Dispatchers.IO) {
        try {
            val deviceId = getDeviceId(context)
            val client = OkHttpClient()
            val request = Request.Builder().url(TESTS_JSON_URL).build()
            val response = client.newCall(request).execute()
            val jsonString = response.use {
                // A non-2xx reply denies the test rather than being read as an empty list.
                if (!it.isSuccessful) return@withContext false
                it.body?.string()
            }
            // An empty or missing body counts as an empty list and allows the test, while
            // malformed JSON denies it.
            val testsArray = if (jsonString.isNullOrEmpty()) JSONArray() else try {
                JSONArray(jsonString)
            } catch (e: Exception) {
                return@withContext false
            }
            for (i in 0 until testsArray.length()) {
                val obj = testsArray.getJSONObject(i)
                // optString returns "" for a missing field, so entries without device_id never
                // match a real ID.
                if (obj.optString("device_id") == deviceId) return@withContext false
            }
            return@withContext true
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext false
        }
    }

    fun getDeviceId(context: Context): String {
        return try {
            // Falls back to "unknown_device" when the ID is null or the lookup throws, so every
            // such device is reported under that one ID.
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown_device"
        } catch (e: Exception) {
            e.printStackTrace()
            "unknown_device"
        }
    }

    suspend fun registerTest(context: Context): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            val deviceId = getDeviceId(context)
            val client = OkHttpClient()
            val body = FormBody.Builder()
                .add("device_id", deviceId)
                .build()
            val request = Request.Builder()
                .url(REGISTER_TEST_URL)
                .post(body)
                .build()
            val response = client.newCall(request).execute()
            // The body is parsed before the status is checked; a body that is not a JSON object
            // throws and ends in false.
            val jsonString = response.body?.string() ?: return@withContext false
            val json = JSONObject(jsonString)
            // A reply flagging the device as already registered counts as failure even when the
            // HTTP status is successful.
            if (json.optBoolean("alreadyExists", false)) {
                return@withContext false
            }
            response.isSuccessful
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
