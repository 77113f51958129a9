// Stand-in for the Tencent app-store self-update SDK (com.tencent.tmassistantsdk.selfUpdateSDK.TMSelfUpdateSDK).
// There is no app store here, so resuming checks for nothing.
package com.tencent.tmassistantsdk.selfUpdateSDK;

import android.content.Context;

public class TMSelfUpdateSDK {

	public void onResume(Context context) {
	}
}
