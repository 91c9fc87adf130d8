/*
 * Builds an explicit intent for EPaperActivity that carries the paper type and, when one is given,
 * a date, then starts it from the held context.
 */
package r4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvovex.dezhouyun.epaper.EPaperActivity;

/**
 * Opens the e-paper.
 */
public class PagerLauncher {
    private final Context context;

    public PagerLauncher(Context context) {
        this.context = context;
    }

    /** Opens the e-paper of paperType, at date (null for the latest issue). */
    public void launch(String paperType, String date) {
        Intent intent = new Intent(context, EPaperActivity.class);
        intent.putExtra("paperType", paperType);
        // When date is null the extra is left out entirely, so the started screen finds no "date"
        // key at all.
        if (date != null) {
            intent.putExtra("date", date);
        }
        // A context that is not an activity has no task to start into, and Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
