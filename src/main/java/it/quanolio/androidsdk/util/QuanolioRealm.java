package it.quanolio.androidsdk.util;

import android.content.Context;

import io.realm.b0_2;
import io.realm.x_2;

/**
 * Holds one process-wide configuration. getRealm fails until initialize or setConfiguration has
 * supplied it.
 */
public class QuanolioRealm {
    private static b0_2 configuration;

    public static x_2 getRealm() {
        b0_2 config = QuanolioRealm.configuration;
        if(config == null) throw new RuntimeException("Missing call to QuanolioRealm.initialize(Context context)");
        return x_2.O0(config);
    }

    public static void initialize(Context context) {
        // Repeated calls are ignored, and so is a call made after setConfiguration. The first
        // configuration set is the one kept.
        if(configuration != null) {
            return; // already initialized
        }

        x_2.Q0(context);
        b0_2 quanolioConfig = new b0_2.a_2()
                .i(60L)
                .f(new QuanolioMigration())
                .g(new QuanolioModule())
                .b();
        QuanolioRealm.configuration = quanolioConfig;
    }

    /**
     * Replaces the configuration without any check, even after initialize has run.
     */
    public static void setConfiguration(b0_2 config) {
        QuanolioRealm.configuration = config;
    }
}
