/*
 * Retrofit interface for the backend. Each call returns an RxJava Observable of an HttpResult
 * envelope around the payload type. Paths are relative to the Retrofit instance's base URL. Most
 * calls are form-encoded POSTs. Five of the nine calls send a token field.
 */
package unnamed

import com.lanmerix.smartmarketing.bean.HttpResult
import com.lanmerix.smartmarketing.bean.People
import com.lanmerix.smartmarketing.bean.UseLimit
import com.lanmerix.smartmarketing.bean.UserInfo
import com.lanmerix.smartmarketing.bean.Version
import com.lanmerix.smartmarketing.bean.VipMoney
import com.lanmerix.smartmarketing.bean.VipStatus
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    /**
     * The four filter values and the token are sent as form fields; the payload is a mutable list
     * of People.
     */
    @POST("api/getpeoples")
    @FormUrlEncoded
    fun getPeoples(@Field("trade")trade:String,
                   @Field("nickname")nickname:String,
                   @Field("address")address:String,
                   @Field("sex")sex:Int,
                   @Field("token")token:String):Observable<HttpResult<MutableList<People>>>

    @POST("api/generatePayInfoSDK")
    @FormUrlEncoded
    fun generatePayInfo(@Field("token")token:String,
                        @Field("subject")subject:String,
                        @Field("price")price:Float,
                        @Field("type")type:Int):Observable<HttpResult<String>>

    @POST("api/login")
    @FormUrlEncoded
    fun login(@Field("username")username:String,
              @Field("userpsw")userpsw:String):Observable<HttpResult<UserInfo>>

    @POST("api/checkLogin")
    @FormUrlEncoded
    fun checkLogin(@Field("token")token: String): Observable<HttpResult<Any>>

    /**
     * The version is sent as an Int form field, and any newer release comes back as a Version
     * payload.
     */
    @POST("api/checkversion")
    @FormUrlEncoded
    fun checkVersion(@Field("version")version:Int):Observable<HttpResult<Version>>

    @GET("api/getvipmoney")
    fun getVipMoney():Observable<HttpResult<VipMoney>>

    /**
     * Like checkLogin, this types its payload as Any, so callers can rely only on the HttpResult
     * envelope.
     */
    @POST("api/register")
    @FormUrlEncoded
    fun register(@Field("username")username:String,
                 @Field("userpsw")userpsw:String):Observable<HttpResult<Any>>

    @POST("api/getuservipstatus")
    @FormUrlEncoded
    fun getUserVipStatus(@Field("token")token:String):Observable<HttpResult<VipStatus>>

    /**
     * Like the other token calls, this posts only the token and gets back a UseLimit payload.
     */
    @POST("api/getuselimit")
    @FormUrlEncoded
    fun getUseLimit(@Field("token")token:String):Observable<HttpResult<UseLimit>>
}
