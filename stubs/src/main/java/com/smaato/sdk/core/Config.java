// Stand-in for the Smaato SDK's configuration (an ad service, not rebuilt).
package com.smaato.sdk.core;

import com.smaato.sdk.core.log.LogLevel;

public final class Config {
    private final LogLevel logLevel;

    private Config(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public static final class ConfigBuilder {
        private LogLevel logLevel = LogLevel.INFO;

        public ConfigBuilder setLogLevel(LogLevel level) {
            logLevel = level;
            return this;
        }

        public Config build() {
            return new Config(logLevel);
        }
    }
}
