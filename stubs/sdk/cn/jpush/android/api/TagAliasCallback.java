// Stand-in for the JPush Android SDK (cn.jpush.android.api.TagAliasCallback): the answer to setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** code 0 = set; the SDK also answers 6002 on a timeout. */
	void gotResult(int code, String alias, Set<String> tags);
}
