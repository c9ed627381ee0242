package com.raltenia.core.logger;

/**
 * Returned by Logger.init. It holds the tag that Logger writes under.
 */
public class Settings {

    String tag;

    Settings(String tag) {
        this.tag = tag;
    }
}
