// Stand-in for JShare (cn.jiguang.share.android.model.AccessTokenInfo): an authorisation answer.
package cn.jiguang.share.android.model;

public class AccessTokenInfo extends BaseResponseInfo {

    private final String openid;
    private final long expiresIn;

    public AccessTokenInfo(String openid, long expiresIn, String originData) {
        super(originData);
        this.openid = openid;
        this.expiresIn = expiresIn;
    }

    public String getOpenid() {
        return openid;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
