/*
 * Gives the fixed config file location, files/quinoa/config.json in app storage. Sense360 copies
 * the shipped config there and ConfigFileReader reads it.
 */
package com.talvato.android.quinoa.lib.configuration;

import com.talvato.android.quinoa.lib.QuinoaContext;

import java.io.File;

public class ConfigDownloadService {

    /**
     * Where the downloaded sensor config is kept.
     */
    public static String getConfigFilePath(QuinoaContext quinoaContext) {
        return new File(quinoaContext.getContext().getFilesDir(), "quinoa/config.json").getAbsolutePath();
    }
}
