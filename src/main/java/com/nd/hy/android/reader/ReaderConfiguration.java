/*
 * Holds the path of the plugin configuration that a Reader passes to PluginApplication. It is set
 * once through the Builder and only read after that.
 */
package com.nd.hy.android.reader;

/**
 * Reader options: the plugin configuration in assets (see PluginInfo for its format).
 */
public class ReaderConfiguration {

    private final String configPath;

    private ReaderConfiguration(Builder builder) {
        this.configPath = builder.configPath;
    }

    public String getConfigPath() {
        return configPath;
    }

    public static class Builder {

        private String configPath;

        /**
         * No check is made here, so a path left unset reaches the Reader as null.
         */
        public Builder setConfigPath(String configPath) {
            this.configPath = configPath;
            return this;
        }

        public ReaderConfiguration build() {
            return new ReaderConfiguration(this);
        }
    }
}
