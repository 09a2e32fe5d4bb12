// Starts the stand-in servers for a test or a run (a JUnit rule) and stops them after: the vendor's web server on
// 127.0.0.1:443 and the mail server on 127.0.0.1:25. The JVM finds them through the hosts file and trust store that
// pom.xml's standin.args hand it (-Dstandin.dir: the folder holding keystore.p12, made at build time).
package standin;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.net.BindException;

public class StandIns extends ExternalResource {
    public final VendorServer web;
    public final SmtpServer mail;
    private final File dir = new File(System.getProperty("standin.dir", "target/standin"));

    public StandIns() {
        // The update on offer is the app package the build makes (resources only: there is no dex here).
        web = new VendorServer(System.getProperty("standin.versions", "Patch_1.2.33"),
                new File(dir.getParentFile(), "resources.ap_"));
        mail = new SmtpServer(new File(dir.getParentFile(), "mails"));
    }

    @Override
    protected void before() throws Exception {
        // Another run on this machine may hold the ports for a while: wait for them (up to 2 minutes).
        for (int i = 0; ; i++) {
            try {
                web.start(443, new File(dir, "keystore.p12"), "standin");
                break;
            } catch (BindException e) {
                if (i == 240) throw e;
                Thread.sleep(500);
            }
        }
        for (int i = 0; ; i++) {
            try {
                mail.start(25);
                break;
            } catch (BindException e) {
                if (i == 240) throw e;
                Thread.sleep(500);
            }
        }
    }

    @Override
    protected void after() {
        web.stop();
        try {
            mail.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
