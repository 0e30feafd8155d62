// Stand-in for the Smaato SDK's log level (an ad service, not rebuilt).
package com.smaato.sdk.core.log;

public enum LogLevel {
    DEBUG,
    INFO,
    ERROR
}
