package com.nd.hy.android.video;

/**
 * Video player options: the plugin configuration in assets (see PluginInfo for its format).
 */
public class VideoConfig {

    private final String configFile;

    private VideoConfig(Builder builder) {
        this.configFile = builder.configFile;
    }

    public String getConfigFile() {
        return configFile;
    }

    public static class Builder {

        private String configFile;

        public Builder setConfigFile(String configFile) {
            this.configFile = configFile;
            return this;
        }

        public VideoConfig build() {
            return new VideoConfig(this);
        }
    }
}
