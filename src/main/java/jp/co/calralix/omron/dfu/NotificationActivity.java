/*
 * Target of the DFU notification set by DfuService: if nothing else is open in its task it starts
 * SettingActivity with the same extras, then always closes itself.
 */
package jp.co.calralix.omron.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jp.co.calralix.omron.SettingActivity;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isTaskRoot()) {
            final Intent parentIntent = new Intent(this, SettingActivity.class);
            parentIntent.putExtras(getIntent().getExtras());
            startActivity(parentIntent);
        }
        finish();
    }
}
