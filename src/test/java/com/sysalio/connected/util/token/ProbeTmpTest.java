package com.sysalio.connected.util.token;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProbeTmpTest {
    @Test
    public void probe() throws Exception {
        webstub.WebStub w = webstub.WebStub.start();
        try {
            new TokenDownloader().download("https://token-service.example/nlp/oauth/token", "driver@example.com", "drive-safe-2024",
                    TokenConstants.getBase64Authorization(), null, new ProfileLoginHandler() {
                        public void onSuccess(String r) { System.out.println("OK " + r); }
                        public void onNoConnection() { System.out.println("nc"); }
                        public void onLoginFailed() { System.out.println("failed"); }
                        public void onAccountDisabled() { System.out.println("dis"); }
                    });
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        } finally {
            w.stop();
        }
    }
}
