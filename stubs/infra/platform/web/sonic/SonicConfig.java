// Stand-in for the Sonic web acceleration engine (not the real SDK): the engine configuration (defaults only).
package infra.platform.web.sonic;

/**
 * Configuration of the Sonic engine, made with {@link Builder}.
 */
public final class SonicConfig {
    private SonicConfig() {
    }

    /** Builds a configuration with the default settings. */
    public static final class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
