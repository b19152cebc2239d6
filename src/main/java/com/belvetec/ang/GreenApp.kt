/*
 * Sets up the app when its process starts. It first compares the version marker stored in default
 * preferences with a hard-coded one and records the result in firstRun. It then initialises MMKV,
 * installs one shared OkHttp client for OkHttpUtils, and calls UMConfigure.init. A companion
 * helper maps a name prefix to a flag icon resource.
 */
package com.belvetec.ang

import androidx.multidex.MultiDexApplication
import androidx.preference.PreferenceManager
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import com.zhy.http.okhttp.OkHttpUtils
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class GreenApp :MultiDexApplication(){
    companion object {
        const val PREF_LAST_VERSION = "pref_last_version"
        /**
         * Prefixes are checked in a fixed order and the first match wins. Any name with no match,
         * including an empty one, falls back to the "United States" icon, so "Brazil 01" gives
         * R.mipmap.us.
         */
        fun getIcon(name:String): Int {
            if (name.startsWith("Japan")) {
                return R.mipmap.jp
            }
            else if (name.startsWith("Singapore")) {
                return R.mipmap.sg
            }
            else if (name.startsWith("United States")) {
                return R.mipmap.us
            }
            else if (name.startsWith("Korea")) {
                return R.mipmap.kr
            }
            else if (name.startsWith("United Kingdom")) {
                return R.mipmap.uk
            }
            else if (name.startsWith("France")) {
                return R.mipmap.fr
            }
            else if (name.startsWith("Australia")) {
                return R.mipmap.au
            }
            else if (name.startsWith("Germany")) {
                return R.mipmap.gm
            }
            else if (name.startsWith("Canada")) {
                return R.mipmap.ca
            }
            else if (name.startsWith("Hong Kong")) {
                return R.mipmap.hk
            }
            return R.mipmap.us
        }
    }
    /**
     * Set only in onCreate but readable from anywhere; it is true when the stored marker differed
     * from currentVersionCode at this launch.
     */
    var firstRun=false
        private set
    override fun onCreate() {
        super.onCreate()

        //判断是否第一次运行
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing key reads as 0, so a fresh install counts as a first run.
        val lastVersionCode = pref.getInt(PREF_LAST_VERSION, 0)
        val currentVersionCode = 1010
        // An upgrade also counts: stored 1000 against 1010 gives true, and once 1010 is written
        // the next launch gives false.
        firstRun = lastVersionCode != currentVersionCode
        if (firstRun) {
            // apply() writes in the background, and firstRun already holds this launch's result.
            pref.edit().putInt(PREF_LAST_VERSION, currentVersionCode).apply()
        }

        MMKV.initialize(this)
        //okhttp利用
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.connectTimeout(20, TimeUnit.SECONDS)
        clientBuilder.readTimeout(20, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(20, TimeUnit.SECONDS)
        // NO_PROXY makes connections go direct and ignore any system proxy.
        clientBuilder.proxy(Proxy.NO_PROXY)
        val okHttpClient = clientBuilder.build()
        // Requests sent through OkHttpUtils use this client and its 20-second timeouts.
        OkHttpUtils.initClient(okHttpClient)
        /**
         * 初始化common库
         * 参数1:上下文，不能为空
         * 参数2:【友盟+】 AppKey
         * 参数3:【友盟+】 Channel
         * 参数4:设备类型，UMConfigure.DEVICE_TYPE_PHONE为手机、UMConfigure.DEVICE_TYPE_BOX为盒子，默认为手机
         * 参数5:Push推送业务的secret
         */
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            "Google play",
            1, ""
        )

    }

}
