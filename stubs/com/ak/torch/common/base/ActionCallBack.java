// Stand-in for the Torch ad SDK's click action callback (an ad network): what a click on an ad leads to.
package com.ak.torch.common.base;

import org.json.JSONObject;

public interface ActionCallBack {
    void onAction(int actType, JSONObject actInfo, Action action);

    interface Action {
        boolean doAction();
    }
}
