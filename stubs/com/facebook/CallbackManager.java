// Stand-in for the Facebook SDK (com.facebook): routes activity results to login
// callbacks. The stand-in login answers by itself (see LoginManager), so no result is handled here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
