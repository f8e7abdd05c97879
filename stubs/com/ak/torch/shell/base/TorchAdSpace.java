// Stand-in for the Torch ad SDK's ad space (an ad network): the id of the space the core is asked to fill.
package com.ak.torch.shell.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TorchAdSpace {
    private final String adSpaceId;
    private int adNum;
    private final JSONArray adSizes = new JSONArray();

    public TorchAdSpace(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public JSONObject getAdSpaceJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("adSpaceId", adSpaceId);
            json.put("adNum", adNum);
            json.put("adSizes", adSizes);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    public void addAdSize(int width, int height) {
        try {
            adSizes.put(new JSONObject().put("width", width).put("height", height));
        } catch (JSONException ignored) {
        }
    }
}
