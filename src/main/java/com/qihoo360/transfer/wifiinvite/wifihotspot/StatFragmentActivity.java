/*
 * Abstract base activity that reads launch extras, tracks whether it is in the foreground, and
 * decides what the back key does. The extras give a tag, a url passed through UrlParser, and a
 * zero-based banner index that is stored one-based. Subclasses can set exitOnBack to false so that
 * back does nothing.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

abstract public class StatFragmentActivity extends ShareFirendSelfAppFragmentActivity {

    private String url;
    private String tagExtra;
    public String title = "";
    protected boolean exitOnBack = true;
    
    private int bannerPosition = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras, url and tagExtra stay null and bannerPosition stays -1.
        if (bundle != null) {
            tagExtra = bundle.getString("tag");
            String urlString = bundle.getString("urlString");
            url = UrlParser.parse(urlString);
            String bannerIndex = bundle.getString("bannerIndex");
            if (!TextUtils.isEmpty(bannerIndex)) {
                try {
                    // Example: a bannerIndex of "2" gives 3. A non-numeric string, or one outside
                    // int range, throws NumberFormatException, which is swallowed, so the value
                    // stays -1.
                    bannerPosition  = Integer.parseInt(bannerIndex) + 1;
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (getParent() == null) {
            super.setContentView(layoutResID);
        } else {
            // When this activity is embedded in a parent activity, the inflated view replaces the
            // decor view's first child. Inflating with a null root means the layout_* attributes
            // of the layout's root element are not applied.
            View view = getLayoutInflater().inflate(layoutResID, null);
            ViewGroup root = (ViewGroup)getWindow().getDecorView();
            root.removeView(root.getChildAt(0));
            root.addView(view);
        }
    }

    
    boolean resumed;
    @Override
    protected void onResume() {
        // The flag is set before super.onResume and cleared before super.onPause, so code running
        // inside those calls already sees the new state.
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is consumed here unless exitOnBack is set
        if (KeyEvent.KEYCODE_BACK == keyCode && !exitOnBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
