package ro.talnelor.evercloud.logic

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.File
import org.json.JSONObject
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.ResellerStepsInfo
import ro.talnelor.evercloud.logic.models.User

class PreferencesDataAccess(context: Context?) {
    private var prefs: SharedPreferences? = null
    private var encryptedPrefs: SharedPreferences? = null

    /** Initializing prefs from a context  */
    init {
        // With a null context, or a null applicationContext, prefs stays null. Plain getters then
        // return their defaults and saves are silently dropped.
        if(context != null){
            prefs = context.applicationContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        }

        if (context != null) {
            // get encrypted prefs and if wrong key catch exception and delete file and create again
            val context = context.applicationContext
            if (context != null) {
                try{
                    val masterKey = MasterKey.Builder(context)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build()

                    encryptedPrefs = EncryptedSharedPreferences.create(
                        context,
                        ENCRYPTED_PREFS,
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                }
                catch (e: Exception){
                    try {
                        // On failure, delete the encrypted file and build it again with a new
                        // master key. Every value stored there (auth token, user profile,
                        // registration flag, reseller info, newsletter email) is lost, and the
                        // getters fall back to their defaults.
                        context.getSharedPreferences(ENCRYPTED_PREFS, Context.MODE_PRIVATE).edit().clear().commit()
                        val sharedPreferencesFile = File(context.applicationInfo.dataDir, "shared_prefs/" + ENCRYPTED_PREFS + ".xml")
                        if(sharedPreferencesFile.exists()){
                            sharedPreferencesFile.delete()
                            displayLogMessage(this,"Encrypted prefs file deleted.")
                        }
                        else {
                            displayLogMessage(this,"Encrypted prefs file doesn't exist" )
                        }

                        val masterKey = MasterKey.Builder(context)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build()

                        encryptedPrefs = EncryptedSharedPreferences.create(
                            context,
                            ENCRYPTED_PREFS,
                            masterKey,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                        )
                    } catch (e: Exception) {
                        displayLogMessage(this,"Encrypted prefs file creation failed")
                    }


                }

            }
        }
    }

    @get:JvmName("campaign") val campaign get() = getCampaign()
    fun getCampaign(): Campaign? {
        displayLogMessage(this,"getCampaign - called")
        var localCampaign: Campaign? =  null
        val campaign: String = prefs?.getString(CAMPAIGN, "").orEmpty()

        // An empty string means no campaign is stored. A value that does not parse as JSON makes
        // JSONObject throw here, before the try.
        if (campaign.isNotEmpty()) {
            val campaignJsonObject = JSONObject(campaign)
            val moshi: Moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<Campaign> = moshi.adapter(Campaign::class.java)
            // A Moshi parse failure yields null instead of throwing.
            localCampaign = try {
                jsonAdapter.fromJson(campaignJsonObject.toString())
            } catch (e: Exception) {
                null
            }
        }

        return localCampaign
    }

    fun saveCampaign(campaign: Campaign) {
        // Nothing is written when prefs is null.
        prefs?.edit()?.let {
            val moshi: Moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<Campaign> = moshi.adapter(Campaign::class.java)
            // If serialization fails, an empty string is stored. getCampaign treats an empty
            // string as absent and returns null.
            val jsonString = try {
                jsonAdapter.toJson(campaign)
            } catch (e: Exception) {
                displayLogMessage("Error get JSON string", e.message ?: "Error message")
                ""
            }
            it.putString(CAMPAIGN, jsonString)?.apply()
        }
    }

    fun removeCampaign(){
        prefs?.edit()?.let {
            it.remove(CAMPAIGN)?.apply()
        }
    }

    /**
     * @return whether the app should search only Black Friday products or not
     */
    fun shouldSearchOnlyBlackFriday(): Boolean {
        return prefs?.getBoolean(SEARCH_ONLY_BLACK_FRIDAY_KEY, false) ?: false
    }

    fun saveSearchOnlyBlackFriday(shouldSearchOnlyBlackFridayProducts: Boolean) {
        prefs?.edit()?.let {
            it.putBoolean(SEARCH_ONLY_BLACK_FRIDAY_KEY, shouldSearchOnlyBlackFridayProducts)?.apply()
        }
    }

    /**
     * @return whether the newsletter popup should not be shown
     */
    fun shouldNotShowNewsletterPopup(): Boolean {
        return prefs?.getBoolean(DO_NOT_SHOW_NEWSLETTER_POPUP_KEY, false) ?: false
    }

    fun saveDoNotShowNewsletterPopup(doNotShowNewsletterPopup: Boolean) {
        prefs?.edit()?.let {
            it.putBoolean(DO_NOT_SHOW_NEWSLETTER_POPUP_KEY, doNotShowNewsletterPopup)?.apply()
        }
    }

    /** Returns the number of times the app was opened  */
    fun getTimesAppOpened(): Int {
        // Returns 0 before the first save.
        return prefs?.getInt(TIMES_APP_OPENED_KEY, 0) ?: 0
    }

    /** Update the number of times the app was opened  */
    fun saveTimesAppOpened(timesAppOpened: Int) {
        prefs?.edit()?.let {
            it.putInt(TIMES_APP_OPENED_KEY, timesAppOpened)?.apply()
        }
    }

    /** Checks if the first app launches occurred  */
    fun didFirstLaunchOccurred(): Boolean {
        return prefs?.getBoolean(FIRST_LAUNCH_OCCURRED, false) ?: false
    }

    /** Save first app launch occurrence  */
    fun saveFirstLaunchOccurred() {
        prefs?.edit()?.let {
            it.putBoolean(FIRST_LAUNCH_OCCURRED, true)?.apply()
        }
    }

    /** Returns the time of the last app update check.  */
    fun getAppStoreVersionUpdateCheckTime(): Long {
        // Returns 0 when no check has been recorded yet.
        return prefs?.getLong(APPSTORE_VERSION_UPDATE_CHECK_TIME_KEY, 0) ?: 0
    }

    /** Save the time of the last app update check.  */
    fun saveAppStoreVersionUpdateCheckTime(time: Long?) {
        // A null time writes nothing, and the previously stored value stays.
        time?.let {
            prefs?.edit()?.let {
                it.putLong(
                    APPSTORE_VERSION_UPDATE_CHECK_TIME_KEY,
                    time
                )?.apply()
            }
        }
    }

    /** Returns the time when the update popup was last displayed.  */
    fun getAppStoreVersionPopupTimeDisplayed(): Long {
        // Returns 0 when the popup has never been recorded as shown.
        return prefs?.getLong(APPSTORE_VERSION_POPUP_TIME_DISPLAYED_KEY, 0) ?: 0
    }

    /** Save the time when the update popup was last displayed.  */
    fun saveAppStoreVersionPopupTimeDisplayed(time: Long?) {
        // A null time writes nothing, and the previously stored value stays.
        time?.let {
            prefs?.edit()?.let {
                it.putLong(
                    APPSTORE_VERSION_POPUP_TIME_DISPLAYED_KEY,
                    time
                )?.apply()
            }
        }
    }

    /** Returns the app version on which the appstore popup was last displayed  */
    fun getAppStoreVersionPopupDisplayed(): Int {
        // Returns 0 when no version has been recorded.
        return prefs?.getInt(APPSTORE_VERSION_POPUP_DISPLAYED_KEY, 0) ?: 0
    }

    /** Save the app version on which the appstore popup was last displayed  */
    fun saveAppStoreVersionPopupDisplayed(version: Int?) {
        // A null version writes nothing, and the previously stored version stays.
        version?.let {
            prefs?.edit()?.let {
                it.putInt(
                    APPSTORE_VERSION_POPUP_DISPLAYED_KEY,
                    version
                )?.apply()
            }
        }
    }

    fun saveToJobInfo(strInfo: String) {
        // Appends without any limit. Each call adds "\n " + strInfo + " \n", so saving "a" then
        // "b" gives "\n a \n\n b \n".
        val resultStr = (if (prefs?.contains(JOB_INFO) == true) {
            prefs?.getString(JOB_INFO, "").orEmpty()
        } else {
            ""
        }) + "\n " + strInfo + " \n"
        prefs?.edit()?.let {
            it.putString(JOB_INFO, resultStr)?.apply()
        }
    }

    fun getGetShoppingCartJobInfo(): String {
        return prefs?.getString(JOB_INFO, "").orEmpty()
    }

    /** Get user's device name.  */
    @get:JvmName("deviceName") val deviceName get() = getDeviceName()
    fun getDeviceName(): String? {
        // Returns null until a name has been saved.
        return prefs?.getString(DEVICE_NAME_KEY, null)
    }

    /** Save the device name.  */
    fun saveDeviceName(deviceName: String) {
        prefs?.edit()?.let {
            it.putString(DEVICE_NAME_KEY, deviceName)?.apply()
        }
    }

    /** Remove the device name.  */
    fun removeDeviceName() {
        prefs?.edit()?.let {
            it.remove(DEVICE_NAME_KEY)?.apply()
        }
    }

    /** Save the next date (one week from now) when a new device name retrieval is attempted.  */
    fun saveNextDeviceNameRetrievalDate() {
        prefs?.edit()?.let {
            it.putLong(
                NEXT_DEVICE_NAME_RETRIEVAL_DATE_KEY,
                System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 7) // period of time is one week
            )?.apply()
        }
    }

