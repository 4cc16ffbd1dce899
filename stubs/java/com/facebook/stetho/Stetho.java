/*
 * Builders and providers return empty objects and initialize ignores them, unlike Stetho, which
 * starts dumpapp and inspector servers.
 */
package com.facebook.stetho;

import android.content.Context;

/**
 * Stand-in for Stetho (Facebook's debug bridge, not served): the calls AFApplication makes, doing
 * nothing, since no debugger attaches here.
 */
public class Stetho {

    public interface DumperPluginsProvider {
    }

    public interface InspectorModulesProvider {
    }

    public static class Initializer {
    }

    public static class InitializerBuilder {

        public InitializerBuilder enableDumpapp(DumperPluginsProvider provider) {
            return this;
        }

        public InitializerBuilder enableWebKitInspector(InspectorModulesProvider provider) {
            return this;
        }

        public Initializer build() {
            return new Initializer();
        }
    }

    public static InitializerBuilder newInitializerBuilder(Context context) {
        return new InitializerBuilder();
    }

    public static DumperPluginsProvider defaultDumperPluginsProvider(Context context) {
        return new DumperPluginsProvider() {
        };
    }

    public static InspectorModulesProvider defaultInspectorModulesProvider(Context context) {
        return new InspectorModulesProvider() {
        };
    }

    public static void initialize(Initializer initializer) {
    }
}
