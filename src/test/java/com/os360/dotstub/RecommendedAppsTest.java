package com.os360.dotstub;

import static org.junit.Assert.assertEquals;

import com.qihoo360.transfer.DotStubHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/**
 * Recommended apps for the received-apps screen, from the store server stand-in on loopback: the
 * application's list holds the server's two apps. (The download of one and a download whose file the
 * server lacks are in RecommendedAppDownloadTest and RecommendedAppMissingFileTest: one test a class,
 * as the download SDK loads once a process.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecommendedAppsTest extends StoreServerSetup {

    @Test
    public void receivedAppsListShowsTheServersTwoApps() throws Exception {
        DotStubHelper.get().loadAppList(app);
        waitFor(new Condition() {
            public boolean met() {
                return DotStubHelper.get().getDownInfoList().size() == 2;
            }
        });
        List<com.qihoo360.transfer.TransferApplication.DownInfo> list = DotStubHelper.get().getDownInfoList();
        assertEquals("com.example.alpha", list.get(0).pkgName);
        assertEquals("阿尔法", list.get(0).showName);
        assertEquals("com.example.beta", list.get(1).pkgName);
        assertEquals(1005, list.get(1).status);
    }
}