    /** Get the next date when we try to get a new device name.  */
    fun getNextDeviceNameRetrievalDate(): Long {
        // Returns 0 when no date is stored, which is always earlier than the current time.
        return prefs?.getLong(NEXT_DEVICE_NAME_RETRIEVAL_DATE_KEY, 0) ?: 0
    }

    /** Remove the device name retrieval date.  */
    fun removeNextDeviceNameRetrievalDate() {
        prefs?.edit()?.let {
            it.remove(NEXT_DEVICE_NAME_RETRIEVAL_DATE_KEY)?.apply()
        }
    }

    /** Get the authentication token  */
    fun getAuthToken(): String? {
        return encryptedPrefs?.getString(AUTH_TOKEN, null)
    }

    /** Save authentication token.  */
    fun saveAuthToken(token: String?) {
        // Passing null for token stores null, which removes the key, so getAuthToken then returns
        // null.
        encryptedPrefs?.edit()?.let {
            it.putString(AUTH_TOKEN, token)?.apply()
        }
    }

    /** Get the unregistered user's email address  */
    fun getUnregisteredUserNewsletterEmail(): String? {

        return encryptedPrefs?.getString(UNREGISTERED_USER_NEWSLETTER_EMAIL, null)
    }

    /** Save user's email address.  */
    fun saveUnregisteredUserNewsletterEmail(email: String) {
        encryptedPrefs?.edit()?.let {
            it.putString(UNREGISTERED_USER_NEWSLETTER_EMAIL, email)?.apply()
        }
    }

