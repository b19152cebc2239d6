/*
 * Launch screen that fetches the remote AppMessage configuration into AppConfig and then opens
 * HomeActivity. HomeActivity is opened on success and on error alike, so after a failed fetch the
 * app continues with whatever AppConfig.appMessage already held. A launch that only brings an
 * existing task to the front closes this screen at once.
 */
package com.jalnorex.unblock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.jalnorex.unblock.utils.AdLoader;
import com.jalnorex.unblock.utils.VpnController;
import com.jalnorex.unblock.entity.AppMessage;
import com.jalnorex.unblock.jalnorex2019.R;
import com.jalnorex.unblock.sscore.AppConfig;

public class StartActivity extends BaseActivity {

    private void loadAppMessage(){
        BmobQuery<AppMessage> query = new BmobQuery<>();
        // Resolves the four referenced objects in the same fetch, so fields read later, such as
        // through getWebSpreadID in HomeActivity, arrive filled in.
        query.include("shareID,admobAccountID,webSpreadID,noticeInfoID");
        query.getObject(getResources().getString(R.string.bmob_id), new QueryListener<AppMessage>() {
            @Override
            public void done(AppMessage appMessage, BmobException e) {
                if (e == null) {
                    Log.i("Bmob", "成功");
                    AppConfig.appMessage = appMessage;
                } else {
                    Log.i("Bmob", "异常" + e);
                }
                openActivity(null, HomeActivity.class,true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // When an existing task is brought to the front, the screen closes instead of reloading
        // the config.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // If the ad load or the query throws synchronously, the catch opens HomeActivity directly.
        VpnController.reset();
        try {
            AdLoader.loadAd(null);
            loadAppMessage();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Bmob", "异常" + e);
            openActivity(null, HomeActivity.class,true);
        }
    }
}
