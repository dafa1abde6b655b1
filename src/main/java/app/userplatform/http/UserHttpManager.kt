/*
 * Wraps the account service behind callback-style methods for sign-up, sign-in, sessions, profile
 * edits, password recovery, third-party binding and account deletion. Each public method first
 * checks its inputs and reports the first problem through the callback with a string from the
 * activity's resources. It then fills a request entity that always carries a ClientInfo built from
 * the activity, turns it into JSON with toJson, encrypts that with AesCrypto and hands the
 * ciphertext as "param" to a UserServices call. That call is enqueued with a small private
 * Callback class that only forwards the outcome. The head icon upload alone skips Retrofit, posts
 * a multipart form through its own OkHttpClient and decrypts and parses the reply itself.
 */
package app.userplatform.http

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.auth.model.BindThirdAccountResultEntity
import app.auth.model.CheckThirdBindResultEntity
import app.auth.model.ClientInfo
import app.auth.model.DefaultResultEntity
import app.auth.model.DeleteAccountEntity
import app.auth.model.EmptyResultEntity
import app.auth.model.LoginRequest
import app.auth.model.LoginSessionEntity
import app.auth.model.ModifyNicknameResponse
import app.auth.model.ModifyPasswordRequest
import app.auth.model.ModifyPasswordResponse
import app.auth.model.ModifyPasswordViaEmailRequest
import app.auth.model.ModifyPasswordViaEmailResponse
import app.auth.model.PhoneBindRequest
import app.auth.model.PhoneSessionEntity
import app.auth.model.PhoneSessionFromRequest
import app.auth.model.PhoneVerifyRequest
import app.auth.model.RegisterBean
import app.auth.model.RetrievePasswordEmailRequest
import app.auth.model.RetrievePasswordEmailResponse
import app.auth.model.RetrievePasswordMobileRequest
import app.auth.model.RetrievePasswordMobileResponse
import app.auth.model.SendPinSmsRequest
import app.auth.model.SendPinSmsResponse
import app.auth.model.SessionNicknameEntity
import app.auth.model.SessionResultEntity
import app.auth.model.SignInResultEntity
import app.auth.model.SignInViaSocialNetworkResultEntity
import app.auth.model.SignUpResultEntity
import app.auth.model.SimpleResultEntity
import app.auth.model.SmsSignInEntity
import app.auth.model.ThirdPartyAccountInfo
import app.auth.model.UploadHeadIconRequest
import app.auth.model.UploadHeadIconResponse
import app.auth.model.UserInfo
import app.auth.model.UserInfoResultEntity
import app.auth.model.VerifySessionResponse
import app.auth.model.AccountSessionEntity
import app.callback.ResultCallback
import app.util3.AesCrypto
import app.util3.DateSerializer
import app.util3.UnicodeUtil
import app.util3.Validator
import cn.tortaren.www.frence.R
import com.mitano.userplatform.constant.PasswordEmailLanguage
import com.mitano.userplatform.constant.PinType
import com.mitano.userplatform.constant.PinWay
import com.mitano.userplatform.constant.SocialNetworkType
import com.mitano.userplatform.net.UserServices
import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The context is used only to build the converter factory in init; appId is passed on every
 * request, and every public method also takes an Activity for resources, ClientInfo and
 * encryption.
 */
class UserHttpManager(context: Context, val appId: String) {
    /**
     * Sent as companyId with every Retrofit call except smsSignIn, and as the "companyid" form
     * part in uploadHeadIcon.
     */
    val companyId = "YOUR_COMPANY_ID"
    /**
     * Assigned once in init from the Retrofit instance; every method except uploadHeadIcon sends
     * its request through it.
     */
    val userService: UserServices
    /**
     * Default server root. Both init and uploadHeadIcon look up the system property
     * "app.accountBaseUrl" first and fall back to this value only when that property is unset.
     */
    val baseUrl = "https://auth.example"
    var enabled = true

