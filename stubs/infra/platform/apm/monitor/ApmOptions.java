// Stand-in for the APM SDK (not the real SDK): the options the app hands to the APM launcher.
package infra.platform.apm.monitor;

import java.util.Properties;

/**
 * APM options.
 */
public final class ApmOptions {
    private ApmOptions() {
    }

    /** What the app tells the APM about itself, and where the APM sends its events. */
    public interface ApmConfig {
        int getAppId();

        String getAppKey();

        String getPlatform();

        int getVersionCode();

        String getVersionName();

        long getUserId();

        void trackEvent(String eventId, Properties properties);

        void flush();
    }
}
