/*
 * Wraps a Retrofit service in RxJava Observables for account, search, version, payment and VIP
 * calls. Each public method passes its service call to transformResult. That step unwraps the
 * HttpResult envelope and turns every failure into ApiException. It also runs the request on the
 * IO scheduler and delivers results on the Android main thread. One shared OkHttp client logs all
 * traffic and adds the stored token header to each request.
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
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiRepository {
    /**
     * 用户token
     */
    private var token: String = ""

    /**
     * okhttp + retrofit
     */
    private val apiService =
        Retrofit.Builder()
            .baseUrl(System.getProperty("smartmarketing.api", "http://203.0.113.1:5000/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(HttpLoggingInterceptor(HttpLogger).apply {
                        // BODY logs request and response lines, headers and bodies, each handed to
                        // HttpLogger.
                        level = HttpLoggingInterceptor.Level.BODY
                    })
                    //连接 超时时间
                    .connectTimeout(5, TimeUnit.MINUTES)
                    //读操作 超时时间
                    .readTimeout(5, TimeUnit.MINUTES)
                    //写操作 超时时间
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .addInterceptor(TokenInterceptor)
                    .build()
            )
            .build()
            .create(ApiService::class.java)

    /**
     * Application interceptors run in the order they are added, and this one is added after the
     * logging interceptor, so the logged request does not yet show the token header.
     */
    private object TokenInterceptor : Interceptor {
        // Sends a copy of each request with a "token" header set to the current token value;
        // addHeader appends, so an existing header of that name is kept alongside.
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                chain.request().newBuilder()
                    .addHeader("token", token)
                    .build()
            )
        }
    }

    private object HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            ApiRepository.logError(message)
        }
    }

    /**
     * Used by transformResult's map. A code of -1 is thrown as ApiException, which ErrorHandler
     * then passes on with its fields unchanged.
     */
    private object ResultUnwrapper : Function<HttpResult<*>, Any?> {
        override fun apply(it: HttpResult<*>): Any? {
            ApiRepository.logError(it.toJson())
            // Null data becomes Unit because RxJava 2 map may not emit null; for example, a reply
            // with code 0 and no data emits Unit.
            return if (it.code == -1)
                throw ApiException(it.code, it.msg)
            else
                it.data ?: Unit
        }
    }

    /**
     * Maps HttpException to its status code and message, keeps ApiException fields, and turns
     * anything else, such as a timeout, into code -1 with a generic network-error text.
     */
    private object ErrorHandler : Function<Throwable, ObservableSource<Any?>> {
        override fun apply(it: Throwable): ObservableSource<Any?> {
            it.printStackTrace()

            val (code, msg) = when (it) {
                is HttpException -> it.code() to it.message()
                is ApiException -> it.code to it.msg
                else -> -1 to "网络错误"
            }

            // The replacement stream emits only the error, so subscribers see an ApiException
            // rather than the original Throwable.
            return Observable.create {
                it.onError(ApiException(code, msg))
            }
        }
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            ApiRepository.logError(it)
        }
    }

    /**
     * The map comes before onErrorResumeNext, so both network failures and -1 results get
     * normalised. The doOnError comes after observeOn, so logging runs on the main thread.
     */
    private fun <T> transformResult(o: Observable<HttpResult<T>>) =
        o
            .map(ResultUnwrapper)
            .onErrorResumeNext(ErrorHandler)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(ErrorLogger) as Observable<T>

    fun login(userName: String, userPsw: String): Observable<UserInfo> {
        // The password goes through md5() before reaching the service, as in register.
        return transformResult(apiService.login(userName, userPsw.md5()))
    }

    fun register(userName: String, userPsw: String): Observable<Any> {
        return transformResult(apiService.register(userName, userPsw.md5()))
    }

    fun searchPeople(
        trade: String,
        nickName: String,
        address: String,
        sex: Int,
        token: String
    ): Observable<MutableList<People>> {
        // This token is the caller's argument, sent as a call parameter separately from the header
        // TokenInterceptor adds.
        return transformResult(
            apiService.getPeoples(
                trade,
                nickName,
                address,
                sex,
                token
            )
        )
    }

    fun checkVersion(versionCode: Int): Observable<Version> {
        return transformResult(apiService.checkVersion(versionCode))
    }

    fun checkLogin(
        token: String
    ): Observable<Any> {
        return transformResult(apiService.checkLogin(token))
    }

    fun generatePayInfo(
        token: String, subject: String, price: Float, type: Int
    ): Observable<String> {
        return transformResult(apiService.generatePayInfo(token, subject, price, type))
    }

    fun getVipMoney(): Observable<VipMoney> {
        return transformResult(apiService.getVipMoney())
    }

    fun getVipStatus(token: String): Observable<VipStatus> {
        return transformResult(apiService.getUserVipStatus(token))
    }

    fun getUseLimit(token: String): Observable<UseLimit> {
        return transformResult(apiService.getUseLimit(token))
    }
}
