package com.mitano.userplatform.net

import okhttp3.RequestBody

import app.auth.model.BindThirdAccountResultEntity
import app.auth.model.CheckThirdBindResultEntity
import app.auth.model.DefaultResultEntity
import app.auth.model.EmptyResultEntity
import app.auth.model.ModifyNicknameResponse
import app.auth.model.ModifyPasswordResponse
import app.auth.model.ModifyPasswordViaEmailResponse
import app.auth.model.RetrievePasswordEmailResponse
import app.auth.model.RetrievePasswordMobileResponse
import app.auth.model.SendPinSmsResponse
import app.auth.model.SessionResultEntity
import app.auth.model.SignInResultEntity
import app.auth.model.SignInViaSocialNetworkResultEntity
import app.auth.model.SignUpResultEntity
import app.auth.model.SimpleResultEntity
import app.auth.model.UploadHeadIconResponse
import app.auth.model.UserInfoResultEntity
import app.auth.model.VerifySessionResponse

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Every endpoint is a POST under /chinaapi, but its arguments travel as query parameters, not in a
 * request body. Each call takes appID and param. Every call except smsSignIn also takes companyid.
 * In modifyUserInfo, companyid stays a query parameter while appID, param and headiconURL are sent
 * as multipart parts, so param and headiconURL must be built as RequestBody. The returned Call is
 * nullable, so callers must handle a null Call as well as a null response body. The paths mix
 * servlet names with slash-separated ones such as app/user/del and
 * app/userbind/check. Keep each path exactly as written, because Retrofit sends it unchanged.
 */
interface UserServices {
    /**
     * 签入
     */
    @POST("/chinaapi/appUserLogonServlet")
    fun signIn(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<SignInResultEntity>?

    /**
     * 注册
     */
    @POST("/chinaapi/appUserRegisterServlet")
    fun signUp(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<SignUpResultEntity>?
	
		
    /**
     * 短信登录
     */
    @POST("/chinaapi/appUserSmsLoginServlet")
    fun smsSignIn(@Query("appID") appId: String?, @Query("param") param: String?): Call<SessionResultEntity>?

    /**
     * 第三方登录
     */
    @POST("/chinaapi/appThe3UserLogonServlet")
    fun signInViaSocialNetwork(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<SignInViaSocialNetworkResultEntity>?
	
    /**
     * 吊销 SESSION（登出）
     */
    @POST("/chinaapi/appUserLogoutServlet")
    fun logout(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<EmptyResultEntity>?

    /**
     * 删除用户
     */
    @POST("/chinaapi/app/user/del")
    fun deleteAccount(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<SimpleResultEntity>?

    /**
     * 获取用户信息
     */
    @POST("/chinaapi/appGetUserInfoServlet")
    fun getUserInfo(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<UserInfoResultEntity>?

    /**
     * 修改昵称
     */
    @POST("/chinaapi/appModefyUserNameServlet")
    fun modifyNickname(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<ModifyNicknameResponse>?

    /**
     * 修改密码
     */
    @POST("/chinaapi/appModefyPasswordServlet")
    fun modifyPassword(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<ModifyPasswordResponse>?

    /**
     * 修改个人信息
     */
    @Multipart
    @POST("/chinaapi/appModefyUserInfoServlet")
    fun modifyUserInfo(@Part("appID") appId: String?, @Part("param") encryptString: RequestBody?, @Part("headiconURL") body: RequestBody?, @Query("companyid") companyid: String?): Call<UploadHeadIconResponse?>?

    /**
     * 发送验证码
     */
    @POST("/chinaapi/appSendCheckCodeServlet")
    fun sendPINSms(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<SendPinSmsResponse>?

    /**
     * 验证 SESSION
     */
    @POST("/chinaapi/appValidateSidServlet")
    fun verifySession(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<VerifySessionResponse>?

    /**
     * 找回密码（手机）
     */
    @POST("/chinaapi/appFindPasswordServlet")
    fun retrievePasswordViaMobilePhone(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<RetrievePasswordMobileResponse>?

    /**
     * 找回密码（邮箱）
     */
    @POST("/chinaapi/appResetEmailPasswordServlet")
    fun retrievePasswordViaEmail(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<RetrievePasswordEmailResponse>?
	
	/**
     * 邮箱验证码修改密码
     */
    @POST("/chinaapi/appModifyEmailPasswordServlet")
    fun modifyPasswordViaEmailVerifyCode(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<ModifyPasswordViaEmailResponse>?

    /**
     * 绑定第三方账号
     */
    @POST("/chinaapi/app/userbind")
    fun bindThirdAccount(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<BindThirdAccountResultEntity>?

    /**
     * 校验第三方账号绑定
     */
    @POST("/chinaapi/app/userbind/check")
    fun checkThirdBind(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<CheckThirdBindResultEntity>?

    /**
     * 解绑第三方账号
     */
    @POST("/chinaapi/app/userbind/del")
    fun unbindThird(@Query("appID") appId: String?, @Query("param") param: String?, @Query("companyid") companyId: String?): Call<DefaultResultEntity>?
	

}
