// Stand-in for the Getui one-key login SDK (a carrier sign-in service): a pre-login for the device's number and its carrier's agreement.
package com.g.gysdk;

public class GyPreloginResult {

    private static final String UNICOM = "130,131,132,145,155,156,166,175,176,185,186,196";
    private static final String TELECOM = "133,149,153,173,177,180,181,189,190,191,193,199";

    final String phone;
    private final long mExpireAt;
    private final int mCarrier;

    GyPreloginResult(String phone, long expireAt) {
        this.phone = phone;
        mExpireAt = expireAt;
        String prefix = phone == null || phone.length() < 3 ? "" : phone.substring(0, 3);
        // Guesses the carrier from the number's first three digits, and an unlisted prefix gives 0
        // (China Mobile), while the SDK learns the carrier from the network.
        mCarrier = UNICOM.contains(prefix) && !prefix.isEmpty() ? 1 : TELECOM.contains(prefix) && !prefix.isEmpty() ? 2 : 0;
    }

    public boolean isValid() {
        return phone != null && System.currentTimeMillis() < mExpireAt;
    }

    public String getPrivacyName() {
        return new String[]{"中国移动认证服务条款", "中国联通认证服务协议", "天翼账号服务与隐私协议"}[mCarrier];
    }

    public String getPrivacyUrl() {
        return new String[]{"https://wap.cmpassport.com/resources/html/contract.html",
                "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true",
                "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"}[mCarrier];
    }

    String getOperatorName() {
        return new String[]{"中国移动", "中国联通", "中国电信"}[mCarrier];
    }

    String getMaskedNumber() {
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