    /** Returns true if the user has an active account  */
    fun isUserRegistered(): Boolean {
        // Reads from the encrypted file, so it returns false whenever encrypted storage could not
        // be opened.
        return encryptedPrefs?.getBoolean(IS_USER_REGISTERED, false) ?: false
    }

    @get:JvmName("user") val user get() = getUser()
    fun getUser(): User? {
        var localUser: User? = null
        // Null, or the text "null" that saveUser(null) stores, means no profile was ever saved or
        // it was removed. Moshi parse errors below are turned into null.
        val currentUser: String? = encryptedPrefs?.getString(USER_PROFILE, null)

        if (currentUser != null && currentUser != "null") {
            val userJsonObject = JSONObject(currentUser)
            val moshi: Moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<User> = moshi.adapter(User::class.java)
            localUser = try {
                jsonAdapter.fromJson(userJsonObject.toString())
            } catch (e: Exception) {
                null
            }
        }

        return localUser
    }

    fun saveUser(user: User?) {
        // This clears the password on the caller's own User instance, not on a copy, so the caller
        // sees it nulled after saving.
        user?.password = null // just to be sure password is never saved
        val moshi: Moshi = Moshi.Builder().build()
        val jsonAdapter: JsonAdapter<User> = moshi.adapter(User::class.java)
        val jsonString = jsonAdapter.toJson(user)
        encryptedPrefs?.edit()?.let {
            it.putString(USER_PROFILE, jsonString)?.apply()
        }
    }

    private fun removeUser() {
        encryptedPrefs?.edit()?.let {
            it.remove(USER_PROFILE)?.apply()
        }
    }

