/*
 * A CountDownTimer that does nothing on ticks and, when its time runs out, opens HomeActivity from
 * the application context unless the static enabled flag is set. Instances come only from
 * startReturnMonitor, and the caller must still call start() on them.
 */
package fence;

import android.content.Intent;
import android.os.CountDownTimer;

import com.galvovex.dezhouyun.ReaderApplication;
import com.galvovex.dezhouyun.home.ui.HomeActivity;

/**
 * The return-home monitor (FenceSetting.isOpeanMonitorReturnHome): counts down
 * FenceSetting.MonitorReturnHomePageTime and then brings the user back to the home screen.
 * A screen that opens a player starts a new count from zero.
 */
public class HomeFenceMonitor extends CountDownTimer {
    /** While set, a count that ends does not return home; cleared by the callers before each start. */
    public static boolean enabled;

    private HomeFenceMonitor(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public static HomeFenceMonitor startReturnMonitor(long millisInFuture, long countDownInterval) {
        return new HomeFenceMonitor(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (enabled) {
            return;
        }
        Intent intent = new Intent(ReaderApplication.getInstace(), HomeActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP removes
        // the screens above an existing HomeActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ReaderApplication.getInstace().startActivity(intent);
    }
}
