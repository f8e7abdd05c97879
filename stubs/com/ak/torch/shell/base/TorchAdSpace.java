// Stand-in for the Torch ad SDK's ad space (an ad network): the id of the space the core is asked to fill.
package com.ak.torch.shell.base;

import org.json.JSONException;
import org.json.JSONObject;

public class TorchAdSpace {
    private final String adSpaceId;

    public TorchAdSpace(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public JSONObject getAdSpaceJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("adSpaceId", adSpaceId);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