    /** Save user registration status.  */
    fun saveUserRegistered(registered: Boolean) {
        encryptedPrefs?.edit()?.let {
            it.putBoolean(IS_USER_REGISTERED, registered)?.apply()
        }
    }

    private fun removeRegisteredUser() {
        encryptedPrefs?.edit()?.let {
            it.remove(IS_USER_REGISTERED)?.apply()
        }
    }

    fun getResellerInfo(): ResellerStepsInfo? {
        var info: ResellerStepsInfo? = null
        val resellerStepsInfo =
            encryptedPrefs?.getString(RESELLER_INFO, "").orEmpty()
        // orEmpty already makes the value non-null, so only the emptiness check decides whether
        // anything is stored.
        if (resellerStepsInfo?.isNotEmpty() == true) {
            val resellerInfoJsonObject = JSONObject(resellerStepsInfo)
            val moshi: Moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<ResellerStepsInfo> =
                moshi.adapter(ResellerStepsInfo::class.java)
            info = try {
                jsonAdapter.fromJson(resellerInfoJsonObject.toString())
            } catch (e: Exception) {
                null
            }
        }
        return info
    }

    fun saveResellerInfo(resellerStepsInfo: ResellerStepsInfo) {
        encryptedPrefs?.edit()?.let {
            val moshi: Moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<ResellerStepsInfo> =
                moshi.adapter(ResellerStepsInfo::class.java)
            // If serialization fails, an empty string is stored. getResellerInfo treats an empty
            // string as absent and returns null.
            val jsonString = try {
                jsonAdapter.toJson(resellerStepsInfo)
            } catch (e: Exception) {
                displayLogMessage("Error get JSON string", e.message ?: "Error message")
                ""
            }
            it.putString(RESELLER_INFO, jsonString)?.apply()
        }
    }

    fun removeResellerInfo() {
        encryptedPrefs?.edit()?.let {
            it.remove(RESELLER_INFO)?.apply()
        }
    }

    /**
     * Clears the profile, the registration flag and the reseller info. The auth token and the
     * newsletter email are left in place.
     */
    fun removeRegisteredUserData() {
        removeUser()
        removeRegisteredUser()
        removeResellerInfo()
    }

    /**
     * These names are the keys and file names already written on devices. Renaming one makes the
     * values stored under the old name unreachable.
     */
    companion object {
        private const val PREFS = "TALNELOR_PREFERENCES"
        private const val ENCRYPTED_PREFS = "TALNELOR_PREFERENCES_ENCRYPTED"

        private const val TIMES_APP_OPENED_KEY = "times_app_opened"
        private const val FIRST_LAUNCH_OCCURRED = "firstTimeLaunchOccurred"

        private const val APPSTORE_VERSION_UPDATE_CHECK_TIME_KEY =
            "app_store_version_update_check_time_key"

        // this is a time saved in ms  for logic controlling when the update popup should be displayed
        private const val APPSTORE_VERSION_POPUP_TIME_DISPLAYED_KEY =
            "app_store_version_popup_time_displayed_key"

        // this is the version for which the newer version popup information was already displayed
        private const val APPSTORE_VERSION_POPUP_DISPLAYED_KEY = "app_store_version_popup_displayed_key"

        // key to store whether only black friday products should be searched or not
        private const val SEARCH_ONLY_BLACK_FRIDAY_KEY = "search_only_black_friday"

        private const val DO_NOT_SHOW_NEWSLETTER_POPUP_KEY = "do_not_show_newsletter_popup"
        private const val DEVICE_NAME_KEY = "device_name_key"
        private const val NEXT_DEVICE_NAME_RETRIEVAL_DATE_KEY = "device_name_retrieval_date"
        private const val USER_PROFILE = "USER_PROFILE"
        private const val JOB_INFO = "JOB_INFO"
        private const val RESELLER_INFO = "RESELLER_INFO"
        private const val IS_USER_REGISTERED = "IS_USER_REGISTERED"
        private const val UNREGISTERED_USER_NEWSLETTER_EMAIL =
            "UNREGISTERED_USER_NEWSLETTER_EMAIL"
        private const val AUTH_TOKEN = "AUTHENTICATION_TOKEN"
        private const val CAMPAIGN = "CAMPAIGN"

    }
}
