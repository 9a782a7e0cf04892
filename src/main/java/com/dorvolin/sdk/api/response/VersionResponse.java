/*
 * Reads a protocol version number, a popup flag and update text from the data block.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class VersionResponse extends BaseResponse {

    /**
     * 协议版本号
     */
    private int protocolVersion;

    /**
     * 为1时表示更新后需要弹窗
     */
    private int updatePopup;

    /**
     * 更新信息
     */
    private String updateContent;

    public VersionResponse(String response) {
        super(response);
    }

    /**
     * A missing protocol_version or update_popup reads as 0, and isUpdatePopup() is true only for
     * exactly 1.
     */
    @Override
    protected void parseData(JSONObject data) {
        protocolVersion = data.optInt("protocol_version");
        updatePopup = data.optInt("update_popup");
        updateContent = data.optString("update_content");
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public boolean isUpdatePopup() {
        return this.updatePopup == 1;
    }

    public String getUpdateContent() {
        return updateContent;
    }
}
