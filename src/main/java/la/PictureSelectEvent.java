/*
 * Only a holder: Result carries the picker's returned Intent in a public field.
 */
package la;

import android.content.Intent;

/**
 * The picture picker's result handed to a web page screen.
 */
public class PictureSelectEvent {
    public static class Result {
        public Intent data;

        public Result(Intent data) {
            this.data = data;
        }
    }
}
