/*
 * Reads update metadata (id, download url, file md5, app version, content text) and an update flag
 * from the data block.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class UpgradeResponse extends BaseResponse {

    private String updateId;
    private String updateContent;

    private String appVersion;

    private String downUrl;

    private String fileMd5;

    // 是否需要更新 0不更新 1更新
    private int isNeedUpdate;

    public UpgradeResponse(String response) {
        super(response);
    }

    /**
     * All strings default to empty when absent, and file_md5 is returned as sent, with no hashing
     * here.
     */
    @Override
    protected void parseData(JSONObject data) {
        updateId = data.optString("update_id");
        downUrl = data.optString("down_url");
        fileMd5 = data.optString("file_md5");
        appVersion = data.optString("app_version");
        // Defaults to 0 when absent. isNeedUpdate() treats only 1 as true, so a value of 2 reads
        // as false.
        isNeedUpdate = data.optInt("is_need_update", 0);
        updateContent = data.optString("update_content");
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUpdateId() {
        return updateId;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate == 1;
    }

    public String getUpdateContent() {
        return updateContent;
    }
}
