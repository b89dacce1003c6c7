// Stand-in for the WeChat SDK's login messages (sign-in service, served by no registry).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class SendAuth {
    public static class Req {
        public String scope;
        public String state;
    }

    public static class Resp {
        public int errCode;
        public String code;
        public String state;

        public Resp(Bundle bundle) {
            errCode = bundle.getInt("errCode");
            code = bundle.getString("code");
            state = bundle.getString("state");
        }

        public void toBundle(Bundle bundle) {
            bundle.putInt("errCode", errCode);
            bundle.putString("code", code);
            bundle.putString("state", state);
        }
    }
}
