package com.os360.dotstub;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import storeserver.StoreServer;

/**
 * A recommended app whose APK the store server stand-in sends without a Content-Type header is
 * downloaded whole all the same.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecommendedAppNoContentTypeTest extends StoreServerSetup {
    @BeforeClass
    public static void apksWithoutContentType() throws Exception {
        server.stop();
        server = new StoreServer(0, storeData, KEY) {
            @Override
            public Response serve(IHTTPSession session) {
                Response answer = super.serve(session);
                if (session.getUri().endsWith(".apk")) {
                    answer.setMimeType(null);
                }
                return answer;
            }
        };
        server.start();
        System.setProperty("dotstub.query.host", server.hostAndPort());
    }

    @Test
    public void downloadWithoutContentTypeCompletes() throws Exception {
        DataInfo beta = query().get(1);
        DotStub.getInstance(app).getDownloadMTBuilder().excuteByPackageName(beta);
        waitFor(() -> DotStub.getInstance(app).getDataBuilder().executeTaskByPkgName("com.example.beta") != null);
        downloadEndsWith("com.example.beta", "beta.apk");
    }
}