    /***
     * Passes every request on unchanged
     */
    inner class ProceedInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            return chain.proceed(chain.request())
        }
    }


    init {
        val httpClient = OkHttpClient.Builder()
        // These five-second read and connect limits bind only the Retrofit calls; uploadHeadIcon
        // builds a separate OkHttpClient that keeps OkHttp's own defaults.
        httpClient.readTimeout(5, TimeUnit.SECONDS)
        httpClient.connectTimeout(5, TimeUnit.SECONDS)

        httpClient.addInterceptor(ProceedInterceptor())

        val retrofit = Retrofit.Builder()
                .client(httpClient.build())
                .addConverterFactory(UserConverterFactory.create(context))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("app.accountBaseUrl", baseUrl))
                .build()

        // Retrofit generates the UserServices implementation here; the nullable calls it returns
        // are what the public methods enqueue.
        userService = retrofit.create(UserServices::class.java)
        // An empty appId is only logged; construction still succeeds and every later request
        // carries the empty value.
        if (TextUtils.isEmpty(appId))
            Log.e(UserHttpManager::class.java.simpleName, "Empty AppId")


    }


    /**
     * Replaced on the first toJson call and on every call after it, so this plain instance is
     * never used for output.
     */
    var gson = Gson()

    fun toJson(bean: Any?): String {
        // A new Gson is built on each call, registering DateSerializer for Date fields and
        // DateFormat.LONG as the date style, then stored in gson. Since serializeNulls is not
        // enabled, fields left null are omitted from the JSON, which matters for optional fields
        // such as oldPassword.
        gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateSerializer()).setDateFormat(DateFormat.LONG).create()
        return gson.toJson(bean)
    }


    /**
     * Each Callback class below forwards a transport failure to onError and the body of any
     * response that reaches onResponse to onSuccess. No result check is made at this level, so only a
     * failure reported through onFailure ends up in onError.
     */
    private class UnbindThirdCallback(private val callback: ResultCallback<DefaultResultEntity>) : Callback<DefaultResultEntity> {

        override fun onFailure(call: Call<DefaultResultEntity>, t: Throwable) {
            callback.onError(t)
        }

        override fun onResponse(call: Call<DefaultResultEntity>, response: Response<DefaultResultEntity>) {
            // Retrofit calls onResponse for every HTTP status, and body() is null for a non-2xx
            // reply, so for example a 500 reaches onSuccess with null rather than onError. The
            // same holds for each Callback class below.
            callback.onSuccess(response.body());
        }
    }


    private class SignUpCallback(private val callback: ResultCallback<SignUpResultEntity>) : Callback<SignUpResultEntity> {

        override fun onFailure(call: Call<SignUpResultEntity>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<SignUpResultEntity>, response: Response<SignUpResultEntity>) {
            callback.onSuccess(response.body())
        }
    }

    private class SmsSignInCallback(private val callback: ResultCallback<SessionResultEntity>) : Callback<SessionResultEntity> {

        override fun onFailure(call: Call<SessionResultEntity>, t: Throwable) {
            callback.onError(t)
        }

        override fun onResponse(call: Call<SessionResultEntity>, response: Response<SessionResultEntity>) {
            callback.onSuccess(response.body())
        }
    }

    private class UserInfoCallback(private val callback: ResultCallback<UserInfoResultEntity>) : Callback<UserInfoResultEntity> {

        override fun onFailure(call: Call<UserInfoResultEntity>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<UserInfoResultEntity>, response: Response<UserInfoResultEntity>) {
            callback.onSuccess(response.body())
        }
    }

    private class VerifySessionCallback(private val callback: ResultCallback<VerifySessionResponse>) : Callback<VerifySessionResponse> {

        override fun onFailure(call: Call<VerifySessionResponse>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<VerifySessionResponse>, response: Response<VerifySessionResponse>) {
            callback.onSuccess(response.body())
        }
    }

    private class ModifyNicknameCallback(private val callback: ResultCallback<ModifyNicknameResponse>) : Callback<ModifyNicknameResponse> {

        override fun onFailure(call: Call<ModifyNicknameResponse>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<ModifyNicknameResponse>, response: Response<ModifyNicknameResponse>) {
            callback.onSuccess(response.body())
        }
    }

    /**
     * Unlike the Retrofit wrappers, this runs on OkHttp's worker thread, so callers must switch
     * threads before touching views. The activity is held only as the key source for
     * AesCrypto.decrypt.
     */
    private class UploadHeadIconCallback(private val callback: ResultCallback<UploadHeadIconResponse>, private val activity: Activity) : okhttp3.Callback {

        /**
         * This subclass exists so that getType() can return the full generic type of
         * UploadHeadIconResponse for parsing.
         */
        class UploadResponseTypeToken : TypeToken<UploadHeadIconResponse>()

        override fun onFailure(call: okhttp3.Call, ioException: IOException) {
            callback.onError(ioException)
        }


        override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
            try {
                // Order matters: the raw body is decrypted first and unicode escapes are undone
                // afterwards, giving plain JSON. string() reads the whole body and closes it.
                val json = UnicodeUtil.unescapeUnicode(AesCrypto.decrypt(response.body?.string(), activity))
                val gson = Gson()
                val type = UploadResponseTypeToken().type
                // Gson returns null for null or empty input, which leads to the "Parse Error"
                // branch below instead of an exception.
                val result = gson.fromJson<UploadHeadIconResponse>(json, type)
                if (result != null)
                    callback.onSuccess(result)
                else
                    callback.onError(Throwable("Parse Error"))
            } catch (e: Exception) {
                // Decryption and parsing failures both land here, so the caller sees exactly one
                // onError and never an onSuccess for a bad body.
                callback.onError(e)
                e.printStackTrace()
            }

        }
    }

    private class ModifyPasswordCallback(private val callback: ResultCallback<ModifyPasswordResponse>) : Callback<ModifyPasswordResponse> {

        override fun onFailure(call: Call<ModifyPasswordResponse>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<ModifyPasswordResponse>, response: Response<ModifyPasswordResponse>) {
            callback.onSuccess(response.body())
        }
    }

    private class ModifyPasswordViaEmailCallback(private val callback: ResultCallback<ModifyPasswordViaEmailResponse>) : Callback<ModifyPasswordViaEmailResponse> {

        override fun onFailure(call: Call<ModifyPasswordViaEmailResponse>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<ModifyPasswordViaEmailResponse>, response: Response<ModifyPasswordViaEmailResponse>) {
            callback.onSuccess(response.body())
        }
    }

    private class SendPinSmsCallback(private val callback: ResultCallback<SendPinSmsResponse>) : Callback<SendPinSmsResponse> {

        override fun onFailure(call: Call<SendPinSmsResponse>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<SendPinSmsResponse>, response: Response<SendPinSmsResponse>) {
            callback.onSuccess(response.body())
        }
    }

    private class CheckThirdBindCallback(private val callback: ResultCallback<CheckThirdBindResultEntity>) : Callback<CheckThirdBindResultEntity> {

        override fun onFailure(call: Call<CheckThirdBindResultEntity>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<CheckThirdBindResultEntity>, response: Response<CheckThirdBindResultEntity>) {
            callback.onSuccess(response.body())
        }
    }

    private class BindThirdAccountCallback(private val callback: ResultCallback<BindThirdAccountResultEntity>) : Callback<BindThirdAccountResultEntity> {

        override fun onFailure(call: Call<BindThirdAccountResultEntity>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<BindThirdAccountResultEntity>, response: Response<BindThirdAccountResultEntity>) {
            callback.onSuccess(response.body())
        }
    }

    private class LogoutCallback(private val callback: ResultCallback<EmptyResultEntity>) : Callback<EmptyResultEntity> {

        override fun onFailure(call: Call<EmptyResultEntity>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<EmptyResultEntity>, response: Response<EmptyResultEntity>) {
            callback.onSuccess(response.body())
        }
    }

    private class RetrievePasswordMobileCallback(private val callback: ResultCallback<RetrievePasswordMobileResponse>) : Callback<RetrievePasswordMobileResponse> {

        override fun onFailure(call: Call<RetrievePasswordMobileResponse>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<RetrievePasswordMobileResponse>, response: Response<RetrievePasswordMobileResponse>) {
            callback.onSuccess(response.body())
        }
    }

    private class RetrievePasswordEmailCallback(private val callback: ResultCallback<RetrievePasswordEmailResponse>) : Callback<RetrievePasswordEmailResponse> {

        override fun onFailure(call: Call<RetrievePasswordEmailResponse>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<RetrievePasswordEmailResponse>, response: Response<RetrievePasswordEmailResponse>) {
            callback.onSuccess(response.body())
        }
    }

    private class SignInCallback(private val callback: ResultCallback<SignInResultEntity>) : Callback<SignInResultEntity> {
        override fun onFailure(call: Call<SignInResultEntity>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<SignInResultEntity>, response: Response<SignInResultEntity>) {
            callback.onSuccess(response.body())
        }
    }

    private class SignInViaSocialNetworkCallback(private val callback: ResultCallback<SignInViaSocialNetworkResultEntity>) : Callback<SignInViaSocialNetworkResultEntity> {
        override fun onFailure(call: Call<SignInViaSocialNetworkResultEntity>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<SignInViaSocialNetworkResultEntity>, response: Response<SignInViaSocialNetworkResultEntity>) {
            callback.onSuccess(response.body())
        }
    }

    private class DeleteAccountCallback(private val callback: ResultCallback<SimpleResultEntity>) : Callback<SimpleResultEntity> {
        override fun onFailure(call: Call<SimpleResultEntity>, t: Throwable) {
            callback.onError(t)
        }

        override  fun onResponse(call: Call<SimpleResultEntity>, response: Response<SimpleResultEntity>) {
            callback.onSuccess(response.body())
        }
    }


    //region Default API call
    fun smsSignIn(activity: Activity, phoneNum: String, verifyCode: String, callback: ResultCallback<SessionResultEntity>) {
        // Inputs are checked in order and the method returns after the first failure, so an empty
        // phone number is reported even when the code is empty too; no request is built in that
        // case.
        if (TextUtils.isEmpty(phoneNum)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_email_or_phone)))
            return
        }
        if (TextUtils.isEmpty(verifyCode)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_value)))
            return
        }

        val entity = SmsSignInEntity()
        entity.phoneNumber = phoneNum
        entity.verifyCode = verifyCode
        // ClientInfo is built from the activity on every call, so each request describes the
        // device sending it at that moment.
        entity.phoneInfo = ClientInfo(activity)

        try {
            // The whole entity travels as one encrypted string; the JSON built by toJson is never
            // sent in clear.
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            // This is the only Retrofit call that passes no companyId.
            val call = this.userService.smsSignIn(appId = appId, param = requestJson)
            // When the service returns no call, nothing is sent and the callback is never invoked.
            // The same holds for every call?.enqueue below.
            call?.enqueue(SmsSignInCallback(callback))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun signUp(activity: Activity,
               username: String,
               password: String,
               pin: String,
               callback: ResultCallback<SignUpResultEntity>) {

        // Empty-field checks run before the strength check, so an empty password gets the
        // empty-password message and not the too-weak one.
        if (TextUtils.isEmpty(username)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_username)))
            return
        }
        if (TextUtils.isEmpty(password)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_password)))
            return
        }

        // The password length is checked before the username is classified, so a short password is
        // reported even when the username is also invalid.
        if (!Validator.isValidPasswordLength(password)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_password_too_weak)))
            return
        }

        val entity = RegisterBean()
        when {
            // The phone test comes first, so a username that passes both tests is registered as a
            // phone number. Only this branch needs a pin, which becomes verifyCode.
            Validator.isValidPhoneNumber(username) -> {
                entity.phoneNumber = username
                when {
                    TextUtils.isEmpty(pin) -> {
                        callback.onError(Throwable(activity.getString(R.string.please_input_authcode)))
                        return
                    }
                    else -> entity.verifyCode = pin
                }

                // Phone registrations send an empty type, while email registrations below send "1"
                // or "2".
                entity.type = ""
            }

            Validator.isEmail(username) -> {
                entity.email = username
                // An email containing the literal substring checked here gets type "1", any other
                // valid email gets "2"; no pin is sent for either.
                entity.type = if (username.contains("mail.example")) "1" else "2"
            }

            else -> {
                // Reached when the username is neither a valid phone number nor an email; the
                // message names phone numbers even though emails are also accepted.
                callback.onError(Throwable(activity.getString(R.string.prompt_invalid_phone_number)))
                return
            }
        }
        entity.password = password
        entity.phoneInfo = ClientInfo(activity)

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.signUp(appId = appId, param = requestJson, companyId = companyId)
            call?.enqueue(SignUpCallback(callback))
        } catch (e: Exception) {
            // A failure while serializing, encrypting or creating the call is passed to the caller
            // here, so the callback still fires once.
            callback.onError(e)
            e.printStackTrace()
        }
    }

    fun signIn(activity: Activity,
               username: String,
               password: String,
               callback: ResultCallback<SignInResultEntity>) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_email_or_phone)))
            return
        }
        if (TextUtils.isEmpty(password)) {

            callback.onError(Throwable(activity.getString(R.string.prompt_empty_password)))
            return
        }

        // Sign-in uses the same phone-first classification as signUp, but no pin or
        // password-length rule applies here.
        val entity = LoginRequest()
        when {
            Validator.isValidPhoneNumber(username) -> entity.phoneNumber = username
            Validator.isEmail(username) -> entity.email = username
            else -> {
                callback.onError(Throwable(activity.getString(R.string.prompt_invalid_phone_number)))
                return
            }
        }

        entity.password = password
        entity.phoneInfo = ClientInfo(activity)

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.signIn(appId = appId, param = requestJson, companyId = companyId)
            call?.enqueue(SignInCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }

    }

    fun signInViaSocialNetwork(activity: Activity,
                               from: SocialNetworkType,
                               uuid: String,
                               nickname: String,
                               avatar: String,
                               callback: ResultCallback<SignInViaSocialNetworkResultEntity>) {
        // The uid, nickname and avatar are all required and checked in that order; each empty
        // value ends the call with its own message.
        if (TextUtils.isEmpty(uuid)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_uid)))
            return
        }
        if (TextUtils.isEmpty(nickname)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_nickname)))
            return
        }
        if (TextUtils.isEmpty(avatar)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_avatar)))
            return
        }

        val entity = ThirdPartyAccountInfo()
        // The enum's rawValue, not its name, is what the server receives as "from".
        entity.from = from.rawValue
        entity.userId = uuid
        entity.nickname = nickname
        // The avatar argument is sent as headiconUrl without any format check.
        entity.headiconUrl = avatar

        entity.phoneInfo = ClientInfo(activity)

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.signInViaSocialNetwork(appId, param = requestJson, companyId = companyId)
            call?.enqueue(SignInViaSocialNetworkCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }

    }

    /**
     * Only the session is checked; the from value chooses which linked account the request names.
     */
    fun unbindThird(activity: Activity, session: String, phone: String, from: SocialNetworkType, callback: ResultCallback<DefaultResultEntity>) {
        if (TextUtils.isEmpty(session)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_session)))
            return
        }

        // The request carries the session, ClientInfo and the from raw value; the phone argument
        // is not put in it.
        val entity = PhoneBindRequest()
        entity.session = session
        entity.phoneInfo = ClientInfo(activity)
        entity.from = from.rawValue

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.unbindThird(appId, param = requestJson, companyId = companyId)
            call?.enqueue(UnbindThirdCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }
    }

    /**
     * Returns the server's verdict on the session through VerifySessionCallback; an empty session
     * fails locally without a request.
     */
    fun verifySession(activity: Activity, session: String, callback: ResultCallback<VerifySessionResponse>) {
        if (TextUtils.isEmpty(session)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_session)))
            return
        }

        val entity = PhoneSessionEntity()
        entity.session = session
        entity.phoneInfo = ClientInfo(activity)

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.verifySession(appId, param = requestJson, companyId = companyId)
            call?.enqueue(VerifySessionCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }

    }

    fun logout(activity: Activity, session: String, callback: ResultCallback<EmptyResultEntity>) {
        if (TextUtils.isEmpty(session)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_session)))
            return
        }

        // Logout sends only the session and device info; EmptyResultEntity is all the callback
        // receives back.
        val entity = LoginSessionEntity()
        entity.session = session
        entity.phoneInfo = ClientInfo(activity)

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.logout(appId, param = requestJson, companyId = companyId)
            call?.enqueue(LogoutCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }
    }

    fun getUserInfo(activity: Activity, session: String, callback: ResultCallback<UserInfoResultEntity>) {
        if (TextUtils.isEmpty(session)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_session)))
            return
        }

        // The session is the only user data sent; the reply is delivered as UserInfoResultEntity
        // through UserInfoCallback.
        val entity = AccountSessionEntity()
        entity.session = session
        entity.phoneInfo = ClientInfo(activity)

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.getUserInfo(appId, param = requestJson, companyId = companyId)
            call?.enqueue(UserInfoCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }
    }

    fun modifyNickname(activity: Activity, session: String, nickname: String, callback: ResultCallback<ModifyNicknameResponse>) {
        if (TextUtils.isEmpty(session)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_session)))
            return
        }
        if (TextUtils.isEmpty(nickname)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_nickname)))
            return
        }

        val entity = SessionNicknameEntity()
        entity.session = session
        // The nickname is sent as unicode escapes, and paramEncode below is set to "unicode"
        // alongside it; the stored argument itself is left unchanged.
        entity.nickname = UnicodeUtil.escapeUnicode(nickname)
        entity.paramEncode = "unicode"
        entity.phoneInfo = ClientInfo(activity)

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.modifyNickname(appId, param = requestJson, companyId = companyId)
            call?.enqueue(ModifyNicknameCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }

    }

    // Sends the head icon file and the encrypted user info as a multipart form
    fun uploadHeadIcon(activity: Activity, session: String, userInfo: UserInfo, file: File?, callback: ResultCallback<UploadHeadIconResponse>) {
        // The session and file checks run before any encryption, so a null file never reaches
        // MultipartBody.
        if (TextUtils.isEmpty(session)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_session)))
            return
        }
        if (file == null){
            callback.onError(Throwable("No Image"))
            return
        }

        // Session, user info and device info are encrypted together and sent as the "param" part,
        // mirroring the Retrofit calls.
        val entity = UploadHeadIconRequest()
        entity.session = session
        entity.userInfo = userInfo
        entity.phoneInfo = ClientInfo(activity)

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)

            val request = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("headiconURL", file.name, file.asRequestBody("image/*".toMediaType()))
                .addFormDataPart("param", requestJson)
                .addFormDataPart("appID", appId)
                .addFormDataPart("companyid", companyId)
                .build()
            // The endpoint is built by appending a fixed path to the same property-or-default root
            // that init uses.
            val httpRequest = Request.Builder().url(System.getProperty("app.accountBaseUrl", baseUrl) + "/api/appModefyUserInfoServlet")
                .post(request)
                .build()

            // A fresh OkHttpClient is created per upload, so none of the init settings
            // (five-second timeouts, ProceedInterceptor, converter) apply to this call.
            OkHttpClient().newCall(httpRequest).enqueue(UploadHeadIconCallback(callback, activity))

        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }
    }

    /**
     * The session and new password are required; the old password is optional and is checked
     * below.
     */
    fun modifyPassword(activity: Activity, session: String, oldPassword: String, newPassword: String, callback: ResultCallback<ModifyPasswordResponse>) {
        if (TextUtils.isEmpty(session)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_session)))
            return
        }

        if (TextUtils.isEmpty(newPassword)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_new_password)))
            return
        }

        val entity = ModifyPasswordRequest()
        entity.phoneInfo = ClientInfo(activity)
        // The old password is set only when not empty; otherwise the field keeps its default, and
        // if that is null toJson leaves it out.
        when {
            !TextUtils.isEmpty(oldPassword) -> entity.oldPassword = oldPassword
        }
        entity.newPassword = newPassword
        entity.session = session

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.modifyPassword(appId, param = requestJson, companyId = companyId)
            call?.enqueue(ModifyPasswordCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }
    }

    fun modifyPasswordViaEmailVerifyCode(activity: Activity, email: String, verifyCode: String, newPassword: String, callback: ResultCallback<ModifyPasswordViaEmailResponse>) {
        if (TextUtils.isEmpty(email)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_email_or_phone)))
            return
        }

        // The email must pass Validator.isEmail here, after the emptiness check, so an empty email
        // gets the empty message, not the invalid one.
        if (!Validator.isEmail(email)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_invalid_email)))
            return
        }

        // An empty verify code is reported with the invalid-code message rather than an
        // empty-value one.
        if (TextUtils.isEmpty(verifyCode)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_invalid_auth_code)))
            return
        }

        if (TextUtils.isEmpty(newPassword)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_new_password)))
            return
        }

        val entity = ModifyPasswordViaEmailRequest()
        entity.email = email
        entity.newPassword = newPassword
        entity.verifyCode = verifyCode
        entity.phoneInfo = ClientInfo(activity)

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.modifyPasswordViaEmailVerifyCode(appId, param = requestJson, companyId = companyId)
            call?.enqueue(ModifyPasswordViaEmailCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }
    }

    fun sendPinSms(activity: Activity, phone: String, email: String, way: PinWay, pinType: PinType, language: PasswordEmailLanguage, callback: ResultCallback<SendPinSmsResponse>) {
        // The call is refused only when both phone and email are empty; otherwise both are copied
        // as given, even if one is blank.
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_email_or_phone)))
            return
        }

        val entity = SendPinSmsRequest()
        entity.phoneInfo = ClientInfo(activity)
        // PinType and PinWay contribute their raw values and the language its rawValue, so the
        // server receives primitive codes, not enum names.
        entity.pinType = pinType.raw
        entity.email = email
        entity.way = way.raw
        entity.language = language.rawValue
        entity.phoneNumber = phone

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.sendPINSms(appId, param = requestJson, companyId = companyId)
            call?.enqueue(SendPinSmsCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }
    }

    fun checkThirdBind(activity: Activity, session: String, callback: ResultCallback<CheckThirdBindResultEntity>) {
        if (TextUtils.isEmpty(session)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_session)))
            return
        }

        // Only the session is supplied by the caller; the from field is fixed inside this method.
        val entity = PhoneSessionFromRequest()
        entity.phoneInfo = ClientInfo(activity)
        entity.session = session
        // Three enum raw values are joined with commas and no spaces; for raw values a, b and c
        // the field would be "a,b,c", so one request covers all three kinds.
        entity.from = "${SocialNetworkType.QQ.rawValue},${SocialNetworkType.Wechat.rawValue},${SocialNetworkType.Weibo.rawValue}"

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.checkThirdBind(appId, param = requestJson, companyId = companyId)
            call?.enqueue(CheckThirdBindCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }
    }

    fun bindThirdAccount(activity: Activity,
                         session: String,
                         phone: String,
                         verifyCode: String,
                         from: SocialNetworkType,
                         userID: String,
                         callback: ResultCallback<BindThirdAccountResultEntity>) {
        // Only the session is validated; phone, verifyCode and userID are passed on without
        // checks.
        if (TextUtils.isEmpty(session)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_session)))
            return
        }

        val entity = PhoneVerifyRequest()
        entity.phoneInfo = ClientInfo(activity)
        entity.session = session
        entity.from = from.rawValue
        // userID is the third-party account id paired with from; the verifyCode argument is not
        // put in the request.
        entity.userId = userID

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.bindThirdAccount(appId = appId, param = requestJson, companyId = companyId)
            call?.enqueue(BindThirdAccountCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }
    }

    fun retrievePasswordViaMobilePhone(activity: Activity,
                                       phone: String,
                                       newPassword: String,
                                       pin: String,
                                       callback: ResultCallback<RetrievePasswordMobileResponse>) {

        // Phone, new password and pin are each required and checked in that order; the phone's
        // format is not checked here, unlike in signIn.
        if (TextUtils.isEmpty(phone)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_email_or_phone)))
            return
        }

        if (TextUtils.isEmpty(newPassword)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_new_password)))
            return
        }
        if (TextUtils.isEmpty(pin)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_value)))
            return
        }

        // The pin is sent as verifyCode together with the new password and the phone number.
        val request = RetrievePasswordMobileRequest()
        request.newPassword = newPassword
        request.verifyCode = pin
        request.phoneNumber = phone
        request.phoneInfo = ClientInfo(activity)

        try {
            val requestJson = AesCrypto.encrypt(toJson(request), activity)
            val call = this.userService.retrievePasswordViaMobilePhone(appId = appId, param = requestJson, companyId = companyId)
            call?.enqueue(RetrievePasswordMobileCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }
    }

    fun retrievePasswordViaEmail(activity: Activity, language: PasswordEmailLanguage, email: String, callback: ResultCallback<RetrievePasswordEmailResponse>) {
        // Only emptiness is checked here, not Validator.isEmail; the language value chooses the
        // language of the recovery email.
        if (TextUtils.isEmpty(email)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_email_or_phone)))
            return
        }

        val entity = RetrievePasswordEmailRequest()
        entity.email = email
        entity.language = language.rawValue
        entity.phoneInfo = ClientInfo(activity)

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.retrievePasswordViaEmail(appId, param = requestJson, companyId = companyId)
            call?.enqueue(RetrievePasswordEmailCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }
    }

    /**
     * Deletion needs only a non-empty session; the result arrives through DeleteAccountCallback as
     * a SimpleResultEntity.
     */
    fun deleteAccount(activity: Activity, session: String, callback: ResultCallback<SimpleResultEntity>) {
        if (TextUtils.isEmpty(session)) {
            callback.onError(Throwable(activity.getString(R.string.prompt_empty_session)))
            return
        }

        // Only the session and device info are sent; no password or other confirmation travels
        // with the request.
        val entity = DeleteAccountEntity()
        entity.session = session
        entity.phoneInfo = ClientInfo(activity)

        try {
            val requestJson = AesCrypto.encrypt(toJson(entity), activity)
            val call = this.userService.deleteAccount(appId, param = requestJson, companyId = companyId)
            call?.enqueue(DeleteAccountCallback(callback))
        } catch (e: Exception) {
            callback.onError(e)
            e.printStackTrace()
        }
    }

    //endregion
}
