/*
 * Shown by CrashReportService after it has mailed the crash log: tells the user the app stopped
 * and restarts it at StartActivity in a fresh task.
 */
package lorlatro.com.roastproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import lorlatro.com.roastproject.R;

public class CrashReportActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_report);
        findViewById(R.id.btnRestart).setOnClickListener(this);
    }

    private void restart() {
        Intent intent = new Intent(this, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRestart:
                restart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        restart();
    }
}
