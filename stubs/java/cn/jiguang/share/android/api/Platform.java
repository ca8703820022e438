// Stand-in for JShare (cn.jiguang.share.android.api.Platform): a sign-in/share platform, named as QQ.Name etc.
// The action codes are the ones the listeners receive (the app compares them as literals 1, 7 and 8).
package cn.jiguang.share.android.api;

public class Platform {

    public static final int SHARE_WEBPAGE = 3;

    public static final int ACTION_REMOVE_AUTHORIZING = 7;
    public static final int ACTION_USER_INFO = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Platform{" + name + "}";
    }
}
