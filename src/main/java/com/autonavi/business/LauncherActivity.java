/*
 * Entry activity: on creation it gives FileUtil the application context, which its path helpers
 * need, and then starts KeepAliveService.
 */
package com.autonavi.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.autonavi.business.map.KeepAliveService;
import com.autonavi.foundation.utils.FileUtil;

public class LauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtil.init(this);
        startService(new Intent(this, KeepAliveService.class));
    }
}
