/*
 * Reads the update reply into two optional fields and stores nothing. Each section is filled
 * through archives.fill, which requires versionCode, size and url, treats the other keys as
 * optional, and resolves a relative url. Callers test clintArch and ringArch for null to learn
 * whether an update exists.
 */
package com.drararia.eton.fun.network.rsp;

import com.drararia.eton.fun.config.BasicConfig;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UpdateAppRspParser<br>
 * @Description: 检查更新接口 解析类<br>
 * The reply carries "clientArchives" and "ringArchives" objects, each with versionCode,
 * versionName, size (bytes), renewal, revised and url. A url that starts with "/" is taken
 * relative to BasicConfig.HOST_URL.
 */
public class UpdateAppRspParser extends BaseRspParser {
    /** 客户端更新信息，无更新时为null */
    public clientArchives clintArch;
    /** 手环更新信息，无更新时为null */
    public ringArchives ringArch;

    @Override
    public boolean saveToDb(Object obj) {
        // Nothing is persisted for this reply.
        return false;
    }

    @Override
    public BaseRspParser doParse(JSONObject obj) throws Exception {
        // isNull is true both for an absent key and for a JSON null, so either one leaves the
        // field untouched; on a reused parser that keeps the earlier value.
        if (!obj.isNull("clientArchives")) {
            clintArch = new clientArchives();
            clintArch.fill(obj.getJSONObject("clientArchives"));
        }
        if (!obj.isNull("ringArchives")) {
            ringArch = new ringArchives();
            ringArch.fill(obj.getJSONObject("ringArchives"));
        }
        return this;
    }

    public static class archives implements Serializable {
        public int size;
        private int versionCode;
        private String versionName;
        private String renewal;
        private String revised;
        private String url;

        /**
         * getInt and getString throw JSONException when versionCode, size or url is missing, which
         * fails the whole parse. optString gives an empty string for a missing versionName,
         * renewal or revised.
         */
        void fill(JSONObject obj) throws JSONException {
            versionCode = obj.getInt("versionCode");
            versionName = obj.optString("versionName");
            size = obj.getInt("size");
            renewal = obj.optString("renewal");
            revised = obj.optString("revised");
            url = obj.getString("url");
            // Example: "/pkg/app.apk" becomes BasicConfig.HOST_URL followed by "/pkg/app.apk",
            // while an absolute address is kept as it is.
            if (url.startsWith("/")) {
                url = BasicConfig.HOST_URL + url;
            }
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getSize() {
            return size;
        }

        public String getRenewal() {
            return renewal;
        }

        public String getRevised() {
            return revised;
        }

        public String getUrl() {
            return url;
        }
    }

    /** 客户端安装包 */
    public static class clientArchives extends archives {
    }

    /** 手环固件 */
    public static class ringArchives extends archives {
    }
}
